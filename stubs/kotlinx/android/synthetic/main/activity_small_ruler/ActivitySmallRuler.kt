// Stand-in for the Kotlin Android Extensions synthetic views of activity_small_ruler (plugin not in Kotlin 2.x).
package kotlinx.android.synthetic.main.activity_small_ruler

import android.app.Activity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R

val Activity.topbarSmallRuler: QMUITopBarLayout get() = findViewById(R.id.topbarSmallRuler)
