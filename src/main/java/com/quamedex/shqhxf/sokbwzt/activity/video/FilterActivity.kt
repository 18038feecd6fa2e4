/*
 * Plays the chosen video on a GL view that shows the selected filter live, then renders the
 * filtered video to a new file when saving. initView asks the view for a surface, and setupPlayer
 * points the MediaPlayer at it only once that surface exists. The prepared callback starts
 * playback, records the resolution and fits the view to the video's aspect ratio. Tapping a list
 * item applies a filter to both the preview and the shared videoEffect settings, which
 * onPermissionGranted later hands to VideoProcessor with a fresh output path. A main-thread
 * handler polls the player every 50 ms to refresh the time label.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.adapter.FilterAdapter
import com.quamedex.shqhxf.sokbwzt.entity.FilterModel
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.util.MediaUtils
import com.marvhong.videoeffect.GlVideoView
import com.marvhong.videoeffect.ExportSettings
import com.marvhong.videoeffect.Resolution
import com.marvhong.videoeffect.SurfaceCallback
import com.marvhong.videoeffect.VideoProcessor
import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

import org.jetbrains.anko.startActivity

import zxs.yq.cyboxlifeee.R

@SuppressLint("all")
class FilterActivity : BaseFunActivity() {

    /**
     * Polls playback on the main looper. Each message reads the position, sets the pause icon and
     * the "position/duration" label, then reposts itself 50 ms later. Once the player has stopped,
     * the loop ends by showing the play icon, so every restart of playback must call
     * updateProgress again.
     */
    @SuppressLint("SetTextI18n")
    private val progressHandler = object : Handler(Looper.getMainLooper()) {

        fun updateProgress(){
            this.sendEmptyMessage(0)
        }

        // Lets postDelayed schedule the next poll, which arrives as a new message on this handler.
        private val progressTask = Runnable { updateProgress() }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            if (mediaPlayer.isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.ib_video_play).setImageResource(R.mipmap.ic_video_pause)
                currentPosition = mediaPlayer.currentPosition
                findViewById<TextView>(R.id.tv_time).text = "${MediaUtils.formatTime(currentPosition.toLong())}/$duration"
                this.postDelayed(progressTask, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.ib_video_play).setImageResource(R.mipmap.ic_video_play)
            }
        }

    }

    private lateinit var adapter:FilterAdapter
    private var videoProcessor: VideoProcessor? = null
    /**
     * Playback position in ms, refreshed by each poll, saved in onPause and sought back to in
     * onResume.
     */
    private var currentPosition = 0
    /**
     * Formatted total length shown after the slash in the time label; it stays "00:00" until the
     * player is prepared.
     */
    private var duration = "00:00"

    private val mediaPlayer = MediaPlayer()
    /**
     * Export settings shared by preview and save: srcPath is set in initView, filter on each
     * selection, resolution once prepared, and destPath on save.
     */
    private val videoEffect = ExportSettings()

    companion object{
        // Passes the path as the videoPath extra; a null context starts nothing.
        fun start(context:Context?,path:String){
            context?.startActivity<FilterActivity>(
                "videoPath" to path
            )
        }
    }

    /**
     * Builds the horizontal filter strip; change animations are off, so items rebound after a
     * selection change update without the crossfade.
     */
    private fun initFilterList(){
        adapter = FilterAdapter(FilterModel.getVideoModel())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The filter is applied only when setSelectedPosition returns true. The same
                // videoEffect instance is later handed to VideoProcessor on save.
                if(adapter.setSelectedPosition(position)){
                    // The same filter object goes to the preview view, so the preview matches what
                    // will be exported.
                    videoEffect.filter = MagicFilterFactory.getFilter(adapter.getItem(position).type)
                    findViewById<GlVideoView>(R.id.video_view).setFilter(videoEffect.filter)
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_filter).layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_filter).adapter = adapter
        (findViewById<RecyclerView>(R.id.recycler_filter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Called from the surface callback, so the GL surface exists before the player is attached to
     * it. Setup errors are only printed, and the play button is wired regardless.
     */
    @SuppressLint("SetTextI18n")
    private fun setupPlayer(surfaceTexture: SurfaceTexture){
        try {
            mediaPlayer.setDataSource(videoPath)

            val mSurface = Surface(surfaceTexture)
            mediaPlayer.setSurface(mSurface)
            mSurface.release()

            mediaPlayer.isLooping = true
            mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                // Guards against a second prepared callback, so sizing and start run once.
                var prepared = false
                override fun onPrepared(mp: MediaPlayer) {
                    if (!prepared) {
                        prepared = true
                        duration = MediaUtils.formatTime(mp.duration.toLong())
                        findViewById<TextView>(R.id.tv_time).text = "00:00/$duration"

                        mediaPlayer.start()
                        progressHandler.updateProgress()

                        // The export uses the source's pixel size, so the saved file keeps the
                        // original dimensions.
                        videoEffect.resolution = Resolution(mp.videoWidth, mp.videoHeight)


                        val layoutParams = findViewById<GLSurfaceView>(R.id.video_view).layoutParams
                        // Fits the video inside the view's current box. For example, a 1920x1080
                        // video (ratio 1.78) in a 1080x1080 view (ratio 1.0) is wider, so the view
                        // becomes 1080 wide and 1080/1.78 = 607 tall. A taller video instead keeps
                        // the view's height and narrows the width.
                        val videoRatio = mp.videoWidth.toFloat() / mp.videoHeight
                        val viewRatio = findViewById<GLSurfaceView>(R.id.video_view).width.toFloat() / findViewById<GLSurfaceView>(R.id.video_view).height
                        if (videoRatio > viewRatio) {
                            layoutParams.width = findViewById<GLSurfaceView>(R.id.video_view).width
                            layoutParams.height = (findViewById<GLSurfaceView>(R.id.video_view).width / videoRatio).toInt()
                        } else {
                            layoutParams.width = (findViewById<GLSurfaceView>(R.id.video_view).height * videoRatio).toInt()
                            layoutParams.height = findViewById<GLSurfaceView>(R.id.video_view).height
                        }
                        findViewById<GLSurfaceView>(R.id.video_view).layoutParams = layoutParams
                    }
                }
            })
            mediaPlayer.isLooping = true
            // Prepares without blocking; onPrepared above does the rest of the setup.
            mediaPlayer.prepareAsync()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        findViewById<QMUIAlphaImageButton>(R.id.ib_video_play).setOnClickListener {
            if(mediaPlayer.isPlaying){
                mediaPlayer.pause()
            }else{
                mediaPlayer.start()
                progressHandler.updateProgress()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_filter
    }

    /**
     * When loadVideoPath fails, the filter list, player and export source are never set up; only
     * the top bar, play button and banner are.
     */
    override fun initView() {
        initTopBar(findViewById(R.id.qtbl_bar),"视频滤镜")
        if (loadVideoPath()) {
            videoEffect.srcPath = videoPath
            initFilterList()

            // Player setup waits for the GL view to supply its SurfaceTexture; the callback
            // assumes it is non-null.
            findViewById<GlVideoView>(R.id.video_view).requestSurface(object : SurfaceCallback {
                override fun onSurfaceCreated(surface: SurfaceTexture?) {
                    setupPlayer(surface!!)
                }
            })
        }

        findViewById<QMUIAlphaImageButton>(R.id.ib_video_play).setOnClickListener {
            if(mediaPlayer.isPlaying){
                mediaPlayer.pause()
            }else{
                mediaPlayer.start()
                progressHandler.updateProgress()
            }
        }

        showBanner(findViewById(R.id.fl_banner),findViewById(R.id.fl_express))
    }

    /**
     * Cancels any export still running before the player is released.
     */
    override fun onDestroy() {
        videoProcessor?.cancel()
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * Remembers where playback stopped so onResume can continue from there.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer.isPlaying) {
            currentPosition = mediaPlayer.currentPosition
            mediaPlayer.pause()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.seekTo(currentPosition)
            mediaPlayer.start()
            // Restarts the polling that ended with the pause.
            progressHandler.updateProgress()
        }
    }

    /**
     * Save action. Position 0 in the list means no filter is chosen, so nothing is exported.
     * Otherwise playback pauses, a progress dialog shows, and VideoProcessor renders videoEffect
     * into a timestamped mp4 under the app's video folder.
     */
    override fun onPermissionGranted() {
        if(adapter.selectedPosition==0){
            showTip(findViewById(R.id.qtbl_bar),"未选择滤镜，无需保存")
            return
        }

        if (mediaPlayer.isPlaying) mediaPlayer.pause()

        showProgress("正在处理...")
        // 设置输出文件路径
        videoEffect.destPath = App.getContext().videoPath + "/video_" + FileUtils.timeStamp() + ".mp4"

        val processor = VideoProcessor(videoEffect)
        processor.setListener(object : VideoProcessor.Listener {
            // Progress is only logged; the dialog shows no percentage.
            override fun onProgress(progress: Double) {
                println("doFilter---onProgress: $progress")
            }

            // Both outcomes hop to the UI thread before touching views; a failure also deletes the
            // partial output file.
            override fun onFailed(exception: Exception) {
                println("doFilter---onFailed()")
                runOnUiThread(object : Runnable{
                    override fun run() {
                        dismissProgressDialog()
                        FileUtils.deleteFile(videoEffect.destPath)
                        showTip(findViewById(R.id.qtbl_bar),"保存失败！视频可能被处理过")
                    }
                })
            }

            // On success, the file goes to MediaUtils.saveVideo before the screen closes.
            override fun onCompleted() {
                println("doFilter---onCompleted")
                runOnUiThread(object : Runnable{
                    override fun run() {
                        dismissProgressDialog()
                        MediaUtils.saveVideo(context, videoEffect.destPath)
                        Toast.makeText(this@FilterActivity,"保存成功",Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
            }
        })
        processor.start()
        // Kept so onDestroy can call cancel() on it.
        videoProcessor = processor
    }
}
