/*
 * Plays the chosen video on a loop inside a square TextureView. The user can toggle a horizontal
 * flip of the preview, and a mirrored copy is exported through FFmpegRunner. The MediaPlayer and
 * its Surface exist only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; onPause
 * and onResume only pause and resume whatever player exists. One shared Matrix holds the preview
 * transform: fitVideoToView builds the fit and flip onto it after preparation, and each button
 * press adds another flip on top.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.entity.Work1Model
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import editor.EditorCallback
import media.FFmpegRunner
import media.VideoTask
import org.jetbrains.anko.startActivity
import zxs.yq.cyboxlifeee.R
import kotlin.math.min

class MirrorActivity : BaseFunActivity(),
    TextureView.SurfaceTextureListener {

    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, so the
     * lifecycle callbacks check it before use.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Playback position taken in onPause and sought back to in onResume.
     */
    private var savedPosition: Int = 0
    /**
     * Side of the square preview, set in fitVideoToView; the mirror button's flip pivots on half
     * of it.
     */
    private var viewSize: Float = 0.toFloat()
    private var viewCache: HashMap<Int, View>? = null
    private var surface: Surface? =null

    private val matrix = Matrix()
    /**
     * Starts true and is toggled by each press of the mirror button; the button tint follows it.
     */
    private var unmirrored = true

    private fun setupMirrorButton() {
        (findViewCached(ViewIds.texture_view) as TextureView).surfaceTextureListener = this
        (findViewCached(ViewIds.mirror_img_btn) as QMUIAlphaImageButton).setColorFilter(ContextCompat.getColor(this, R.color.tool_bg))
        (findViewCached(ViewIds.mirror_img_btn) as QMUIAlphaImageButton).setOnClickListener({
            unmirrored = !unmirrored
            var color: Int
            if (unmirrored) {
                color = ContextCompat.getColor(this, R.color.tool_bg)
            } else {
                color = Color.WHITE
            }
            (findViewCached(ViewIds.mirror_img_btn) as QMUIAlphaImageButton).setColorFilter(color)
            // Post-scaling by -1 around x = viewSize / 2 flips the existing fit transform in
            // place, so the video stays centred and two presses cancel out.
            matrix.postScale(-1f, 1f, viewSize / 2, 0f)
            (findViewCached(ViewIds.texture_view) as TextureView).setTransform(matrix)
            (findViewCached(ViewIds.texture_view) as TextureView).postInvalidate()
        })
    }

    private fun fitVideoToView() {
        // The view is forced square on its smaller side, e.g. a 1080 x 1920 view gives viewSize
        // 1080 and becomes 1080 x 1080.
        viewSize = min((findViewCached(ViewIds.texture_view) as TextureView).width, (findViewCached(ViewIds.texture_view) as TextureView).height).toFloat()
        var params: FrameLayout.LayoutParams = (findViewCached(ViewIds.texture_view) as TextureView).layoutParams  as (FrameLayout.LayoutParams)
        params.width = viewSize.toInt()
        params.height = viewSize.toInt()
        (findViewCached(ViewIds.texture_view) as TextureView).setLayoutParams(params)
        // Reads the frame size from the player, so this must run after preparation; it is called
        // only from the prepared listener.
        val mediaWidth = mediaPlayer!!.videoWidth.toFloat()
        val mediaHeight = mediaPlayer!!.videoHeight.toFloat()
        val scaleX = viewSize / mediaWidth
        val scaleY = viewSize / mediaHeight
        // The steps act on a point in reverse order of the pre calls: the frame is first stretched
        // to the video's own pixel size, then shifted to centre it in the square, then shrunk and
        // x-negated by the post scale. A 1920 x 1080 video in a 1080 square becomes 1920 x 1080,
        // moves by (-420, 0), and then shrinks by 0.5625 to 1080 x 607.5, centred and flipped.
        matrix.preTranslate((viewSize - mediaWidth) / 2, (viewSize - mediaHeight) / 2)
        matrix.preScale(mediaWidth / viewSize, mediaHeight / viewSize)
        // Taking the smaller ratio keeps the whole frame inside the square.
        val scaleFactor = if (scaleX >= scaleY) scaleY else scaleX
        matrix.postScale(-scaleFactor, scaleFactor, viewSize / 2, viewSize / 2)
        (findViewCached(ViewIds.texture_view) as TextureView).setTransform(matrix)
        (findViewCached(ViewIds.texture_view) as TextureView).postInvalidate()
    }

    override fun getLayoutId(): Int
        = R.layout.activity_fun_mirror

    override fun initView() {
        initTopBar((findViewCached(ViewIds.top_bar) as QMUITopBarLayout), "视频旋转")
        // The texture listener, mirror button and banner are set up only when a video path was
        // loaded.
        val isLoaded = loadVideoPath()
        if (isLoaded) {
            setupMirrorButton()
            showBanner(findViewCached(ViewIds.ad_banner) as FrameLayout, findViewCached(ViewIds.ad_interstitial) as FrameLayout)
        }
    }

    /**
     * Memoizes findViewById per id; an id that finds nothing stores null and is looked up again on
     * the next call.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
           viewCache = HashMap<Int, View>()
        }
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    override fun onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                // The position is saved only while playing, so a player that was already paused
                // keeps the earlier value.
                savedPosition = mediaPlayer!!.currentPosition
                if (mediaPlayer != null) {
                    mediaPlayer!!.pause()
                }
            }
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mediaPlayer != null) {
            if (!mediaPlayer!!.isPlaying) {
                if (mediaPlayer != null) {
                    // If the surface was destroyed in between, the player is null here, and a new
                    // one starts from the beginning once the surface returns.
                    mediaPlayer!!.seekTo(savedPosition)
                }
                if (mediaPlayer != null) {
                    mediaPlayer!!.start()
                }
            }
        }
    }

    companion object {
        fun start(context: Context, path: String) {
            // The path is passed as the videoPath extra.
            context.startActivity<MirrorActivity>("videoPath" to path)
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")
        // The player is created here because it needs a Surface to render into, and that exists
        // only from this callback.
        this.surface = Surface(surface)
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(videoPath)
        mediaPlayer?.setSurface(this@MirrorActivity.surface)
        mediaPlayer?.setOnPreparedListener {
            fitVideoToView()
            if (!mediaPlayer!!.isPlaying) {
                mediaPlayer?.start()
            }
        }
        // Restarting at 0 on completion makes the preview loop.
        mediaPlayer?.setOnCompletionListener {
            mediaPlayer?.seekTo(0)
            mediaPlayer?.start()
        }
        // prepare() runs synchronously on this thread, so setDataSource and setSurface must
        // already be set.
        mediaPlayer?.prepare()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")
        this.surface?.release()
        this.surface = null
        if (mediaPlayer != null) {
            // onPause has usually paused the player already, so it is released either way.
            if(mediaPlayer!!.isPlaying){
                mediaPlayer!!.stop()
            }
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, since nothing
        // renders to it after this.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }

    override fun onPermissionGranted() {
        //如果未修改，提示无需保存
        if (!unmirrored){
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }

        showProgress("处理中...")
        //输出视频路径
        var App = App.getContext()
       // This local videoPath is the output directory and shadows the activity's videoPath
       // property, so the source is read through this@MirrorActivity.
       var videoPath = App.getVideoPath()
        val currentTime = FileUtils.timeStamp()
        val extension = this@MirrorActivity.videoPath.substringAfterLast('/').substringAfterLast('.', "mp4")
        // The suffix is the extension of the file name, e.g. /sdcard/clip.mp4 gives .mp4, or .mp4
        // when the name has none.
        val extracted : String = ".$extension"
        val mirrorVideoPath = "$videoPath/video_$currentTime$extracted"
        //创建视频处理任务
        val videoTask = VideoTask(this@MirrorActivity.videoPath)
        val work1Model  = Work1Model()
        work1Model.path =mirrorVideoPath
        // The listener is built for the output path; the object below forwards every
        // EditorCallback method to it except onSuccess.
        val exportListener = createExportListener(mirrorVideoPath)

        //添加水平镜像
        videoTask.rotate(0, true)
        FFmpegRunner.exec(videoTask, FFmpegRunner.SaveCallback(mirrorVideoPath), object : EditorCallback by exportListener {
            // The record and the toast come only once the file is written.
            override fun onSuccess() {
                // The record and the toast are posted to the UI thread, while
                // exportListener.onSuccess runs on the thread that delivered the callback.
                runOnUiThread {
                    work1Model.save()
                    Toast.makeText(this@MirrorActivity, "导出成功~", Toast.LENGTH_SHORT).show()
                }
                exportListener.onSuccess()
            }
        })
    }
}
