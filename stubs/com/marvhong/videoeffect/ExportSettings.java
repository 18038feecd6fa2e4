// Stand-in for the VideoEffect library's export settings (com.marvhong.videoeffect, not served):
// source path, output path, chosen filter and video size.
package com.marvhong.videoeffect;

public class a {
    public String a;
    public String b_3;
    public GlFilter d;
    public k_2 i;
}
