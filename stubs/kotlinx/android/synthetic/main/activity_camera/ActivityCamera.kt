// Stand-in for the Kotlin Android Extensions synthetic accessors of layout activity_camera (the
// kotlin-android-extensions plugin is gone from current Kotlin): each property finds its view by id.
package kotlinx.android.synthetic.main.activity_camera

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.zero.magicshow.widget.CountDownTextView
import com.zero.magicshow.widget.FocusView
import zxs.yq.cyboxlifeee.R

/**
 * Every access calls findViewById again, whereas the Kotlin Android Extensions accessors cache
 * each found view per activity.
 */
val Activity.fl_set_barbg: FrameLayout get() = findViewById(R.id.fl_set_barbg)
val Activity.fl_chose_barbg: FrameLayout get() = findViewById(R.id.fl_chose_barbg)
val Activity.ev: QMUIEmptyView get() = findViewById(R.id.ev)
val Activity.fl_camera_container: FrameLayout get() = findViewById(R.id.fl_camera_container)
val Activity.fl_camera: FrameLayout get() = findViewById(R.id.fl_camera)
val Activity.qib_flash: QMUIAlphaImageButton get() = findViewById(R.id.qib_flash)
val Activity.qib_take_photo: TextView get() = findViewById(R.id.qib_take_photo)
val Activity.tv_set_countDown: CountDownTextView get() = findViewById(R.id.tv_set_countDown)
val Activity.camera_focus_view: FocusView get() = findViewById(R.id.camera_focus_view)
val Activity.iv_set_size: TextView get() = findViewById(R.id.iv_set_size)
val Activity.iv_set_countDown: TextView get() = findViewById(R.id.iv_set_countDown)
val Activity.iv_set_switch_camera: TextView get() = findViewById(R.id.iv_set_switch_camera)
val Activity.iv_set_close: TextView get() = findViewById(R.id.iv_set_close)
val Activity.iv_set_pic: TextView get() = findViewById(R.id.iv_set_pic)
val Activity.iv_set_filter: TextView get() = findViewById(R.id.iv_set_filter)
val Activity.cl_filter: ConstraintLayout get() = findViewById(R.id.cl_filter)
val Activity.tv_set_watermark: TextView get() = findViewById(R.id.tv_set_watermark)
val Activity.iv_wg: ImageView get() = findViewById(R.id.iv_wg)
val Activity.recycler_camera_filter: RecyclerView get() = findViewById(R.id.recycler_camera_filter)
val Activity.qiv2_filter_original: TextView get() = findViewById(R.id.qiv2_filter_original)
val Activity.qiv2_filter_original_check: ImageView get() = findViewById(R.id.qiv2_filter_original_check)
