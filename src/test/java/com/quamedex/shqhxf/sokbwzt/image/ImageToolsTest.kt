/*
 * Robolectric tests for each image tool that the image tab's grid opens, plus the save screen and
 * the picker. A test gets its tool's intent from pickForTool(position), which taps grid icon
 * position, picks the one-row test picture and returns the intent the tab then starts. The test
 * opens that intent, works the tool's controls through clickItem or touch, and calls save(), which
 * decodes the file handed to PsSaveActivity. It then compares that bitmap with original() using
 * exact pixels or near().
 */
package com.quamedex.shqhxf.sokbwzt.image

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.ui.MediaPickerActivity
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.activity.PsAdjustActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsBlurActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsCropActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsFilterActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsMosaicActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsRotateActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsSaveActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsStickerActivity
import com.quamedex.shqhxf.sokbwzt.activity.PsTxtActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import zxs.yq.cyboxlifeee.R
import java.io.File
import kotlin.math.abs

class ImageToolsTest : ImageToolTestBase() {

    /**
     * Colours match when each of red, green and blue differs by 3 or less, with alpha ignored:
     * rgb(10, 20, 30) is near rgb(13, 17, 30), but rgb(14, 20, 30) is not.
     */
    private fun near(a: Int, b: Int) = listOf(Color::red, Color::green, Color::blue).all { abs(it(a) - it(b)) <= 3 }

    @Test
    fun b1_cropKeepsThePartInsideTheCropWindow() {
        val tool = open(PsCropActivity::class.java, pickForTool(0))
        val (_, out) = save(tool)
        // The default crop window must shrink both sides, giving a width of 1..199 and a height of
        // 1..149.
        assertTrue("${out.width}x${out.height}", out.width in 1 until w && out.height in 1 until h)
    }

    @Test
    fun b2_rotateRightTurnsThePicture() {
        val tool = open(PsRotateActivity::class.java, pickForTool(1))
        tool.findViewById<View>(R.id.btn_rotate_right).performClick()
        val (_, out) = save(tool)
        val src = original()
        // A right turn swaps the sides to 150x200. It maps the source's bottom-left (0, 149) to
        // the output's top-left (0, 0), and the source's top-left (0, 0) to the output's top-right
        // (149, 0).
        assertEquals(h, out.width)
        assertEquals(w, out.height)
        assertTrue(near(src.getPixel(0, h - 1), out.getPixel(0, 0)))
        assertTrue(near(src.getPixel(0, 0), out.getPixel(h - 1, 0)))
    }

    @Test
    fun b3_filterBeyondTheFreeOnesPassesTheGateAndGreysThePicture() {
        val tool = open(PsFilterActivity::class.java, pickForTool(2))
        clickItem(tool.findViewById(R.id.recycler_filter), 5) // BLACKCAT: position >= 4 goes through requestUnlock
        val (_, out) = save(tool)
        assertEquals(w, out.width)
        // The top-right source pixel is rgb(253, 0, 100), since 199*255/200 = 253 in integer
        // division. A grey output has three equal channels, so it cannot be near that.
        val p = out.getPixel(w - 1, 0)
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p))
        assertFalse(near(p, original().getPixel(w - 1, 0)))
    }

    @Test
    fun b4_textIsAddedFromTheDialogAndDrawnInThePickedColourAndOpacity() {
        val tool = open(PsTxtActivity::class.java, pickForTool(3))
        tool.findViewById<View>(R.id.btn_add_txt).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val all = views(dialog.window!!.decorView)
        // The confirm button is found by its label among every view in the dialog's window.
        val confirm = all.first { it is android.widget.Button && it.text == "确定" }
        confirm.performClick() // empty text: tip, dialog stays
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The first EditText in tree order receives the text.
        all.filterIsInstance<EditText>().first().setText("HELLO")
        confirm.performClick()
        assertFalse(dialog.isShowing)
        idle()
        touch(tool.findViewById(R.id.rb_txt2), 0.5f) // 颜色: the colour bars show
        touch(tool.findViewById(R.id.color_picker), 0f) // red, the spectrum's start
        touch(tool.findViewById(R.id.rb_txt3), 0.5f) // 透明度
        touch(tool.findViewById(R.id.sb_alpha), 0.5f, 0f) // drag to 0: the text keeps 55 of 255
        val (_, out) = save(tool)
        val src = original()
        assertEquals(w, out.width)
        // Pairs each output pixel with the source pixel at the same place.
        val pixels = (0 until w).flatMap { x -> (0 until h).map { y -> out.getPixel(x, y) to src.getPixel(x, y) } }
        assertEquals(0, pixels.count { near(it.first, Color.RED) || near(it.first, Color.CYAN) }) // faint, not solid
        // The faint red text must raise red and lower green by more than 8 each in over 20 pixels.
        val reddened = pixels.count { (o, s) -> Color.red(o) > Color.red(s) + 8 && Color.green(o) < Color.green(s) - 8 }
        assertTrue("reddened pixels: $reddened", reddened > 20)
    }

    @Test
    fun b5_stickerFromThePanelIsDrawnIn() {
        val tool = open(PsStickerActivity::class.java, pickForTool(4))
        clickItem(tool.findViewById(R.id.recycler_sticker_type), 0)
        assertEquals(View.VISIBLE, tool.findViewById<View>(R.id.fl_sticker).visibility)
        clickItem(tool.findViewById(R.id.recycler_sticker), 0)
        val (_, out) = save(tool)
        // The sticker's pixel (1, 1) must appear at the picture's centre (100, 75) and not at
        // corner (5, 5).
        val sticker = (tool.resources.getDrawable(R.mipmap.ic_sticker01, null) as android.graphics.drawable.BitmapDrawable).bitmap.getPixel(1, 1)
        assertTrue(near(sticker, out.getPixel(w / 2, h / 2)))
        assertFalse(near(sticker, out.getPixel(5, 5)))
    }

    @Test
    fun b6_brightnessRaisesEveryChannel() {
        val tool = open(PsAdjustActivity::class.java, pickForTool(5))
        touch(tool.findViewById(R.id.sb_brightness), 0.5f, 1f) // drag the thumb to the end
        val (_, out) = save(tool)
        // The source pixel (10, 10) is rgb(12, 17, 100), so the bright output must reach at least
        // 112 red and 200 blue.
        val before = original().getPixel(10, 10)
        val after = out.getPixel(10, 10)
        assertTrue(Color.red(after) >= Color.red(before) + 100 && Color.blue(after) >= Color.blue(before) + 100)
    }

    @Test
    fun b7_mosaicWhereTheFingerPaints() {
        val tool = open(PsMosaicActivity::class.java, pickForTool(6))
        val image = tool.findViewById<ImageView>(R.id.image)
        val point = floatArrayOf(50f, 37f)
        // mapPoints turns the bitmap point (50, 37) into view coordinates, where the finger lands.
        // Only DOWN is sent.
        image.imageMatrix.mapPoints(point)
        val t = SystemClock.uptimeMillis()
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
        val (_, out) = save(tool)
        val src = original()
        // Source red is 61 at x = 48 and 67 at x = 53, a difference of 6, so the two differ until
        // the mosaic makes them one cell.
        assertFalse(near(src.getPixel(48, 37), src.getPixel(53, 37)))
        assertEquals(out.getPixel(48, 37), out.getPixel(53, 37)) // one 6 px cell, one colour
        assertEquals(src.getPixel(180, 140), out.getPixel(180, 140)) // far from the finger: unchanged
    }

    @Test
    fun b8_blurSoftensEdgesAndReturnsToACallerWaitingForIt() {
        val tool = open(PsBlurActivity::class.java, pickForTool(7))
        touch(tool.findViewById(R.id.sb_radius), 0.3f, 0f) // radius 0: the picture as it is
        // Pixel (79, 75) sits just left of the white square and has red 100. Radius 0 must leave
        // it exactly as it was. At the widest radius, blending in the white square must raise its
        // red by more than 20.
        assertEquals(original().getPixel(79, 75), save(tool).second.getPixel(79, 75))
        val again = open(PsBlurActivity::class.java, pickForTool(7))
        touch(again.findViewById(R.id.sb_radius), 0.3f, 1f) // the widest radius
        val (_, out) = save(again)
        assertTrue(Color.red(out.getPixel(79, 75)) > Color.red(original().getPixel(79, 75)) + 20)
        // SpaceActivity starts it for a result: the path comes back under "Picture"
        val forResult = Robolectric.buildActivity(PsBlurActivity::class.java,
            PsBlurActivity.newIntent(main, picture.path)).setup().get()
        // Without a calling activity, the tool would move on to the save screen instead of
        // returning a result.
        shadowOf(forResult).setCallingActivity(ComponentName(main, main.javaClass))
        forResult.findViewById<View>(R.id.top_bar_right_image).performClick()
        val back = waitFor { shadowOf(forResult).resultIntent }
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).resultCode)
        assertTrue(File(back.getStringExtra("Picture")!!).length() > 0)
        assertTrue(forResult.isFinishing)
    }

    @Test
    fun b9_saveScreenCopiesToTheAlbumAndShares() {
        val rotate = open(PsRotateActivity::class.java, pickForTool(1))
        val (saveIntent, _) = save(rotate)
        val edited = File(saveIntent.getStringExtra("Picture")!!)
        val screen = open(PsSaveActivity::class.java, saveIntent)
        assertTrue(screen.findViewById<ImageView>(R.id.iv_picture).drawable != null)
        screen.findViewById<View>(R.id.btn_save).performClick()
        // The save button copies the edited file under the same name into App's imgPath. The copy
        // must match byte for byte, and the screen's result must be RESULT_OK.
        val copy = File(App.getContext().imgPath, edited.name)
        assertArrayEquals(edited.readBytes(), copy.readBytes())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Sharing wraps an ACTION_SEND intent, whose stream is a content URI, in a chooser.
        screen.findViewById<View>(R.id.btn_share).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("content", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }

    @Test
    fun pickerNeedsAChoiceAndACancelledPickStartsNothing() {
        val pickIntent = tapIcon(0)
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, pickIntent).setup().get()
        // One list item, because FakeMediaStore returns a single row for any query.
        assertEquals(1, picker.findViewById<RecyclerView>(R.id.picker_list).adapter!!.itemCount)
        picker.findViewById<View>(R.id.picker_done).performClick()
        assertEquals("请选择", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)
        // A cancelled pick has no data. startedTool drains every start on main and must find no
        // app screen other than the picker.
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(startedTool())
    }
}
