// Stand-in for the Kotlin Android Extensions synthetic accessors of layout activity_clone_transmission
// (the kotlin-android-extensions plugin is gone from current Kotlin): each property finds its view by id.
package kotlinx.android.synthetic.main.activity_clone_transmission

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R

val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)
val Activity.recycler_transmission: RecyclerView get() = findViewById(R.id.recycler_transmission)
