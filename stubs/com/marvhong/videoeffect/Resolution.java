// Stand-in for the VideoEffect library's Resolution (not served): a video size.
package com.marvhong.videoeffect;

public class k_2 {
    public final int width;
    public final int height;

    public k_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
