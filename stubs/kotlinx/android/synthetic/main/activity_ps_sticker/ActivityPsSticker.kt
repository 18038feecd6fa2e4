// Stand-in for the Kotlin Android Extensions synthetic accessors of layout activity_ps_sticker (the
// kotlin-android-extensions plugin is gone from current Kotlin): each property finds its view by id.
package kotlinx.android.synthetic.main.activity_ps_sticker

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView
import zxs.yq.cyboxlifeee.R

val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)
val Activity.fl_picture: FrameLayout get() = findViewById(R.id.fl_picture)
val Activity.image: ImageView get() = findViewById(R.id.image)
val Activity.sticker: StickerView get() = findViewById(R.id.sticker)
val Activity.recycler_sticker_type: RecyclerView get() = findViewById(R.id.recycler_sticker_type)
val Activity.fl_sticker: FrameLayout get() = findViewById(R.id.fl_sticker)
val Activity.recycler_sticker: RecyclerView get() = findViewById(R.id.recycler_sticker)
val Activity.ib_sticker_close: View get() = findViewById(R.id.ib_sticker_close)
val Activity.sticker_type_layout: FrameLayout get() = findViewById(R.id.sticker_type_layout)
val Activity.sticker_layout: FrameLayout get() = findViewById(R.id.sticker_layout)
