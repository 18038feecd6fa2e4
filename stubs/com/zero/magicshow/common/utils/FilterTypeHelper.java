/* Stand-in for the MagicShow filter library (com.zero.magicshow, not served): thumbnail and name of each filter type. */
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import zxs.yq.cyboxlifeee.R;

public class FilterTypeHelper {
    private static final int[] THUMBS = {R.drawable.filter_thumb_original, R.drawable.filter_thumb_fairytale,
            R.drawable.filter_thumb_sunrise, R.drawable.filter_thumb_sunset, R.drawable.filter_thumb_whitecat,
            R.drawable.filter_thumb_blackcat, R.drawable.filter_thumb_healthy, R.drawable.filter_thumb_romance,
            R.drawable.filter_thumb_warm, R.drawable.filter_thumb_cool, R.drawable.filter_thumb_antique};
    private static final int[] NAMES = {R.string.filter_none, R.string.filter_fairytale, R.string.filter_sunrise,
            R.string.filter_sunset, R.string.filter_whitecat, R.string.filter_blackcat, R.string.filter_healthy,
            R.string.filter_romance, R.string.filter_warm, R.string.filter_cool, R.string.filter_antique};

    public static int FilterType2Thumb(MagicFilterType type) {
        return THUMBS[type.ordinal()];
    }

    public static int FilterType2Name(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }
}
