/* Stand-in for the MagicShow filter library (com.zero.magicshow, not served): the context the library works with (set by App). */
package com.zero.magicshow.common.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;
}
