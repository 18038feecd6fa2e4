// Stand-in for the VideoEffect library's filter factory (not served): c(type) gives the filter of a type.
package com.marvhong.videoeffect.o;

import com.marvhong.videoeffect.GlFilter;
import com.marvhong.videoeffect.helper.MagicFilterType;

public class a {
    public static GlFilter c(MagicFilterType type) {
        return new GlFilter(type.ffmpegFilter);
    }
}
