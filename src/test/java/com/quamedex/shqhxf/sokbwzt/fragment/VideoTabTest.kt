/*
 * Exercises the video tab of MainActivity and the editors its icons open. clip() writes a 2 s
 * 160x120 mp4 with sound through ffmpeg and tells ShadowMediaPlayer its length and size; editor()
 * opens the tab, taps an icon, answers the picker with the clip and builds the editor that main
 * started. export() taps the top-bar icon, waits for the editor to finish and returns the one new
 * file in the video folder, whose frames are then read as raw RGB and compared by chroma, mean
 * difference or single pixels. Videos answers MediaStore queries so the real picker activity can
 * list clips.
 */
package com.quamedex.shqhxf.sokbwzt.fragment

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.ui.MediaPickerActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.MainActivity
import com.quamedex.shqhxf.sokbwzt.activity.VideoPlayer
import com.quamedex.shqhxf.sokbwzt.activity.video.FilterActivity
import com.quamedex.shqhxf.sokbwzt.activity.video.InvertedActivity
import com.quamedex.shqhxf.sokbwzt.activity.video.MirrorActivity
import com.quamedex.shqhxf.sokbwzt.activity.video.SpeedActivity
import com.quamedex.shqhxf.sokbwzt.activity.video.WatermarkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import zxs.yq.cyboxlifeee.R
import java.io.File
import java.time.Duration
import kotlin.math.abs

/**
 * The video tab and its first editors: the picker answers with a clip made by ffmpeg, the editor exports
 * with the system ffmpeg, and the written file is checked with ffprobe/ffmpeg.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by openTab(); as lateinit they throw if read before it.
     */
    private lateinit var main: MainActivity
    private lateinit var tab: EditVidFragment
    /**
     * Every MediaPlayer made after clip() installed its listener; the mirror release test checks
     * the last one.
     */
    private val players = ArrayList<MediaPlayer>()

    /** The tab animates without end: frames run only as the test's clock moves on. */
    @Before
    fun pauseFrames() {
        ShadowChoreographer.setPaused(true)
        // With frames paused at 16 ms, each idle() of 100 ms runs about six animation frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    private fun sh(vararg cmd: String): ByteArray {
        // Only stdout is read and returned as raw bytes, which is how frame() receives pictures
        // written to "-"; stderr is neither merged nor read.
        val p = ProcessBuilder(*cmd).start()
        return p.inputStream.readBytes().also { p.waitFor() }
    }

    private fun duration(path: String) =
        String(sh("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)).trim().toDouble()

    /** RGB bytes of the frame at [t] s, 160x120. */
    private fun frame(path: String, t: Double) =
        sh("ffmpeg", "-v", "error", "-ss", "$t", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")

    /** Mean |R - B| of a frame: 0 for grey. */
    private fun chroma(rgb: ByteArray) = (0 until rgb.size / 3).map { abs(px(rgb, 3 * it) - px(rgb, 3 * it + 2)) }.average()

    private fun px(b: ByteArray, i: Int) = b[i].toInt() and 0xff

    /**
     * Sums as Long so large frames cannot overflow; the indices come from a, so a shorter b
     * throws.
     */
    private fun diff(a: ByteArray, b: ByteArray) = a.indices.sumOf { abs((a[it].toInt() and 0xff) - (b[it].toInt() and 0xff)).toLong() } / a.size.toDouble()

    /** A 2 s clip with sound; the player's decoder is told its length and size. */
    private fun clip(name: String): String {
        val f = File(app.cacheDir, name)
        // The sine input makes a sound track; "-t 2" cuts both endless inputs at 2 s, 10 fps
        // giving 20 frames.
        sh("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine",
            "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-f", "mp4", f.path)
        // 2000 ms with no preparation delay, keyed by the plain path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.path), ShadowMediaPlayer.MediaInfo(2000, 0))
        // Each clip() replaces the listener; every player made afterwards reports 160x120.
        ShadowMediaPlayer.setCreateListener { mp: MediaPlayer, shadow: ShadowMediaPlayer ->
            players += mp
            ReflectionHelpers.setField(shadow, "videoWidth", 160)
            ReflectionHelpers.setField(shadow, "videoHeight", 120)
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE // errors as on a device
        }
        return f.path
    }

    /**
     * Unlike a bare idle(), this moves the looper clock 100 ms, so posted delays and frames up to
     * that point run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun waitFor(what: String, cond: () -> Boolean) {
        // SystemClock is the looper clock here, moved 20 ms per loop, so the 60 s deadline is
        // about 3,000 loops.
        val end = SystemClock.uptimeMillis() + 60000
        while (!cond()) {
            assertTrue("timed out: $what", SystemClock.uptimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(30)
        }
    }

    private fun tap(list: RecyclerView, position: Int, child: Int = 0) {
        // Measured 480 wide and at most 800 high, then laid out at the origin, so RecyclerView
        // creates holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        idle()
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (child == 0) item else item.findViewById(child)).performClick()
        idle()
    }

    /** The MediaStore that the app's picker reads: the clips in [clips]. */
    class Videos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the Uri, projection, selection and order, returning one row per clip with ids
         * from 1, the real file size, a fixed 2000 ms, video/mp4 and 160x120.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_display_name", "_data", "_size", "duration", "mime_type", "width", "height")).apply {
                clips.forEachIndexed { i, path -> addRow(arrayOf<Any>(i + 1L, File(path).name, path, File(path).length(), 2000L, "video/mp4", 160, 120)) }
            }

        override fun getType(uri: Uri): String? = null
        /**
         * Writes are not supported: insert returns null and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        companion object {
            /**
             * Shared by all instances, so it must be set before the provider is registered.
             */
            var clips = listOf<String>()
        }
    }

    /** Opens the video tab of the main screen. */
    private fun openTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 2 is the video tab; false skips the smooth-scroll animation.
        main.findViewById<ViewPager>(R.id.pager).setCurrentItem(2, false)
        idle()
        tab = main.supportFragmentManager.fragments.filterIsInstance<EditVidFragment>().first()
    }

    /** Answers the open picker with [paths] (videos: type and flag 2). */
    private fun pick(vararg paths: String) {
        idle()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        // The request code is read from the picker's own parameter extra and echoed back under
        // "requestCode", so no code is hard-coded.
        val code = (request.getSerializableExtra("parameter") as com.doris.media.picker.model.MediaPickerParameter).requestCode
        // Each model gets id 0, the file's real length, 2000 ms and 160x120.
        val models = paths.map { MediaModel(0, File(it).name, it, File(it).length(), 2000, "video/mp4", 2, 160, 120, 2) }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra("requestCode", code).putParcelableArrayListExtra("resultData", ArrayList(models)))
        idle()
    }

    private fun <T : Activity> next(cls: Class<T>): T {
        idle()
        // Takes the intent from main, so only screens started by the main activity are found.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Tab icon [index] -> picker -> the editor [cls]. */
    private fun <T : Activity> editor(index: Int, path: String, cls: Class<T>): T {
        openTab()
        tap(tab.requireView().findViewById(R.id.funList), index)
        pick(path)
        return next(cls)
    }

    /** Taps the editor's export icon and returns the file it wrote. */
    private fun export(a: Activity): File {
        val dir = File(App.getContext().videoPath)
        // dir.list()!! requires the folder to exist before the export.
        val before = dir.list()!!.toSet()
        idle()
        a.findViewById<View>(R.id.top_bar_right_image).performClick()
        waitFor("export of ${a.javaClass.simpleName}") { a.isFinishing }
        // single() fails unless the export added exactly one file.
        return dir.listFiles()!!.single { it.name !in before }
    }

    @Test
    fun addedVideosAreListedAndPlay() {
        val a = clip("a.mp4")
        val b = clip("b.mp4")
        Videos.clips = listOf(a, b)
        // Registered under the MediaStore authority, so the picker's MediaStore queries reach
        // Videos.
        Robolectric.setupContentProvider(Videos::class.java, MediaStore.AUTHORITY)
        openTab()
        tab.requireView().findViewById<View>(R.id.qib_add).performClick()
        idle()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, request).setup().get()
        // Tapping the grid photo inside items 0 and 1 selects both clips.
        tap(picker.findViewById(R.id.picker_list), 0, R.id.itemMediaGridPhoto)
        tap(picker.findViewById(R.id.picker_list), 1, R.id.itemMediaGridPhoto)
        picker.findViewById<View>(R.id.picker_done).performClick()
        // Hands the picker's own result code and intent to main, as the system would.
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        assertEquals(2, tab.requireView().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        main.findViewById<ViewPager>(R.id.pager).setCurrentItem(4, false) // leaving the tab destroys its view
        idle()
        main.findViewById<ViewPager>(R.id.pager).setCurrentItem(2, false)
        idle()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv)
        assertEquals(2, list.adapter!!.itemCount)
        tap(list, 0) // newest first
        val player = next(VideoPlayer::class.java)
        // b is expected because it was added second and the list puts the newest first.
        assertEquals(b, player.intent.getStringExtra("path"))
        assertEquals("b.mp4", player.findViewById<QMUITopBarLayout>(R.id.topBar).titleView!!.text.toString())
    }

    @Test
    fun filterTurnsTheVideoGrey() {
        val src = clip("f.mp4")
        val filter = editor(1, src, FilterActivity::class.java)
        tap(filter.findViewById(R.id.recycler_filter), 1) // 黑白
        val out = export(filter).path
        val grey = chroma(frame(out, 1.0))
        val colour = chroma(frame(src, 1.0))
        // A grey frame has mean |R - B| under 3, while the source's test pattern must exceed 30.
        assertTrue("grey $grey colour $colour", grey < 3 && colour > 30)
    }

    @Test
    fun mirrorFlipsEveryFrame() {
        val src = clip("m.mp4")
        val mirror = editor(2, src, MirrorActivity::class.java)
        val out = export(mirror).path
        val flipped = File(app.cacheDir, "flip.mp4").path
        sh("ffmpeg", "-y", "-v", "error", "-i", src, "-vf", "hflip", flipped)
        // The export must be at least four times closer to an ffmpeg hflip of the source than to
        // the source itself, at 1 s.
        assertTrue(diff(frame(out, 1.0), frame(flipped, 1.0)) * 4 < diff(frame(out, 1.0), frame(src, 1.0)))
        // After its export the mirror screen starts VideoPlayer.
        assertEquals(VideoPlayer::class.java.name, shadowOf(mirror).nextStartedActivity.component!!.className)
    }

    @Test
    fun mirrorReleasesItsPlayerWhenClosed() {
        openTab()
        tap(tab.requireView().findViewById(R.id.funList), 2)
        pick(clip("m2.mp4"))
        idle()
        val mirror = Robolectric.buildActivity(MirrorActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val texture = mirror.get().findViewById<TextureView>(R.id.texture_view)
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(1), 160, 160) // the device's surface
        idle() // playing
        mirror.pause().stop()
        texture.surfaceTextureListener!!.onSurfaceTextureDestroyed(SurfaceTexture(1)) // the view leaves the window
        mirror.destroy()
        // The last player created must be in END, the state a released player is in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)
    }

    @Test
    fun reverseStartsWithTheLastFrame() {
        val src = clip("r.mp4")
        val out = export(editor(3, src, InvertedActivity::class.java)).path
        assertEquals(2.0, duration(out), 0.2)
        // The export's first frame must be four times closer to the source at 1.9 s than to the
        // source at 0 s.
        assertTrue(diff(frame(out, 0.0), frame(src, 1.9)) * 4 < diff(frame(out, 0.0), frame(src, 0.0)))
    }

    @Test
    fun reverseNeedsOneBoxTicked() {
        val inverted = editor(3, clip("r2.mp4"), InvertedActivity::class.java)
        // Both boxes cleared, so the export click should be refused with the toast asserted below.
        inverted.findViewById<CheckBox>(R.id.cb_inverted_video).isChecked = false
        inverted.findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked = false
        inverted.findViewById<View>(R.id.top_bar_right_image).performClick()
        assertEquals("至少有一个视频或音频倒放！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun doubleSpeedHalvesTheLength() {
        val speed = editor(5, clip("s.mp4"), SpeedActivity::class.java)
        speed.findViewById<ViewGroup>(R.id.wheel_view_speed).getChildAt(3).performClick() // "2"
        assertEquals(1.0, duration(export(speed).path), 0.25) // from 2.0
    }

    @Test
    fun aClipWithoutExtensionInThePackageFolderIsWrittenAsMp4() {
        val src = clip("clip") // in .../zxs.yq.cyboxlifeee-dataDir/cache
        val speed = editor(5, src, SpeedActivity::class.java)
        speed.findViewById<ViewGroup>(R.id.wheel_view_speed).getChildAt(3).performClick()
        assertTrue(export(speed).name.endsWith(".mp4"))
        // Each editor() call opens a fresh MainActivity and runs the same clip through reverse,
        // then mirror.
        assertTrue(export(editor(3, src, InvertedActivity::class.java)).name.endsWith(".mp4"))
        assertTrue(export(editor(2, src, MirrorActivity::class.java)).name.endsWith(".mp4"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sticker is drawn into the overlay bitmap
    fun watermarkImageIsBurntIn() {
        val src = clip("w.mp4")
        val wm = editor(6, src, WatermarkActivity::class.java)
        wm.findViewById<RadioButton>(R.id.rb_watermark_icon).isChecked = true
        tap(wm.findViewById(R.id.recycler_watermark), 1) // ic_stickers01, green, centred
        val out = export(wm).path
        // Byte offset of pixel row 60, column 80, the centre of 160x120: (60 * 160 + 80) * 3 =
        // 28,880.
        val c = (60 * 160 + 80) * 3
        val o = frame(out, 1.0)
        val s = frame(src, 1.0)
        // The centre's green byte must be within 40 of 245, and its red and green together must
        // differ from the source's by more than 40.
        assertTrue("centre ${px(o, c)},${px(o, c + 1)},${px(o, c + 2)}", abs(px(o, c + 1) - 245) < 40 && abs(px(o, c) - px(s, c)) + abs(px(o, c + 1) - px(s, c + 1)) > 40)
    }
}
