/*
 * Trims one video to a chosen time range and exports the result with FFmpeg. The source path
 * arrives as the "Video" extra from Launcher.start. Once the player is prepared, the cut view
 * reports start and end in milliseconds through its listener into startTime and endTime. Export
 * builds an FFmpeg command from those two fields, and the base activity's subscriber reports back
 * through onSaveFinish or onSaveError.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.filter.nicevideoplayer.NiceVideoFilterPlayer
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.entity.Work1Model
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.view.CutVideoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.media.base.common.util.MediaUtils
import org.jetbrains.anko.internals.AnkoInternals
import zxs.yq.cyboxlifeee.R

@SuppressLint("SetTextI18n")
class CutActivity : BaseFunctionActivity() {

    private var duration: Int = 0
    /**
     * Selected range in milliseconds. Both stay 0 until onVideoPrepared runs, so 0 and 0 at export
     * time means the video never loaded.
     */
    private var startTime: Int = 0
    private var endTime: Int = 0

    companion object Launcher {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?, media: String) {
            context?.let {
                AnkoInternals.internalStartActivity(it, CutActivity::class.java, arrayOf("Video" to media))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_cut
    }

    override fun initView() {
        super.initView()

        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("视频剪辑")

        showBanner(
            findViewById<FrameLayout>(ViewIds.fl_primary), findViewById<FrameLayout>(ViewIds.fl_secondary)
        )

        // Posted so refreshView runs after the cut view has been laid out.
        findViewById<CutVideoView>(ViewIds.cut_video_view).post {
            findViewById<CutVideoView>(ViewIds.cut_video_view).refreshView(videoPath)
        }
    }

    override fun onVideoPrepared() {
        val player = findViewById<NiceVideoFilterPlayer>(ViewIds.video_player)
        duration = player.duration.toInt()
        startTime = 0

        // Starting with the full range makes an untouched selection match the no-trim check in
        // onExportVideo.
        endTime = duration

        findViewById<CutVideoView>(ViewIds.cut_video_view).setListener(duration, object : CutVideoView.Listener {
            override fun onUpdateTime(start: Int, end: Int) {
                if (startTime != start) {
                    startTime = start
                }
                if (endTime != end) {
                    endTime = end
                }
                findViewById<TextView>(ViewIds.tv_time1).text = MediaUtils.formatTime(start)
                findViewById<TextView>(ViewIds.tv_time2).text = MediaUtils.formatTime(end)
            }
        })
    }

    /**
     * Scans the new file so the media library picks it up, records it as a work, then closes the
     * screen.
     */
    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanFile(context, savePath)
        val dataSave = Work1Model()
        dataSave.path = savePath
        dataSave.save()
        val toast = Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

    override fun onSaveError(error: String?) {
        val builder = QMUIDialog.MessageDialogBuilder(context)
        // A null or empty error falls back to a generic failure message.
        builder.setMessage(if (error.isNullOrEmpty()) "裁剪失败，视频有误或格式不支持！" else error)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.addAction("确定", DismissListener)
        builder.show()
    }

    override fun onExportVideo() {
        if (startTime == 0 && endTime == 0) {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "视频加载失败")
            return
        }
        if (startTime == 0 && endTime == duration) {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "未裁剪，无需导出")
            return
        }

        showProgress("正在导出")

        val path = App.getContext().videoPath
        // The name keeps the extension of the source file name, so a source ending in .mp4 gives an
        // output ending in .mp4; a name without one gives .mp4 too.
        val name = "VID_${FileUtils.timeStamp()}.${videoPath.substringAfterLast('/').substringAfterLast('.', "mp4")}"
        val savePath = "$path/$name"

        val cmds = RxFFmpegCommandList()
        cmds.append("-i").append(videoPath)
        // With -ss placed after -i, FFmpeg seeks on the output side. Times are converted to
        // seconds, so start 1500 and end 4000 give -ss 1.5 -t 2.5.
        cmds.append("-ss").append("${startTime / 1000F}")
            .append("-t").append("${(endTime - startTime) / 1000F}")
        cmds.append(savePath)
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(cmds.build())
            .subscribeWith(createSubscriber(savePath))
    }
}
