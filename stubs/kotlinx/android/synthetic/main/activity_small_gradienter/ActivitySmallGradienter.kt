// Stand-in for the Kotlin Android Extensions synthetic views of activity_small_gradienter (plugin not in Kotlin 2.x).
package kotlinx.android.synthetic.main.activity_small_gradienter

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import small.function.lib.view.GradienterView
import zxs.yq.cyboxlifeee.R

/**
 * Looked up on every access, unlike the plugin's accessors, which cache views.
 */
val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)
val Activity.GradienterView_View: GradienterView get() = findViewById(R.id.GradienterView_View)
val Activity.tv_gradienter1: TextView get() = findViewById(R.id.tv_gradienter1)
val Activity.tv_gradienter2: TextView get() = findViewById(R.id.tv_gradienter2)
val Activity.fl_banner: FrameLayout get() = findViewById(R.id.fl_banner)
val Activity.fl_banner2: FrameLayout get() = findViewById(R.id.fl_banner2)
