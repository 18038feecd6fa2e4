package com.quamedex.shqhxf.sokbwzt.image

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.ui.MediaPickerActivity
import com.quamedex.shqhxf.sokbwzt.MainActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsSaveActivity
import com.quamedex.shqhxf.sokbwzt.fragment.EditImgFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import zxs.yq.cyboxlifeee.R
import java.io.File
import java.io.FileOutputStream

/**
 * The image tab as the user meets it: MainActivity -> EditImgFragment grid icon -> the app's picker over the
 * MediaStore (a one-row provider holding the test picture) -> the tool -> save -> PsSaveActivity.
 * The picture is 200x150: a gradient (red = x, green = y) with a white 40x40 square in the middle.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ImageToolTestBase {
    lateinit var main: MainActivity
    lateinit var picture: File
    val w = 200
    val h = 150

    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_display_name", "_data", "_size", "mime_type", "width", "height")).apply {
                addRow(arrayOf<Any>(1L, "pick.png", path, File(path).length(), "image/png", 200, 150))
            }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        companion object {
            var path = ""
        }
    }

    @Before
    fun setUpPictureAndMain() {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        for (x in 0 until w) for (y in 0 until h) {
            val square = x in 80 until 120 && y in 55 until 95
            bitmap.setPixel(x, y, if (square) Color.WHITE else Color.rgb(x * 255 / w, y * 255 / h, 100))
        }
        picture = File(RuntimeEnvironment.getApplication().filesDir, "pick.png")
        FileOutputStream(picture).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        FakeMediaStore.path = picture.absolutePath
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // paused: the image tab's endless entrance animations stop (onPause), the tab stays STARTED for results
        main = Robolectric.buildActivity(MainActivity::class.java).setup().pause().get()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 400)
        idle()
    }

    fun clickItem(list: RecyclerView, position: Int, childId: Int = 0) {
        layout(list)
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == 0) item else item.findViewById(childId)).performClick()
        idle()
    }

    /** Taps grid icon [position]; returns the picker intent the fragment launched. */
    fun tapIcon(position: Int): Intent {
        val fragment = main.supportFragmentManager.fragments.first { it is EditImgFragment }
        clickItem(fragment.requireView().findViewById(R.id.funList), position)
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    /** Taps grid icon [position], picks the picture in the picker; returns the intent of the tool it starts. */
    fun pickForTool(position: Int): Intent {
        val pickIntent = tapIcon(position)
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, pickIntent).setup().get()
        clickItem(picker.findViewById(R.id.picker_list), 0, R.id.itemMediaGridPhoto)
        picker.findViewById<View>(R.id.picker_done).performClick()
        shadowOf(main).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        return startedTool()!!
    }

    /** The app screen main started last, other than the picker (null: none). */
    fun startedTool(): Intent? = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        .firstOrNull { it.component?.packageName == main.packageName && it.component?.className != MediaPickerActivity::class.java.name }

    /**
     * A finger on the window where [view] shows: down at [fromX] of its width (and [y] of its height), moved to
     * [toX], lifted. The window routes it, so a view that can't be seen or touched doesn't get it.
     */
    fun touch(view: View, fromX: Float, toX: Float = fromX, y: Float = 0.5f) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x * view.width, at[1] + y * view.height, 0))
        idle()
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** Taps the top bar's save button and waits for PsSaveActivity; returns its intent and the written picture. */
    fun save(tool: Activity): Pair<Intent, Bitmap> {
        shadowOf(tool).clearNextStartedActivities() // the newest is read first: no earlier start may answer the wait
        tool.findViewById<View>(R.id.top_bar_right_image).performClick()
        val next = waitFor { shadowOf(tool).nextStartedActivity }
        assertEquals(PsSaveActivity::class.java.name, next.component!!.className)
        return next to BitmapFactory.decodeFile(next.getStringExtra("Picture"))
    }

    fun <T> waitFor(get: () -> T?): T {
        repeat(300) {
            idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        fail("timed out")
        throw IllegalStateException()
    }

    fun original(): Bitmap = BitmapFactory.decodeFile(picture.path)
}
