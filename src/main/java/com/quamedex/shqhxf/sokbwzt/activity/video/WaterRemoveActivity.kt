/*
 * Lets the user drag a rectangle over a playing video and exports a copy with that area filled in
 * by ffmpeg's delogo filter. initView starts playback and shows a hint dialog. On the first
 * prepare, the prepared listener reads the video size and fits the crop view to the video's aspect
 * ratio. onPause and onResume carry the playback position in savedPosition. onPermissionGranted
 * scales the crop window into video pixels and runs the export, so it needs videoWidth and
 * videoHeight from an earlier prepare; before that they are 0 and so is the whole rectangle.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.widget.VideoView
import com.edmodo.cropper.CropImageView
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.edmodo.cropper.cropwindow.edge.Edge
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import zxs.yq.cyboxlifeee.R

class WaterRemoveActivity : BaseFunActivity() {
    /**
     * Playback position in milliseconds, saved on pause and sought to on resume and on every
     * prepare.
     */
    private var savedPosition = 0
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Logo rectangle in video pixels, filled in only by onPermissionGranted.
     */
    private var logoWidth = 0f
    private var logoHeight = 0f
    private var logoX = 0f
    private var logoY = 0f

    private fun setupVideoPlayer() {
        // The lambda captures this local, so the crop view is sized only on the first prepare;
        // later prepares only seek and restart playback.
        var bHasInitSite = false
        findViewById<VideoView>(ViewIds.videoView).setOnPreparedListener(MediaPlayer.OnPreparedListener { mp: MediaPlayer ->
            if (!findViewById<VideoView>(ViewIds.videoView).isPlaying) {
                findViewById<VideoView>(ViewIds.videoView).seekTo(savedPosition)
                findViewById<VideoView>(ViewIds.videoView).start()
            }
            if (bHasInitSite) {
                return@OnPreparedListener
            }
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            val vp = findViewById<CropImageView>(ViewIds.cropView).layoutParams
            // Fit inside the crop view while keeping the video ratio, e.g. a 1920x1080 video
            // (1.78) in a 1080x1200 view (0.9) takes the first branch and gets 1080 wide by
            // 1080/1.78 = 607 high.
            if (videoWidth.toFloat() / videoHeight > findViewById<CropImageView>(ViewIds.cropView).width
                    .toFloat() / findViewById<CropImageView>(ViewIds.cropView).height
            ) {
                vp.width = findViewById<CropImageView>(ViewIds.cropView).width
                vp.height =
                    (findViewById<CropImageView>(ViewIds.cropView).width / (videoWidth.toFloat() / videoHeight)).toInt()
            } else {
                vp.width =
                    (videoWidth.toFloat() / videoHeight * findViewById<CropImageView>(ViewIds.cropView).height).toInt()
                vp.height = findViewById<CropImageView>(ViewIds.cropView).height
            }
            findViewById<CropImageView>(ViewIds.cropView).layoutParams = vp
            // A blank, fully transparent bitmap of the fitted size gives the crop window an image
            // to sit on without hiding the video underneath.
            findViewById<CropImageView>(ViewIds.cropView).setImageBitmap(
                Bitmap.createBitmap(
                    vp.width,
                    vp.height,
                    Bitmap.Config.ARGB_8888
                )
            )
            bHasInitSite = true
        }
        )
        playVideo(findViewById(ViewIds.videoView), videoPath)
    }

    override fun getLayoutId(): Int
        = R.layout.activity_fun_water_remove

    override fun initView() {
        initTopBar(findViewById(ViewIds.topBar), "视频去水印")
        // Player and hint are set up only when a video path was loaded.
        if (loadVideoPath()) {
            setupVideoPlayer()
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setMessage("拖动框到需要去除水印的区域，保存即可！")
            builder.addAction("确定", DismissListener())
            builder.show()
        }
    }

    protected override fun onPause() {
        if (findViewById<VideoView>(ViewIds.videoView).isPlaying) {
            // Position is saved only while playing, so a pause before playback keeps the last
            // saved value.
            savedPosition = findViewById<VideoView>(ViewIds.videoView).currentPosition
            findViewById<VideoView>(ViewIds.videoView).pause()
        }
        super.onPause()
    }

    protected override fun onResume() {
        super.onResume()
        // Resumes from savedPosition whenever the video is not already playing.
        if (!findViewById<VideoView>(ViewIds.videoView).isPlaying) {
            findViewById<VideoView>(ViewIds.videoView).seekTo(savedPosition)
            findViewById<VideoView>(ViewIds.videoView).start()
        }
    }

    private class DismissListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    override fun onPermissionGranted() {
        if (findViewById<VideoView>(ViewIds.videoView).isPlaying) {
            findViewById<VideoView>(ViewIds.videoView).pause()
        }
        showProgress("")
        // 将裁剪框坐标换算为视频中的坐标
        logoX =
            videoWidth * Edge.LEFT.coordinate / findViewById<CropImageView>(ViewIds.cropView).width
        logoY =
            videoHeight * Edge.TOP.coordinate / findViewById<CropImageView>(ViewIds.cropView).height
        logoWidth =
            videoWidth * Edge.RIGHT.coordinate / findViewById<CropImageView>(ViewIds.cropView).width - logoX
        logoHeight =
            videoHeight * Edge.BOTTOM.coordinate / findViewById<CropImageView>(ViewIds.cropView).height - logoY

        val app: App = App.getContext()
        // The output extension is that of the source file name, e.g. "/v/a.mp4" gives ".mp4", or
        // ".mp4" when the name has none.
        val outputPath: String = app.videoPath + "/video_" + FileUtils.timeStamp() + "." +
            videoPath.substringAfterLast('/').substringAfterLast('.', "mp4")
        // Command string in ffmpeg syntax, where show=0 keeps delogo from drawing a border; the
        // source duration and a listener bound to outputPath go along with it.
        VideoHandle.EpEditor.execCmd(
            ("-i " + videoPath + " -filter_complex delogo=x=" + logoX + ":y=" + logoY + ":w=" + logoWidth + ":h=" + logoHeight
                    + ":show=0 " + outputPath),
            Jni.VideoUitls.getDuration(videoPath),
            createExportListener(outputPath)
        )
    }
}
