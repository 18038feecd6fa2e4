// Stand-in for the fork's NiceVideoFilterPlayer (not served): the same MediaPlayer stand-in.
package com.filter.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;

public class NiceVideoFilterPlayer extends NiceVideoPlayer {
    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
