/*
 * Makes a GIF from a chosen time range of the video. The cut view gets the video once it is laid
 * out. When onVideoPrepared runs, it passes the duration to the cut view and listens for range
 * changes, which update startTime and endTime in milliseconds and the two time labels.
 * onExportVideo turns that range into ffmpeg -ss and -t values in seconds.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import com.filter.nicevideoplayer.NiceVideoFilterPlayer
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.view.CutVideoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.media.base.common.util.MediaUtils
import zxs.yq.cyboxlifeee.R

/**
 * Turns a chosen range of the video ("Video" extra) into an animated GIF under App.getImgPath().
 */
class GifActivity : BaseFunctionActivity() {

    /**
     * Range in milliseconds. Both stay 0 until onVideoPrepared runs, and the export check relies
     * on that.
     */
    private var startTime = 0
    private var endTime = 0

    companion object {
        fun start(context: Context?, media: String) {
            context?.startActivity(Intent(context, GifActivity::class.java).putExtra("Video", media))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fun_gif

    override fun initView() {
        super.initView()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频转GIF")
        val cut = findViewById<CutVideoView>(R.id.cut_video_view)
        // post defers refreshView until the view has been attached and measured.
        cut.post { cut.refreshView(videoPath) }
    }

    override fun onVideoPrepared() {
        val duration = findViewById<NiceVideoFilterPlayer>(R.id.video_player).duration.toInt()
        // Before any drag, the whole video is the range.
        endTime = duration
        findViewById<CutVideoView>(R.id.cut_video_view).setListener(duration, object : CutVideoView.Listener {
            override fun onUpdateTime(start: Int, end: Int) {
                startTime = start
                endTime = end
                findViewById<TextView>(R.id.tv_time1).text = MediaUtils.formatTime(start)
                findViewById<TextView>(R.id.tv_time2).text = MediaUtils.formatTime(end)
            }
        })
    }

    override fun onExportVideo() {
        // Catches a video that never got prepared (both values 0) as well as an empty or reversed
        // range.
        if (endTime <= startTime) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "视频加载失败")
            return
        }
        showProgress("正在生成GIF")
        val savePath = "${App.getContext().imgPath}/GIF_${FileUtils.timeStamp()}.gif"
        val cmds = RxFFmpegCommandList()
        // Milliseconds become seconds: start 1500 and end 4000 give -ss 1.5 -t 2.5. Because -ss
        // comes before -i, it seeks in the input.
        cmds.append("-ss").append("${startTime / 1000F}").append("-t").append("${(endTime - startTime) / 1000F}")
        cmds.append("-i").append(videoPath)
        // Ten frames per second at 320 px wide, with the height following the aspect ratio (-1),
        // keeps the GIF small.
        cmds.append("-vf").append("fps=10,scale=320:-1")
        cmds.append(savePath)
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmds.build()).subscribeWith(createSubscriber(savePath))
    }

    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanFile(context, savePath)
        Toast.makeText(this, "已保存到相册", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onSaveError(err: String?) {
        showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "转换失败，视频有误或格式不支持！")
    }
}
