/*
 * Robolectric tests that drive the image editor hub (PsActivity) and the camera screen as a user
 * would, checking the files the screens write. The hub is reached from the image tab's quick-edit
 * button: the picker chosen there hands its result back to main, which starts PsActivity. From the
 * hub, tool() opens one editing screen, which is then either saved through save() or asked for its
 * result through result(), and its pixels are compared with original(). The camera tests reach
 * CameraActivity through the second bottom tab after granting the camera permission.
 */
package com.quamedex.shqhxf.sokbwzt.image

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.doris.media.picker.ui.MediaPickerActivity
import com.qmuiteam.qmui.widget.tab.QMUITabView
import com.quamedex.shqhxf.sokbwzt.activity.*
import com.quamedex.shqhxf.sokbwzt.fragment.EditImgFragment
import com.zero.magicshow.core.widget.MagicCameraView2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import zxs.yq.cyboxlifeee.R
import java.time.Duration

/** The editor hub and its own tools (B10-B14), the camera (C1) and its album button (C2). */
class EditorHubTest : ImageToolTestBase() {

    /**
     * Flattens a view tree depth-first, each parent before its children, so list order follows the
     * layout's child order; a plain View gives a one-element list.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The picker screen picks the test picture; the result goes back to [from]. */
    private fun pick(from: Activity, pickIntent: Intent) {
        // The picker is built with the very intent the caller launched, so it sees the same extras
        // the app put there.
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, pickIntent).setup().get()
        clickItem(picker.findViewById(R.id.picker_list), 0, R.id.itemMediaGridPhoto)
        picker.findViewById<View>(R.id.picker_done).performClick()
        // Robolectric does not carry a finished activity's result back by itself, so the picker's
        // code and data are handed to the caller's onActivityResult here; the idle that follows
        // runs what that handler posts.
        shadowOf(from).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * The image tab's endless decorative animations would keep the paused looper busy for ever once
     * the clock moves; they stop when the tab leaves the resumed state, as it does behind the next screen.
     */
    private fun quietImageTab(): EditImgFragment {
        val fragment = main.supportFragmentManager.fragments.first { it is EditImgFragment } as EditImgFragment
        // Capping the fragment at STARTED and committing at once takes it out of RESUMED before
        // the next line, and it stays capped even if main is resumed later.
        main.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
        return fragment
    }

    /** Image tab -> quick edit (qib1) -> picker -> the hub. */
    private fun hub(): PsActivity {
        val fragment = quietImageTab()
        // qib1 starts the picker for a result; main answers that result with a plain start of
        // PsActivity, so the two intents are read from different queues.
        fragment.requireView().findViewById<View>(R.id.qib1).performClick()
        idle()
        pick(main, shadowOf(main).nextStartedActivityForResult.intent)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PsActivity::class.java.name, next.component!!.className)
        return open(PsActivity::class.java, next)
    }

    /**
     * Reads the newest started intent, so it relies on the button's start being the last one
     * recorded on the hub.
     */
    private fun <T : Activity> tool(hub: Activity, id: Int, cls: Class<T>): T {
        hub.findViewById<View>(id).performClick()
        return open(cls, shadowOf(hub).nextStartedActivity)
    }

    /**
     * The coordinates are local to the view, because the events go straight to it rather than
     * through the window. With x0 == x1 no MOVE is sent, which makes it a tap; drag(v, 5f, 195f,
     * y) sends DOWN at 5, MOVE at 100 and UP at 195, each 10 ms apart.
     */
    private fun drag(view: View, x0: Float, x1: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0))
        if (x1 != x0) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0))
        idle()
    }

    /** A device hands the next screen a parcelled copy of the intent (Robolectric passes the object itself). */
    private fun parcelled(intent: Intent): Intent {
        val p = Parcel.obtain()
        intent.writeToParcel(p, 0)
        // Rewinding is needed; without it createFromParcel would start reading where writing
        // ended.
        p.setDataPosition(0)
        // Setting the class loader lets app Parcelable extras be read back. The parcel is recycled
        // only after the new Intent has been built from it.
        return Intent.CREATOR.createFromParcel(p).apply { setExtrasClassLoader(javaClass.classLoader); p.recycle() }
    }

    /**
     * Waits until the tool is finishing and has set a result intent; a tool that finishes with no
     * result data makes waitFor run out and fail.
     */
    private fun result(tool: Activity): Intent = waitFor { if (tool.isFinishing) shadowOf(tool).resultIntent else null }

    /**
     * Summed brightness from 0 to 765; white gives 765, and alpha is ignored.
     */
    private fun sum(c: Int) = Color.red(c) + Color.green(c) + Color.blue(c)

    @Test
    fun b10_quickEditOpensTheHubWhichOpensEveryToolAndTakesBackTheVignetteFile() {
        val hub = hub()
        // The hub shows the picked file at its full 200 px width.
        assertEquals(w, (hub.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap.width)
        val tools = listOf(R.id.ps_crop to PsCropActivity::class.java, R.id.ps_rotate to PsRotateActivity::class.java,
            R.id.ps_filter to PsFilterActivity::class.java, R.id.ps_txt to PsTxtActivity::class.java,
            R.id.ps_sticker to PsStickerActivity::class.java, R.id.ps_adjust to PsAdjustActivity::class.java,
            R.id.ps_mosaic to PsMosaicActivity::class.java, R.id.ps_blur to PsBlurActivity::class.java,
            R.id.ps_graffiti to PsGraffitiActivity::class.java, R.id.ps_light to PsLightActivity::class.java,
            R.id.ps_space to SpaceActivity::class.java, R.id.ps_vignette to PsVignetteActivity::class.java)
        // Each tool receives the unedited picture's path under "Picture"; popping with
        // nextStartedActivity makes each pass read its own start.
        for ((id, cls) in tools) {
            hub.findViewById<View>(id).performClick()
            val started = shadowOf(hub).nextStartedActivity
            assertEquals(cls.name, started.component!!.className)
            assertEquals(picture.path, started.getStringExtra("Picture"))
        }
        // The loop's last click, on ps_vignette, also recorded a start for a result, and that
        // start is read here.
        val vignetteIntent = shadowOf(hub).nextStartedActivityForResult.intent
        val vignette = open(PsVignetteActivity::class.java, vignetteIntent)
        vignette.findViewById<View>(R.id.top_bar_right_image).performClick()
        val back = result(vignette)
        // Once the hub takes the vignette result, any tool opened later gets the edited path
        // instead of the first one.
        shadowOf(hub).receiveResult(vignetteIntent, Activity.RESULT_OK, back)
        idle()
        val edited = back.getStringExtra("Picture")!!
        assertEquals(w, BitmapFactory.decodeFile(edited).width)
        hub.findViewById<View>(R.id.ps_light).performClick()
        assertEquals(edited, shadowOf(hub).nextStartedActivity.getStringExtra("Picture"))
    }

    @Test
    fun b11_graffitiStrokeIsDrawnIntoTheSavedPicture() {
        val gra = tool(hub(), R.id.ps_graffiti, PsGraffitiActivity::class.java)
        val view = gra.findViewById<View>(R.id.graffiti)
        // A horizontal stroke across the whole width, 5 px in from each edge, at a quarter of the
        // height.
        drag(view, 5f, view.width - 5f, view.height / 4f)
        val (_, out) = save(gra)
        assertEquals(w, out.width)
        // Pixel (30, 37) lies under the stroke and must be near cyan, with little red and high
        // green and blue. The hex value is the failure message. Pixel (30, 140), far below the
        // stroke, must be unchanged.
        val p = out.getPixel(30, h / 4)
        assertTrue(Integer.toHexString(p), Color.red(p) < 40 && Color.green(p) > 200 && Color.blue(p) > 200)
        assertEquals(original().getPixel(30, h - 10), out.getPixel(30, h - 10))
    }

    @Test
    fun b11_graffitiUndoneLeavesWithoutSaving() {
        val gra = tool(hub(), R.id.ps_graffiti, PsGraffitiActivity::class.java)
        val view = gra.findViewById<View>(R.id.graffiti)
        drag(view, 5f, 50f, 20f)
        gra.findViewById<View>(R.id.btn_graffiti).performClick()
        gra.findViewById<View>(R.id.top_bar_right_image).performClick()
        idle()
        assertTrue(gra.isFinishing)
        // The sequence drains every recorded start until null, so no start of the save screen can
        // slip past the check.
        assertFalse(generateSequence { shadowOf(gra).nextStartedActivity }.any { it.component?.className == PsSaveActivity::class.java.name })
    }

    @Test
    fun b12_lightEffectIsLaidOverTheSavedPicture() {
        val light = tool(hub(), R.id.ps_light, PsLightActivity::class.java)
        // The first light effect in the list.
        clickItem(light.findViewById(R.id.recycler_light), 0)
        val (_, out) = save(light)
        assertEquals(w, out.width)
        assertTrue(Color.red(out.getPixel(10, 10)) > 150) // orange effect over a dark blue corner
    }

    @Test
    fun b13_vignetteDarkensTheCornersOfTheSavedPicture() {
        val hub = hub()
        hub.findViewById<View>(R.id.ps_vignette).performClick()
        val vig = open(PsVignetteActivity::class.java, shadowOf(hub).nextStartedActivityForResult.intent)
        vig.findViewById<View>(R.id.top_bar_right_image).performClick()
        val back = result(vig)
        assertEquals(Activity.RESULT_OK, shadowOf(vig).resultCode)
        val out = BitmapFactory.decodeFile(back.getStringExtra("Picture"))
        assertEquals(w to h, out.width to out.height)
        // Corner (198, 148) must lose more than 60 in summed channels. Centre (100, 75) lies
        // inside the white square, which spans x 80..119 and y 55..94, and must stay pure white.
        assertTrue(sum(out.getPixel(w - 2, h - 2)) < sum(original().getPixel(w - 2, h - 2)) - 60)
        assertEquals(Color.WHITE, out.getPixel(w / 2, h / 2))
    }

    @Test
    fun b14_borderEditorTakesCanvasAndBlurResultsAndSavesTheFrame() {
        val space = tool(hub(), R.id.ps_space, SpaceActivity::class.java)
        // Taps the item's qib_item child; item 1 opens the canvas editor and item 2 opens the blur
        // tool, each for a result.
        fun launch(position: Int): Intent {
            clickItem(space.findViewById(R.id.recyclerSpace), position, R.id.qib_item)
            return shadowOf(space).nextStartedActivityForResult.intent
        }
        val canvasIntent = launch(1)
        // The canvas screen gets a parcelled copy, so its extras go through the same round trip as
        // on a device.
        val canvas = open(SpaceCanvasActivity::class.java, parcelled(canvasIntent))
        canvas.findViewById<View>(R.id.canvas_black).performClick()
        canvas.findViewById<View>(R.id.top_bar_right_image).performClick()
        shadowOf(space).receiveResult(canvasIntent, shadowOf(canvas).resultCode, shadowOf(canvas).resultIntent)
        val blurIntent = launch(2)
        val blur = open(PsBlurActivity::class.java, blurIntent)
        // Giving blur a calling activity makes it finish with a result instead of moving on to the
        // save screen, as b8 in ImageToolsTest shows.
        shadowOf(blur).setCallingActivity(ComponentName(space, SpaceActivity::class.java))
        blur.findViewById<View>(R.id.top_bar_right_image).performClick()
        shadowOf(space).receiveResult(blurIntent, Activity.RESULT_OK, result(blur))
        idle()
        // Redo is enabled only after both results have been applied.
        assertTrue(space.findViewById<View>(R.id.qibRedo).isEnabled)
        shadowOf(space).clearNextStartedActivities() // the hub's start of this screen must not answer the wait
        space.findViewById<View>(R.id.top_bar_right_image).performClick()
        val saved = waitFor { shadowOf(space).nextStartedActivityForResult }.intent
        assertEquals(PsSaveActivity::class.java.name, saved.component!!.className)
        val out = BitmapFactory.decodeFile(saved.getStringExtra("Picture"))
        assertEquals(out.width, out.height) // the 1:1 frame
        assertEquals(Color.BLACK, out.getPixel(out.width / 2, 2)) // black canvas above the wide picture
    }

    private fun camera(): CameraActivity {
        // Without the camera permission, CameraActivity would not be reached in the state these
        // tests expect.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        quietImageTab()
        // The second QMUITabView in tree order; it is tapped with a touch sequence rather than
        // performClick.
        val tab = all(main.findViewById(R.id.tabs)).filterIsInstance<QMUITabView>()[1]
        drag(tab, tab.width / 2f, tab.width / 2f, tab.height / 2f) // a tap
        return open(CameraActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun c1_delayedFilteredShotIsSavedAndOpensTheHub() {
        val cam = camera()
        // A countdown is set, so taking the photo must not start anything at once; the four
        // seconds of looper time let it run out.
        cam.findViewById<View>(R.id.iv_set_countDown).performClick()
        cam.findViewById<View>(R.id.tv_set_watermark).performClick()
        // Turning on the watermark makes iv_wg visible.
        assertEquals(View.VISIBLE, cam.findViewById<View>(R.id.iv_wg).visibility)
        cam.findViewById<View>(R.id.iv_set_filter).performClick()
        clickItem(cam.findViewById(R.id.recycler_camera_filter), 0)
        val preview = cam.findViewById<ViewGroup>(R.id.fl_camera).getChildAt(0) as MagicCameraView2
        cam.findViewById<View>(R.id.qib_take_photo).performClick()
        assertNull(shadowOf(cam).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val next = waitFor { shadowOf(cam).nextStartedActivity }
        assertEquals(PsActivity::class.java.name, next.component!!.className)
        val photo = BitmapFactory.decodeFile(next.getStringExtra("Picture"))
        // The saved photo has the size of the live preview view, not the size of the scene.
        assertEquals(preview.width to preview.height, photo.width to photo.height)
        assertFalse(photo.getPixel(0, 0) == Color.rgb(40, 110, 160)) // the back camera's scene, unfiltered
        assertTrue(cam.isFinishing)
    }

    @Test
    fun c2_albumPictureOpensTheHub() {
        val cam = camera()
        // The album button opens the picker for a result; once it is answered, the camera starts
        // the hub and finishes.
        cam.findViewById<View>(R.id.iv_set_pic).performClick()
        pick(cam, shadowOf(cam).nextStartedActivityForResult.intent)
        val next = shadowOf(cam).nextStartedActivity
        assertEquals(PsActivity::class.java.name, next.component!!.className)
        val hub = open(PsActivity::class.java, next)
        val shown = (hub.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap
        // Pixel (5, 5) shown by the hub matches the picked file, so the album picture reaches the
        // hub unedited.
        assertEquals(original().getPixel(5, 5), shown.getPixel(5, 5))
        assertTrue(cam.isFinishing)
    }
}
