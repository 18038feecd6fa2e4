/*
 * Drives each video editor end to end under Robolectric. clip() makes a real mp4 with the host's
 * ffmpeg and registers its duration, frames, picture size and audio track with the media shadows.
 * fromTab() and pick() open the video tab, tap an icon and answer the picker; next() builds the
 * editor that the last intent started. export() taps the top-bar icon and polls until the editor
 * finishes, and newFiles() compared with a snapshot() of the output folder yields the written file
 * for ffprobe or grey-pixel checks. Every test starts with the Choreographer paused, so animation
 * frames run only when the main looper is idled for a span of time.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.doris.media.picker.model.MediaModel
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.MainActivity
import com.quamedex.shqhxf.sokbwzt.fragment.EditVidFragment
import com.quamedex.shqhxf.sokbwzt.view.CutVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import zxs.yq.cyboxlifeee.R
import java.io.File
import java.time.Duration

/**
 * The video editors, each from the video tab: pick a clip (the picker answers like the user would), go
 * through the screens, export with the system ffmpeg, check the written file with ffprobe.
 * Android's decoders are the host's: the test registers what they would report (duration, frames,
 * audio track) with Robolectric's media shadows.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEditorsTest {
    /**
     * A getter, so each access reads the application of the test that is running now rather than
     * one captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by the create listener that clip() installs, so it holds every MediaPlayer made after
     * the first clip() call; sizeKnown() walks it.
     */
    private val players = ArrayList<MediaPlayer>()

    /** The video tab animates without end: frames run only as the test's clock moves on. */
    @Before
    fun pauseFrames() {
        ShadowChoreographer.setPaused(true)
        // With frames paused at 16 ms each, an idleFor(100 ms) runs about six animation frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /** The host's decoder reports the picture size (Robolectric's MediaPlayer never does). */
    private fun sizeKnown() = players.forEach {
        // Reads the private listener off each player by field name and calls it with the size the
        // create listener wrote into the shadow; players that have no listener are skipped by the
        // safe call.
        ReflectionHelpers.getField<MediaPlayer.OnVideoSizeChangedListener?>(it, "mOnVideoSizeChangedListener")
            ?.onVideoSizeChanged(it, it.videoWidth, it.videoHeight)
    }

    private fun sh(vararg cmd: String): String {
        // Stderr is merged into stdout, so ffmpeg's error text comes back as the result instead of
        // filling an unread pipe; the exit code is not checked, so a failed command shows up later
        // as a parse error or a missing file.
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        return p.inputStream.bufferedReader().readText().also { p.waitFor() }.trim()
    }

    /**
     * An empty stream selects all streams; "csv=p=0" prints bare values, one line per stream,
     * comma separated, for example "640,360" for width,height.
     */
    private fun probe(path: String, entries: String, stream: String = "") =
        sh(*(listOf("ffprobe", "-v", "error") + (if (stream.isEmpty()) listOf() else listOf("-select_streams", stream)) +
            listOf("-show_entries", entries, "-of", "csv=p=0", path)).toTypedArray())

    private fun duration(path: String) = probe(path, "format=duration").toDouble()

    /** Makes a clip with ffmpeg and registers what Android's decoders would report for it. */
    private fun clip(name: String, seconds: Int, size: String = "320x240", audio: Boolean = true, crf: Int = 23): String {
        val f = File(app.cacheDir, name)
        // The lavfi sources never end on their own; the "-t" added below cuts both the 25 fps test
        // pattern and the optional sine input to the given length.
        val args = mutableListOf("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=$size:rate=25")
        if (audio) args += listOf("-f", "lavfi", "-i", "sine=frequency=440")
        args += listOf("-t", "$seconds", "-c:v", "libx264", "-crf", "$crf", "-pix_fmt", "yuv420p", "-f", "mp4", f.path)
        sh(*args.toTypedArray())
        // The probed length, not the requested one, becomes the decoder's duration: a probe of
        // 4.02 s gives 4020 ms.
        val ms = (duration(f.path) * 1000).toInt()
        // The player shadow is keyed by the plain path; MediaInfo takes the duration and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.path), ShadowMediaPlayer.MediaInfo(ms, 0))
        // The retriever is keyed by a context-and-Uri source, a different key from the path one,
        // so it only matches code that opens the clip through a Uri.
        val src = DataSource.toDataSource(app, Uri.parse(f.path))
        // Registers the millisecond length as text under metadata key 9.
        ShadowMediaMetadataRetriever.addMetadata(src, 9, "$ms")
        // Frames only at whole seconds strictly inside the clip: a 4 s clip gets 1, 2 and 3 s,
        // registered at s * 1,000,000 µs. The PNGs stay in the cache as "name-s.png" for
        // coverSecond() to compare against.
        for (s in 1 until seconds) {
            val png = File(app.cacheDir, "$name-$s.png")
            sh("ffmpeg", "-y", "-v", "error", "-ss", "$s", "-i", f.path, "-frames:v", "1", png.path)
            ShadowMediaMetadataRetriever.addFrame(src, s * 1000000L, png.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) })
        }
        // "320x240" splits into w = 320 and h = 240.
        val (w, h) = size.split("x").map { it.toInt() }
        // Each clip() call replaces the create listener, so players made after a later clip()
        // report that clip's size.
        ShadowMediaPlayer.setCreateListener { mp, shadow ->
            players += mp
            ReflectionHelpers.setField(shadow, "videoWidth", w)
            ReflectionHelpers.setField(shadow, "videoHeight", h)
        }
        // The track carries an empty sample buffer; a clip made with audio = false registers no
        // track at all.
        if (audio) ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.path),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), ByteArray(0))
        return f.path
    }

    /**
     * Runs only the main-looper tasks already due, without moving the clock, unlike the idleFor
     * calls.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Background work runs in real time and posts back to the main looper, so each loop both
     * advances the looper clock by 20 ms and sleeps 30 ms of real time. The deadline is read from
     * SystemClock, which the idleFor steps move, so 60,000 ms allows about 3,000 loops.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = SystemClock.uptimeMillis() + 60000
        while (!cond()) {
            assertTrue("timed out: $what", SystemClock.uptimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(30)
        }
    }

    /**
     * Idles first so a posted startActivity has run, then takes the next intent recorded on the
     * application; the class-name assertion fails if a different screen was started.
     */
    private fun <T : Activity> next(cls: Class<T>): T {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // setup() runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(cls, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } // a layout pass
    }

    /** Answers the open picker with the given clip, as the user's pick would. */
    private fun pick(host: Activity, requestCode: Int, path: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the tab posts the pick
        // Assumes the picker request is the next activity started since the last one taken from
        // the application.
        val request = shadowOf(app).nextStartedActivity
        // The answer carries the request code as an extra plus a one-item MediaModel list under
        // "resultData".
        val data = Intent().putExtra("requestCode", requestCode).putParcelableArrayListExtra("resultData",
            arrayListOf(MediaModel(1, File(path).name, path, 0, 0, "video/mp4", 2, 0, 0, 0)))
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, data)
        idle()
    }

    /** Video tab, icon [index] (request code 8 + index), picks [path]. */
    private fun fromTab(index: Int, path: String) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 2 of the pager is the video tab; false skips the smooth-scroll animation.
        main.findViewById<ViewPager>(R.id.pager).setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the pager lays out its pages
        // first() throws if the pager has not attached the tab fragment yet, which the 100 ms idle
        // above is for.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<EditVidFragment>().first()
        val icons = tab.requireView().findViewById<RecyclerView>(R.id.funList)
        tap(icons, index)
        pick(main, 8 + index, path)
    }

    /**
     * Icon 0 opens CcActivity, where the given button chooses the editor; the CcActivity is
     * returned and the editor itself is fetched with next().
     */
    private fun cc(path: String, button: Int): Activity {
        fromTab(0, path)
        val cc = next(CcActivity::class.java)
        cc.findViewById<View>(button).performClick()
        return cc
    }

    /**
     * Success is seen only as the activity finishing; an export that fails without closing the
     * screen ends in the waitFor timeout.
     */
    private fun export(a: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a layout pass
        a.findViewById<View>(R.id.top_bar_right_image).performClick()
        waitFor("export of ${a.javaClass.simpleName}") { a.isFinishing }
    }

    /**
     * Files in the folder that were not in the snapshot; listFiles()!! requires the folder to
     * exist after the export.
     */
    private fun newFiles(dir: String, before: Set<String>) = File(dir).listFiles()!!.filter { it.path !in before }

    /**
     * A missing folder counts as empty, as it may not exist before the first export.
     */
    private fun snapshot(dir: String) = (File(dir).listFiles() ?: arrayOf()).map { it.path }.toSet()

    /** Grey value at the picture's centre of the frame at 1 s. */
    private fun centre(path: String): Int {
        val out = File(app.cacheDir, "c.gray")
        sh("ffmpeg", "-y", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1", "-vf", "scale=32:24,format=gray",
            "-f", "rawvideo", out.path)
        // The frame is scaled to 32x24 with one byte per pixel, so index 12 * 32 + 16 = 400 is row
        // 12, column 16, the centre.
        return out.readBytes()[12 * 32 + 16].toInt() and 0xff
    }

    private fun layout(v: View) {
        // A view not laid out yet takes the display width, and its height is raised to at least
        // 300 px, so the measure has real bounds and RecyclerView creates holders for its visible
        // positions.
        val w = if (v.width > 0) v.width else app.resources.displayMetrics.widthPixels
        val h = v.height.coerceAtLeast(300)
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        // Keeps the view's current left and top and only resizes it.
        v.layout(v.left, v.top, v.left + w, v.top + h)
        idle()
    }

    private fun tap(list: RecyclerView, position: Int) {
        layout(list)
        // The !! fails if the position is not among the holders created by the layout pass.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun drag(v: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        // Only DOWN and UP, 10 ms apart at y = 5, with no MOVE events in between: the view sees
        // the finger jump from one x to the other.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, to, 5f, 0))
    }

    @Test
    fun trimWritesTheChosenRange() {
        cc(clip("t.mp4", 4), R.id.cc_cut)
        val cut = next(CutActivity::class.java)
        // The second time label filling in is taken as the sign that the player has prepared.
        waitFor("player prepared") { cut.findViewById<TextView>(R.id.tv_time2).text.isNotEmpty() }
        val view = cut.findViewById<CutVideoView>(R.id.cut_video_view)
        // Left handle from 0 to a quarter of the width, right handle from the full width to three
        // quarters; on the 4 s clip the assertion expects the middle half, 2.0 s within 0.3 s.
        drag(view, 0f, view.width * 0.25f)
        drag(view, view.width.toFloat(), view.width * 0.75f)
        val before = snapshot(App.getContext().videoPath)
        export(cut)
        val out = newFiles(App.getContext().videoPath, before).single()
        assertEquals(2.0, duration(out.path), 0.3)
    }

    @Test
    fun splitWritesOnePiecePerMark() {
        cc(clip("d.mp4", 4), R.id.cc_division)
        val division = next(DivisionActivity::class.java)
        val strip = division.findViewById<RecyclerView>(R.id.recycler_division)
        division.findViewById<View>(R.id.qib_play).performClick() // pause, so the strip follows the finger only
        // Three entries match the three frames clip() registered for the 4 s clip.
        waitFor("frames") { strip.adapter!!.itemCount == 3 }
        layout(strip)
        division.findViewById<View>(R.id.qib_division).performClick()
        // 30 dp in pixels between the two marks, for example 30 px at a density of 1.
        strip.scrollBy((30 * app.resources.displayMetrics.density).toInt(), 0)
        division.findViewById<View>(R.id.qib_division).performClick()
        val before = snapshot(App.getContext().videoPath)
        export(division)
        val pieces = newFiles(App.getContext().videoPath, before).map { duration(it.path) }.sorted()
        assertEquals(3, pieces.size)
        // Two marks give three pieces; each length is rounded to the nearest half second, so 1.02
        // s becomes round(2.04) / 2 = 1.0.
        assertEquals(listOf(1.0, 1.0, 2.0), pieces.map { Math.round(it * 2) / 2.0 })
    }

    @Test
    fun gifHasTenFramesASecond() {
        cc(clip("g.mp4", 2), R.id.cc_gif)
        val gif = next(GifActivity::class.java)
        val before = snapshot(App.getContext().imgPath)
        export(gif)
        val out = newFiles(App.getContext().imgPath, before).single()
        assertTrue(out.name.endsWith(".gif"))
        // -count_frames decodes the whole file and reports the frames actually read.
        val frames = sh("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames",
            "-of", "csv=p=0", out.path).toInt()
        // A 2 s clip at ten frames a second gives 20, with 2 frames of slack.
        assertEquals(20.0, frames.toDouble(), 2.0)
    }

    @Test
    fun mosaicChangesTheBoxedArea() {
        val src = clip("m.mp4", 2)
        cc(src, R.id.cc_mosaic)
        val mosaic = next(BeautifyMosaicActivity::class.java)
        // Fires the size listeners after the editor has created its player, so it has a picture
        // size before the export.
        sizeKnown()
        val before = snapshot(App.getContext().videoPath)
        export(mosaic)
        val out = newFiles(App.getContext().videoPath, before).single()
        assertEquals(duration(src), duration(out.path), 0.2)
        // The centre pixel of the frame at 1 s must differ between the source and the export.
        assertTrue(centre(src) != centre(out.path))
    }

    /** A finger on the window slides [strip] left by [dx] px, holds still and lifts (no fling). */
    private fun slide(strip: View, dx: Float) {
        // The finger starts 2 px inside the strip's right edge at mid-height in window
        // coordinates, and the events go through the root view so parents see them as on a device.
        val at = IntArray(2).also { strip.getLocationInWindow(it) }
        val x = at[0] + strip.width - 2f
        val y = at[1] + strip.height / 2f
        val t = SystemClock.uptimeMillis()
        // Ten moves 20 ms apart, each dx / 10 further left (dx = 80 gives x - 8 ... x - 80), then
        // a last move to the same spot at 1 s, so the speed at lift is zero.
        val moves = (1..10).map { t + it * 20L to x - dx * it / 10 } + (t + 1000 to x - dx)
        strip.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for ((time, to) in moves) strip.rootView.dispatchTouchEvent(MotionEvent.obtain(t, time, MotionEvent.ACTION_MOVE, to, y, 0))
        strip.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x - dx, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the strip comes to rest
    }

    private fun gray(path: String, vararg map: String): List<Int> {
        val out = File(app.cacheDir, "g.gray")
        // Extra arguments such as "-map 0:2" choose the stream; the result has 32 * 24 = 768 grey
        // values.
        sh("ffmpeg", "-y", "-v", "error", "-i", path, *map, "-frames:v", "1", "-vf", "scale=32:24,format=gray", "-f", "rawvideo", out.path)
        return out.readBytes().map { it.toInt() and 0xff }
    }

    /** The second of [clip] whose frame [video] carries as its attached picture (the nearest of the clip's frames). */
    private fun coverSecond(video: String, clip: String, seconds: Int): Int {
        // Each line reads "index,attached_pic", for example "2,1" for a cover stream; the first
        // line ending in ",1" gives the cover's index.
        val index = probe(video, "stream=index:stream_disposition=attached_pic").lines().first { it.endsWith(",1") }.substringBefore(",")
        val cover = gray(video, "-map", "0:$index")
        // Returns the second whose saved PNG has the smallest sum of absolute grey differences
        // from the cover; for a 1 s clip the range is empty and minBy throws.
        return (1 until seconds).minBy { s -> gray("$clip-$s.png").zip(cover).sumOf { (a, b) -> Math.abs(a - b) } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover frame is written as a real image
    fun coverIsTheFrameTheStripIsSlidToAndBecomesAnAttachedPicture() {
        fun coverOf(seconds: Int, slideBy: Float): Int {
            val src = clip("c$seconds.mp4", seconds)
            cc(src, R.id.cc_cover)
            val cover = next(ChangeCoverActivity::class.java)
            // Waits for one child per registered frame, seconds - 1 of them.
            waitFor("frames") { cover.findViewById<android.widget.LinearLayout>(R.id.ll_beautify_frame).childCount == seconds - 1 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a layout pass
            slide(cover.findViewById(R.id.hsv_frame), slideBy)
            val before = snapshot(App.getContext().videoPath)
            export(cover)
            return coverSecond(newFiles(App.getContext().videoPath, before).single().path, src, seconds)
        }
        assertEquals(2, coverOf(4, 80f)) // a short clip, one 50 dp frame on: the frame at 2 s
        assertEquals(7, coverOf(8, 400f)) // a longer one, slid to its end: its last frame, at 7 s
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun coverIsWrittenForAClipWithASpaceInItsName() {
        cc(clip("my clip.mp4", 2), R.id.cc_cover)
        val cover = next(ChangeCoverActivity::class.java)
        // A 2 s clip has one registered frame, at 1 s.
        waitFor("frames") { cover.findViewById<android.widget.LinearLayout>(R.id.ll_beautify_frame).childCount == 1 }
        val before = snapshot(App.getContext().videoPath)
        export(cover)
        // Passes when any stream of the output has the attached-picture flag set.
        assertTrue(probe(newFiles(App.getContext().videoPath, before).single().path, "stream_disposition=attached_pic").lines().contains("1"))
    }

    @Test
    fun coverOfAClipWithNoFrameYetIsRefused() {
        cc(clip("c1.mp4", 1), R.id.cc_cover) // 1 s: no frame before its end
        val cover = next(ChangeCoverActivity::class.java)
        cover.findViewById<View>(R.id.top_bar_right_image).performClick()
        idle()
        // The editor refuses by staying open and showing the toast text asserted next.
        assertFalse(cover.isFinishing)
        assertEquals("该画面尚未加载，请稍后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aClipTheDecoderCannotOpenDoesNotEndTheApp() {
        val crashes = ArrayList<Throwable>() // on a device a thread's uncaught exception ends the app
        // The previous handler is restored in finally, so later tests keep it even if the block
        // throws.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val src = clip("u.mp4", 2)
            // The retriever throws for this clip's Uri source, while the player still has its
            // media info from clip().
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, Uri.parse(src)), IllegalArgumentException("unreadable"))
            cc(src, R.id.cc_cover)
            next(ChangeCoverActivity::class.java)
            Thread.sleep(500) // the frame thread has given up
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // An exception that reached the handler from any thread fails the test and is shown in the
        // message.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** Clip -> watermark removal with its default box -> export; returns the written file. */
    private fun removeWatermark(src: String): File {
        cc(src, R.id.cc_water)
        val water = next(WaterRemoveActivity::class.java)
        // The host's VideoView reports the prepared clip with its size.
        val mp = MediaPlayer()
        // A fresh player whose shadow reports the default 320x240 of clip().
        ReflectionHelpers.setField(Shadow.extract(mp), "videoWidth", 320)
        ReflectionHelpers.setField(Shadow.extract(mp), "videoHeight", 240)
        // Calls the prepared listener the editor set on the VideoView; the shadow returns it as
        // set, and a missing one ends in a NullPointerException.
        shadowOf(water.findViewById<VideoView>(R.id.videoView)).onPreparedListener.onPrepared(mp)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val before = snapshot(App.getContext().videoPath)
        export(water)
        return newFiles(App.getContext().videoPath, before).single()
    }

    @Test
    fun watermarkRemovalWritesTheVideo() {
        val src = clip("w.mp4", 2)
        val out = removeWatermark(src)
        assertTrue(out.name.endsWith(".mp4"))
        assertTrue(centre(src) != centre(out.path))
    }

    @Test
    fun watermarkRemovalOfAClipWithoutExtensionWritesAnMp4() {
        assertTrue(removeWatermark(clip("w", 2)).name.endsWith(".mp4")) // in .../zxs.yq.cyboxlifeee-dataDir/cache
    }

    @Test
    fun joinAddsClipsInOrderWithSilenceForMute() {
        // Icon 4 uses request code 8 + 4 = 12; the join screen's add button is answered with the
        // same code below.
        fromTab(4, clip("a.mp4", 2))
        val join = next(SplicingVideoActivity::class.java)
        join.findViewById<View>(R.id.qib_add).performClick()
        // The second clip is 640x360 with no sound; this clip() call also replaces the player size
        // used from now on.
        pick(join, 12, clip("b.mp4", 3, size = "640x360", audio = false))
        val before = snapshot(App.getContext().videoPath)
        export(join)
        val out = newFiles(App.getContext().videoPath, before).single().path
        // 2 s + 3 s joined gives 5.0 s within 0.3 s, and an audio stream must exist though clip b
        // had none.
        assertEquals(5.0, duration(out), 0.3)
        assertEquals("audio", probe(out, "stream=codec_type", "a:0"))
    }

    @Test
    fun compressWritesASmallerFile() {
        // crf 12 at 1280x720 gives a large source, so the compressed file has room to be smaller.
        val src = clip("z.mp4", 2, size = "1280x720", crf = 12)
        fromTab(7, src)
        val compress = next(CompressVideoActivity::class.java)
        val list = compress.findViewById<RecyclerView>(R.id.recycler_compress)
        // Option 3 of the list is the one expected to write 640x360.
        tap(list, 3)
        val before = snapshot(App.getContext().videoPath)
        export(compress)
        val out = newFiles(App.getContext().videoPath, before).single()
        assertTrue(out.length() < File(src).length())
        assertEquals("640,360", probe(out.path, "stream=width,height", "v:0"))
    }
}
