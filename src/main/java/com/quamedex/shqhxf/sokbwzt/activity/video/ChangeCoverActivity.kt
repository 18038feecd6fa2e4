/*
 * Plays a video next to a strip of frame thumbnails, one per second at 50 dp each, and rewrites
 * the video with a chosen frame embedded as its cover image. During playback a Handler tick
 * scrolls the strip to follow the player. When the user drags the strip, playback pauses and the
 * player seeks to the matching time, which sets currentSecond. The thumbnails arrive through
 * VideoFrames.extractFrames and are stored in frameBitmaps in the same order as the strip's child
 * views. onPermissionGranted saves frameBitmaps[currentSecond] to a file and hands it to FFmpeg,
 * and CoverConvertCallback finishes the activity once FFmpeg succeeds.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.filter.nicevideoplayer.NiceVideoFilterPlayer
import com.filter.nicevideoplayer.NoneVideoPlayerController
import com.filter.nicevideoplayer.NiceUtil
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.quamedex.shqhxf.sokbwzt.util.VideoFrames
import com.quamedex.shqhxf.sokbwzt.view.MyHorizontalScrollView
import com.quamedex.shqhxf.sokbwzt.view.MyHorizontalScrollView.ScrollType
import com.quamedex.shqhxf.sokbwzt.view.MyHorizontalScrollView.ScrollViewListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import zxs.yq.cyboxlifeee.R

class ChangeCoverActivity : BaseFunActivity() {

    /**
     * Index into frameBitmaps of the frame to use as cover. It is set only when a strip scroll
     * settles (IDLE), as whole seconds rounded down from the seek position.
     */
    private var currentSecond = 0


    private var videoWidth = 0
    private var videoHeight = 0
    private var layoutReady: Boolean = false
    /**
     * Holds the thumbnails in arrival order, so index n is the bitmap shown in the strip's n-th
     * child and is read by currentSecond.
     */
    private val frameBitmaps = ArrayList<Bitmap>()

    /**
     * Runs on the main looper because it moves the scroll view. It only ever uses message what 0,
     * which lets the player-state callbacks cancel the chain with removeMessages(0).
     */
    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Converts milliseconds to strip pixels at 50 dp per second. For example, at 2500 ms
            // and dp2px(50) = 150 it gives 2.5 * 150 = 375 px. The step is skipped while
            // syncScroll is false, so the tick does not fight the user's drag.
            if (syncScroll) {
                //时间轴同步视频
                val progress = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).currentPosition / 1000.0 * QMUIDisplayHelper.dp2px(context, 50)
                findViewById<MyHorizontalScrollView>(ViewIds.hsv_frame).smoothScrollTo(progress.toInt(), 0)
            }
            // The tick re-posts itself with no delay, and only while the player reports playing or
            // isBufferingPlaying(). Otherwise the chain ends until a state change schedules it again.
            if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isPlaying || findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isBufferingPlaying()) {
                scheduleTick()
            }
        }

        // Queues the next tick 50 ms later, so the strip is repositioned about 20 times a second
        // while playing.
        fun scheduleTick() = sendEmptyMessageDelayed(0, 50)
    }

    /**
     * Receives FFmpeg's progress for one conversion. runCmd is called from a GlobalScope coroutine
     * off the main thread, so every UI action here is wrapped in runOnUiThread.
     */
    inner class CoverConvertCallback(private val outputPath: String?) : CommonCallBack() {
        override fun onComplete() {
            Log.d("FFmpegCmd", "onComplete")
            runOnUiThread {
                dismissProgressDialog()
                // With a null path the dialog is still dismissed, but the media scan, the toast
                // and finish() are skipped.
                if (outputPath != null) {
                    MediaUtils.scanFile(activity, outputPath)
                    showToast("封面修改完成")
                    finish()
                }
            }
        }

        /**
         * Any FFmpeg failure shows the same toast, whatever the code or message, and keeps the
         * activity open so the user can pick another frame.
         */
        override fun onError(i: Int, s: String?) {
            runOnUiThread {
                showToast("格式不支持或该视频已经是所转格式")
                dismissProgressDialog()
            }
            Log.d("FFmpegCmd", "onError")
        }

        override fun onProgress(progress: Int, pts: Long) {
        }

        override fun onStart() {
            Log.d("FFmpegCmd", "onStart")
        }

        override fun onCancel() {
            Log.d("FFmpegCmd", "Cancel")
        }
    }

    private val progressHandler = ProgressHandler()

    // 取消静音时恢复的音量
    private var savedVolume = 0

    /**
     * Must run on the UI thread because it changes the strip's views. initView makes sure of this
     * by posting each call to the LinearLayout.
     */
    private fun addFrameView(bitmap: Bitmap) {
        val mInflater = LayoutInflater.from(this)
        val frame = mInflater.inflate(
            R.layout.item_baeutify,
            findViewById<LinearLayout>(ViewIds.ll_beautify_frame), false
        )
        frame.findViewById<ImageView>(ViewIds.iv_item).setImageBitmap(bitmap)
        // The label comes from the child count before this add. The n-th frame added is labelled n
        // * 1000 ms: the first shows 1 s, the third 3 s.
        val totalTime: Long = (1000 * (findViewById<LinearLayout>(ViewIds.ll_beautify_frame).childCount + 1).toLong())
        val dtime = frame.findViewById<TextView>(ViewIds.tv_item)
        dtime.text = VideoFrames.INSTANCE.formatDuration(totalTime)
        findViewById<LinearLayout>(ViewIds.ll_beautify_frame).addView(frame)
        // Appending here, right after addView, keeps frameBitmaps and the strip children in step
        // index by index.
        frameBitmaps!!.add(bitmap)
    }

    /**
     * Every conversion gets its own callback bound to its own output path, so a completed run
     * scans and reports the file it wrote.
     */
    private fun newConvertCallback(title: String, outputPath: String?): CommonCallBack {
        return CoverConvertCallback(outputPath)
    }

    override fun getLayoutId(): Int
        = R.layout.activity_fun_cover

    /**
     * True while the Handler tick may drive the strip. The scroll listener clears it as soon as
     * the user scrolls and sets it again only after the settled position has been applied.
     */
    private var syncScroll = true
    override fun initView() {
        initTopBar(findViewById<QMUITopBarLayout>(ViewIds.topbar), "视频封面")
        loadVideoPath()

        // Maps the player's state codes onto the play or pause icon, the tick chain and the
        // controller's progress timer. Codes not listed change nothing.
        val controller = object : NoneVideoPlayerController(this) {
            override fun updateProgress() {
                this@ChangeCoverActivity.findViewById<TextView>(ViewIds.tv_time).text = String.format(
                    "%s/%s",
                    NiceUtil.formatTime(
                        mNiceVideoPlayer.currentPosition
                    ), NiceUtil.formatTime(mNiceVideoPlayer.duration)
                )
            }

            override fun onPlayStateChanged(stateCode: Int) {
                when (stateCode) {
                    7 -> {
                        this@ChangeCoverActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.player_play)
                        // Stops any queued tick. The timer that updates tv_time is stopped as
                        // well.
                        progressHandler.removeMessages(0)
                        cancelUpdateProgressTimer()
                    }

                    3, 5 -> {
                        this@ChangeCoverActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.player_pause)
                        // Removing first ensures only one tick chain runs, even if both of these
                        // codes arrive in a row.
                        progressHandler.removeMessages(0)
                        progressHandler.scheduleTick()
                    }

                    4, 6 -> {
                        this@ChangeCoverActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.player_play)
                        progressHandler.removeMessages(0)
                    }

                    2 -> startUpdateProgressTimer()
                    8 -> {
                        // 按视频宽高比调整预览区域
                        val frameLayoutParams = this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).layoutParams
                        val videoWidth = this@ChangeCoverActivity.findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).videoWidth
                        val videoHeight = this@ChangeCoverActivity.findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).videoHeight
                        // Fits the preview box to the video's aspect ratio inside fl_beautify's
                        // current size. For example, a 1920x1080 video (ratio 1.78) in a 1080x1200
                        // box (ratio 0.9) is wider than the box, so the width stays 1080 and the
                        // height becomes 1080 / 1.78 = 607.
                        val videoRatio = videoWidth / videoHeight.toFloat()
                        this@ChangeCoverActivity.videoWidth = this@ChangeCoverActivity.findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).videoWidth
                        this@ChangeCoverActivity.videoHeight = this@ChangeCoverActivity.findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).videoHeight
                        layoutReady = true
                        if (videoRatio > this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).width.toFloat() /
                            this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).height
                        ) {
                            frameLayoutParams.width = this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).width
                            frameLayoutParams.height = (this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).width.toFloat() / videoRatio).toInt()
                        } else {
                            frameLayoutParams.width = (this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).height.toFloat() * videoRatio).toInt()
                            frameLayoutParams.height = this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).height
                        }
                        this@ChangeCoverActivity.findViewById<FrameLayout>(ViewIds.fl_beautify).layoutParams = frameLayoutParams
                    }

                    -1 -> {
                        this@ChangeCoverActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.player_play)
                        progressHandler.removeMessages(0)
                        cancelUpdateProgressTimer()
                    }

                    else -> {}
                }
            }
        }
        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setController(controller)
        // Hands the controller to the player before playback starts, so the state codes above are
        // delivered to it from the start.
        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setUpStart(videoPath)

        // One button toggles playback. Buffering-while-playing counts as playing, so a tap then
        // pauses instead of restarting.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setOnClickListener {
            if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isPlaying ||
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isBufferingPlaying()
            ) {
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).pause()
            } else {
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).restart()
            }
        }
        //audio control
        val tint = ContextCompat.getColor(this, R.color.colorPrimary)
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size first. The tint and the text colour mark which of the two audio buttons
        // is active.
        fun applyDrawable(view: android.widget.TextView, resId: Int, color: Int) {
            val d = ContextCompat.getDrawable(this, resId)
            d?.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            d?.setTint(color)
            view.setCompoundDrawables(null, d, null, null)
            view.setTextColor(color)
        }

        savedVolume = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVolume()
        // If the player starts silent, there is no volume to go back to. Half the maximum is kept
        // for unmuting instead, using integer division, so a maximum of 15 gives 7.
        if (savedVolume == 0) {
            savedVolume = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).maxVolume / 2
            applyDrawable(findViewById<QMUIAlphaTextView>(ViewIds.qtv_mute), R.mipmap.voice_mute_close, tint)
        } else {
            applyDrawable(findViewById<QMUIAlphaTextView>(ViewIds.qtv_voice), R.mipmap.voice_mute_open, tint)
        }

        findViewById<QMUIAlphaTextView>(ViewIds.qtv_mute).setOnClickListener {
            val v = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVolume()
            // Muting an already silent player is a no-op, so savedVolume is never overwritten with
            // 0.
            if (v != 0) {
                savedVolume = v
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setVolume(0)
                applyDrawable(findViewById<QMUIAlphaTextView>(ViewIds.qtv_mute), R.mipmap.voice_mute_close, tint)
                applyDrawable(findViewById<QMUIAlphaTextView>(ViewIds.qtv_voice), R.mipmap.voice_mute_open, Color.WHITE)
            }
        }

        findViewById<QMUIAlphaTextView>(ViewIds.qtv_voice).setOnClickListener {
            // Restores the volume saved by the mute button or by the start-up fallback, and swaps
            // the highlight back to the voice button.
            if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVolume() != savedVolume) {
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setVolume(savedVolume)
                applyDrawable(findViewById<QMUIAlphaTextView>(ViewIds.qtv_mute), R.mipmap.voice_mute_close, Color.WHITE)
                applyDrawable(findViewById<QMUIAlphaTextView>(ViewIds.qtv_voice), R.mipmap.voice_mute_open, tint)
            }
        }

        findViewById<MyHorizontalScrollView>(ViewIds.hsv_frame).setScrollViewListener(object : ScrollViewListener {
            override fun onScrollChanged(scrollType: ScrollType?, scrollX: Int) {
                // Any scroll event, including the smoothScrollTo calls made by the tick, pauses
                // playback and turns syncScroll off.
                if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isPlaying || findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isBufferingPlaying()) {
                    findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).pause()
                }
                syncScroll = false

                when (scrollType) {
                    ScrollType.IDLE -> {
                        // Converts scroll pixels back to time at 50 dp per second. For example,
                        // scrollX 375 with dp2px(50) = 150 gives 2500 ms, so currentSecond becomes
                        // 2 and the player seeks to 2.5 s.
                        val position: Long = (scrollX * 1.0 / QMUIDisplayHelper.dp2px(this@ChangeCoverActivity, 50) * 1000).toLong()
                        currentSecond = (position / 1000).toInt()
                        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).seekTo(position)
                        findViewById<TextView>(ViewIds.tv_time).text = String.format(
                            "%s/%s",
                            NiceUtil.formatTime(position),
                            NiceUtil.formatTime(
                                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).duration
                            )
                        )
                        syncScroll = true

                    }

                    else -> {}
                }
            }
        })
        // Adds half a screen width of room after the last thumbnail, so the strip can scroll far
        // enough to reach the positions of the final frames.
        findViewById<LinearLayout>(ViewIds.ll_beautify_frame).setPadding(
            0, 0, QMUIDisplayHelper.getScreenWidth(this) / 2, 0
        )
        // Each extracted frame is posted to the strip's view, so addFrameView runs on the UI
        // thread in callback order, whatever thread delivers the frame.
        VideoFrames.INSTANCE.extractFrames(videoPath) { frame ->
            findViewById<LinearLayout>(ViewIds.ll_beautify_frame).post(Runnable { addFrameView(frame) })
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here stops the tick chain as well, through the state callback.
        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).pause()
    }

    override fun onPermissionGranted() {
        // 导出前先暂停播放
        if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isPlaying || (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isBufferingPlaying())) {
            findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).pause()
        }

        // 将选中的帧作为封面写入视频
        // The frame for currentSecond may not be extracted yet (or ever, for a clip of 1 s or less).
        if (currentSecond >= frameBitmaps.size) {
            showToast("该画面尚未加载，请稍后再试")
            return
        }
        // The dialog stays up until CoverConvertCallback dismisses it on completion or error.
        showProgress("")
        val image = ImageUtils.saveBitmap(activity, frameBitmaps!![currentSecond], App.getContext().cacheTempPath)
        val outPath =
            App.getContext().videoPath + "/video_" + FileUtils.timeStamp() + ".mp4"
        // FFmpeg input 0 is the video and input 1 is the saved frame. "-map 1 -map 0" puts the
        // image first in the output, "-c copy" copies every stream without re-encoding,
        // "-disposition:0 attached_pic" marks that first stream as the cover picture, and "-y"
        // overwrites an existing file.
        GlobalScope.launch {
            // An argument list, so a path with a space stays one argument.
            val command = arrayOf(
                "ffmpeg", "-i", videoPath, "-i", image, "-map", "1", "-map", "0", "-c", "copy",
                "-disposition:0", "attached_pic", "-y", outPath
            )
            // The command runs inside the coroutine. From here on, the result reaches the user
            // only through the callback.
            FFmpegCommand.runCmd(command, newConvertCallback("视频封面", outPath))
        }

    }
}
