// Stand-in for common.ui's DisplayUtils (maker's library, not served): dp->px.
package common.ui.util.display;

import android.content.Context;

public class DisplayUtils {
    public static int dp2px(Context context, int dp) {
        return lib.ui.base.util.DisplayUtils.dp2px(context, dp);
    }
}
