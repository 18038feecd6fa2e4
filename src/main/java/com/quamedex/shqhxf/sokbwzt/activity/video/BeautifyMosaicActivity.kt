/*
 * Lets the user drag a crop window over a playing video, then exports a copy with that rectangle
 * blurred by FFmpeg's delogo filter. initView reads the source path and starts playback. When the
 * player reports state 8, it sizes the crop view to the video's aspect ratio. The export button
 * asks BaseActivity for access, and only onExportAccessGranted leads to applyMosaic. applyMosaic
 * scales the crop window edges to video pixels and runs FFmpeg on an IO thread, with results
 * handled on the main thread by the subscriber kept in ffmpegSubscriber.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout

import com.edmodo.cropper.CropImageView
import com.edmodo.cropper.cropwindow.edge.Edge
import com.filter.nicevideoplayer.NiceVideoPlayer
import com.filter.nicevideoplayer.NoneVideoPlayerController
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quamedex.shqhxf.sokbwzt.activity.VideoPlayer
import com.quexin.pickmedialib.MediaUtils

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zxs.yq.cyboxlifeee.R

class BeautifyMosaicActivity : BaseActivity() {
    /**
     * Source video path from the PATH extra; it is assigned before the empty check, so it is
     * initialized even when the activity finishes at once.
     */
    private lateinit var mPath: String
    /**
     * Kept so onDestroy can dispose a running export; null until applyMosaic first runs.
     */
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_beautify_mosaic
    }

    override fun initView() {
        var path = intent.getStringExtra("PATH") ?: ""
        mPath = path
        // A missing or empty PATH extra ends the activity before any view is set up.
        if (path.length == 0) {
            finish()
            return
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("视频马赛克")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@BeautifyMosaicActivity.finish()
            }
        })
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(R.mipmap.video_black_export, R.id.top_bar_right_image)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        this@BeautifyMosaicActivity.requestExportAccess()
                    }
                })

        // Sizing waits for state 8 because it reads the video width and height from the player.
        findViewById<NiceVideoPlayer>(ViewIds.video_player).setController(object : NoneVideoPlayerController(this) {
            override fun onPlayStateChanged(videoMode: Int) {
                when (videoMode) {
                    8 -> {
                        val layoutParams = this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.crop_view).getLayoutParams()
                        // Compares aspect ratios: a 1920x1080 video (1.78) in a 1080x1200 view
                        // (0.9) is wider, so width stays 1080 and height becomes 1080 / 1.78 =
                        // 607; a taller video keeps the view height and scales the width instead.
                        if (this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoWidth()
                                        .toFloat() / this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoHeight() > this@BeautifyMosaicActivity.findViewById<CropImageView>(
                                        ViewIds.crop_view
                                ).getWidth()
                                        .toFloat() / this@BeautifyMosaicActivity.findViewById<CropImageView>(
                                        ViewIds.crop_view
                                ).getHeight()
                        ) {
                            layoutParams.width = this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.crop_view).getWidth()
                            layoutParams.height = (this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.crop_view).getWidth()
                                    .toFloat() / (this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoWidth()
                                    .toFloat() / this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoHeight())).toInt()
                        } else {
                            var f = this@BeautifyMosaicActivity.findViewById<CropImageView>(
                                    ViewIds.crop_view
                            ).getHeight()
                            layoutParams.width =
                                    ((f.toFloat() * (this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoWidth()
                                            .toFloat() / this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoHeight()))).toInt()
                            layoutParams.height = this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.crop_view).getHeight()
                        }
                        this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.crop_view).setLayoutParams(layoutParams)
                        // A blank ARGB bitmap of the fitted size gives the crop window an image to
                        // bound, so its limits match the area the video fills.
                        this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.crop_view).setImageBitmap(
                                Bitmap.createBitmap(
                                        layoutParams.width,
                                        layoutParams.height,
                                        Bitmap.Config.ARGB_8888
                                )
                        )
                    }
                    7 -> this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.video_player).restart()
                    else -> {}
                }
            }
        })
        findViewById<NiceVideoPlayer>(ViewIds.video_player).setUpStart(mPath)
        // One-button hint dialog; DismissClickListener only closes it.
        var builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("拖动框到需要加马赛克的区域，确定即可！")
        builder.addAction("确定", DismissClickListener)
        builder.show()
        showBanner(
                findViewById<FrameLayout>(ViewIds.firstFrame),
                findViewById<FrameLayout>(ViewIds.secondFrame)
        )
    }

    override fun onExportAccessGranted() {
        // Posting to the top bar queues applyMosaic on the UI thread, since it reads views and
        // shows a progress dialog.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post(object : Runnable {
            override fun run() {
                this@BeautifyMosaicActivity.applyMosaic()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Playback stops while the screen is hidden; applyMosaic pauses separately before export.
        findViewById<NiceVideoPlayer>(ViewIds.video_player).pause()
    }

    override fun onDestroy() {
        // Releases the player, stops any running FFmpeg job, then disposes the subscriber so its
        // callbacks no longer reach this activity.
        findViewById<NiceVideoPlayer>(ViewIds.video_player)?.release()
        RxFFmpegInvoke.getInstance().exit()
        if (ffmpegSubscriber != null) {
            ffmpegSubscriber!!.dispose()
        }
        super.onDestroy()
    }

    private fun applyMosaic() {
        // The player is paused before export whether it is playing or in the state isBufferingPlaying() reports.
        if (!findViewById<NiceVideoPlayer>(ViewIds.video_player).isPlaying()) {
            if (findViewById<NiceVideoPlayer>(ViewIds.video_player).isBufferingPlaying()) {
                findViewById<NiceVideoPlayer>(ViewIds.video_player).pause()
            }
        } else {
            findViewById<NiceVideoPlayer>(ViewIds.video_player).pause()
        }
        showProgress("正在处理...")
        // Edge coordinates are crop view pixels, scaled by videoSize / viewSize. Because the crop
        // view was fitted to the video's aspect ratio, both axes scale alike. Example: a 1920x1080
        // video in a 960x540 view with LEFT 100 and RIGHT 400 gives x = 200 and w = 800 - 200 - 1
        // = 599; y and h follow from TOP and BOTTOM.
        val x: Int =
                ((Edge.LEFT.coordinate * findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoWidth()) / findViewById<CropImageView>(
                        ViewIds.crop_view
                ).getWidth()).toInt()
        val y: Int =
                ((Edge.TOP.coordinate * findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoHeight()) / findViewById<CropImageView>(
                        ViewIds.crop_view
                ).getHeight()).toInt()
        // Width and height are the scaled far edge minus the origin, less one pixel.
        val w: Int =
                (((Edge.RIGHT.coordinate * findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoWidth()) / findViewById<CropImageView>(
                        ViewIds.crop_view
                ).getWidth()).toInt() - x) - 1
        val h: Int =
                (((Edge.BOTTOM.coordinate * findViewById<NiceVideoPlayer>(ViewIds.video_player).getVideoHeight()) / findViewById<CropImageView>(
                        ViewIds.crop_view
                ).getHeight()).toInt() - y) - 1
        val pathBuilder = StringBuilder()
        val videoPath = App.getContext().videoPath
        // The output goes in the app video directory under a generated name with the source file's
        // extension, or .mp4 when the file name has none.
        pathBuilder.append(videoPath).append('/').append(FileUtils.timeStamp())
                .append('.').append(mPath.substringAfterLast('/').substringAfterLast('.', "mp4"))
        val target_path = pathBuilder.toString()
        var commandList: RxFFmpegCommandList =
                RxFFmpegCommandList()
        // Hardware decoding when available, the source file, and delogo filling the rectangle from
        // its surrounding pixels. With show=0 no outline is drawn, and x264 re-encoding follows,
        // tuned for speed.
        commandList.append("-hwaccel").append("auto")
        commandList.append("-i").append(mPath)
        commandList.append("-vf").append(
                "delogo=x=" + x + ":y=" + y + ":w=" + w + ":h=" + h + ":show=0"
        )
        commandList.append("-c:v").append("libx264")
        commandList.append("-preset").append("ultrafast")
        commandList.append("-tune").append("fastdecode")
        commandList.append("-threads").append("4")
        // +faststart moves the index to the front of the file so playback can begin before the
        // whole file is read.
        commandList.append("-movflags").append("+faststart")
        commandList.append(target_path)
        // Callbacks arrive on the main thread because of observeOn below, so they can touch views
        // and dialogs directly.
        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            public override fun onFinish() {
                println("mosaic-onFinish")
                dismissProgressDialog()
                // Scanning registers the new file with the media library. The preview player is
                // then released, and VideoPlayer opens the result titled with its file name.
                MediaUtils.scanFile(context, target_path)
                if (findViewById<NiceVideoPlayer>(ViewIds.video_player) != null) {
                    findViewById<NiceVideoPlayer>(ViewIds.video_player).release()
                }
                VideoPlayer.start(activity, target_path.substring(target_path.lastIndexOf("/") + 1), target_path)
                this@BeautifyMosaicActivity.showToast("已保存")
                this@BeautifyMosaicActivity.finish()
            }

            public override fun onProgress(progress: Int, progressTime: Long) {
                val s = "mosaic-onProgress: " + progress
                println(s)
                // Each update queues an empty task on the UI thread, then sleeps 50 ms on the
                // thread delivering the update.
                this@BeautifyMosaicActivity.runOnUiThread(NoOpRunnable)
                SystemClock.sleep(50)
            }

            // Cancellation is only logged.
            public override fun onCancel() {
                println("mosaic-onCancel")
            }

            // On failure the progress dialog closes and a tip appears, while the activity stays
            // open with the same crop window.
            public override fun onError(message: String?) {
                println("mosaic-onError")
                dismissProgressDialog()
                showTip(
                        findViewById<QMUITopBarLayout>(ViewIds.topBar),
                        "导出失败，可能视频被处理过或格式支持"
                )
            }
        }
        // FFmpeg runs on an IO thread; the subscriber is already stored in ffmpegSubscriber for
        // disposal.
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(ffmpegSubscriber)
    }


}
