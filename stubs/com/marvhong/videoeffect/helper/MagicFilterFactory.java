// Stand-in for the VideoEffect library's filter factory (not served): getFilter(type) gives the filter of a type.
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.GlFilter;

public class MagicFilterFactory {
    public static GlFilter getFilter(MagicFilterType type) {
        return new GlFilter(type.ffmpegFilter);
    }
}
