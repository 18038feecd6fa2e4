// Stand-in for the VideoEffect library's MagicFilterType (not served): the video filters, each
// with the ffmpeg -vf expression the export uses (NONE has none).
package com.marvhong.videoeffect.helper;

public enum MagicFilterType {
    NONE(null),
    GRAY("hue=s=0"),
    SEPIA("colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
    INVERT("negate"),
    WARM("colorbalance=rs=.3:gs=.1:bs=-.3"),
    COOL("colorbalance=rs=-.3:bs=.3"),
    BRIGHT("eq=brightness=0.15:saturation=1.3"),
    VIGNETTE("vignette");

    public final String ffmpegFilter;

    MagicFilterType(String ffmpegFilter) {
        this.ffmpegFilter = ffmpegFilter;
    }
}
