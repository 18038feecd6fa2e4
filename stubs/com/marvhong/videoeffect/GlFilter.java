// Stand-in for the VideoEffect library's GL filter (not served): carries the ffmpeg video filter
// (-vf) that the export applies for the chosen filter type.
package com.marvhong.videoeffect;

public class GlFilter {
    public final String ffmpegFilter;

    public GlFilter(String ffmpegFilter) {
        this.ffmpegFilter = ffmpegFilter;
    }
}
