/* Stand-in for the MagicShow filter library (com.zero.magicshow, not served): the filter list, NONE first. */
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class Constants {
    public static final MagicFilterType[] FILTER_TYPES = MagicFilterType.values();
}
