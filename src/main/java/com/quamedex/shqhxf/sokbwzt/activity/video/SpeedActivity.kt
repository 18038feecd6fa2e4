/*
 * Lets the user pick a playback speed on a wheel, shows the original and the resulting duration,
 * and exports a retimed copy. The copy is made by an FFmpeg command built here and run through
 * RxFFmpeg. The chosen factor is kept in speed, which both the duration label and the export
 * filters read. onSaveFinish records the output as a Work1Model and closes the screen; onSaveError
 * shows a dialog that closes only through its button.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.filter.nicevideoplayer.NiceVideoFilterPlayer
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.entity.Work1Model
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.view.WheelView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.media.common.core.util.MediaUtils
import org.jetbrains.anko.startActivity
import zxs.yq.cyboxlifeee.R

/**
 * Suppresses the lint warning for the concatenated duration strings put into the labels.
 */
@SuppressLint("SetTextI18n")
class SpeedActivity : BaseFunctionActivity() {

    private var viewCache: HashMap<Int, View>? = null
    private var speed: Float = 1f        //初始值为1，为原倍速

    override fun getLayoutId(): Int
        = R.layout.activity_fun_speed

    override fun initView() {
        super.initView()
        (findViewCached(ViewIds.topBar) as QMUITopBarLayout).setTitle("视频变速")
        showBanner(findViewCached(ViewIds.ad_banner) as FrameLayout, findViewCached(ViewIds.ad_interstitial) as FrameLayout)
        (findViewCached(ViewIds.wheel_view_speed) as WheelView).setItems(arrayListOf("1/4", "1/2", "1", "2", "4"))
        (findViewCached(ViewIds.wheel_view_speed) as WheelView).selectIndex(2)
        (findViewCached(ViewIds.wheel_view_speed) as WheelView).setOnWheelItemSelectedListener(WheelView.OnWheelItemSelectedListener { index ->
            when (index) {
                // Index 2, the preselected "1", falls to the else branch, as does any index
                // outside 0..4.
                0 -> speed = 0.25f
                1 -> speed = 0.5f
                3 -> speed = 2f
                4 -> speed = 4f
                else -> speed = 1f
            }
            (findViewCached(ViewIds.tv_time_change) as TextView).text = "时长${MediaUtils.formatDuration(((findViewCached(ViewIds.video_player) as NiceVideoFilterPlayer).duration / speed).toLong())}"


        })
    }

    /**
     * The new duration is the original divided by speed, e.g. a 60-second clip shows 30 seconds at
     * 2 and 240 seconds at 1/4; the wheel listener applies the same formula.
     */
    override fun onVideoPrepared() {
        (findViewCached(ViewIds.tv_time_count) as TextView).text = "时长${MediaUtils.formatDuration((findViewCached(ViewIds.video_player) as NiceVideoFilterPlayer).duration)}"
        (findViewCached(ViewIds.tv_time_change) as TextView).text = "时长${MediaUtils.formatDuration(((findViewCached(ViewIds.video_player) as NiceVideoFilterPlayer).duration / speed).toLong())}"
    }


    /**
     * Memoizes findViewById per id; an id that finds nothing stores null and is looked up again on
     * the next call.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    override fun onExportVideo() {
        // Exact comparison works because speed is only ever assigned literal values.
        if (speed == 1f) {
            showTip((findViewCached(ViewIds.topBar) as QMUITopBarLayout), "未变速，无需导出")
            return
        }
        showProgress("正在导出")

        //输出视频路径
        var App = App.getContext()
        val videoPath = App.getVideoPath()
        val currentTime = FileUtils.timeStamp()
        // The output keeps the extension of the source file name, or takes mp4 when the name has
        // none.
        val speedVideoPath = "$videoPath/VID_$currentTime.${this@SpeedActivity.getVideoPath().substringAfterLast('/').substringAfterLast('.', "mp4")}"

        //创建视频处理任务
        val cmd = RxFFmpegCommandList()

        // -hwaccel auto comes before -i so that it applies to decoding this input.
        cmd.append("-hwaccel")
                .append("auto")
        cmd.append("-i")
                .append(this@SpeedActivity.getVideoPath())

        //添加视频变速
        var atempoFilter: String
        // Each atempo stage stays between 0.5 and 2, so the extremes are split in two: 0.25 gives
        // atempo=0.5,atempo=0.5 and 4 gives atempo=2.0,atempo=2.0, while 0.5, 1 and 2 use one
        // stage.
        if (speed < 0.5f) {
            atempoFilter = "atempo=0.5,atempo=" + speed / 0.5f
        } else if (speed > 2f) {
            atempoFilter = "atempo=2.0,atempo=" + speed / 2f
        } else {
            atempoFilter = "atempo=" + speed
        }
        // setpts scales the video timestamps by 1/speed, e.g. setpts=0.5*PTS at speed 2, and
        // atempo retimes the audio to match. Only the filtered streams are mapped, so the source
        // needs an audio stream for [0:a] to resolve.
        cmd.append("-filter_complex")
                .append("[0:v]setpts=" + 1 / speed + "*PTS[v];" + "[0:a]" + atempoFilter + "[a]")
                .append("-map")
                .append("[v]")
                .append("-map")
                .append("[a]")

        //使用ultrafast参数优先处理速度
        cmd.append("-preset")
                .append("ultrafast")
        cmd.append("-tune")
                .append("fastdecode")
        cmd.append("-threads")
                .append("4")
        // +faststart moves the index to the front of the file, so playback can begin before the
        // whole file is read.
        cmd.append("-movflags")
                .append("+faststart")
        cmd.append(speedVideoPath)

        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd.build()).subscribe(createSubscriber(speedVideoPath))
    }

    override fun onSaveFinish(savePath: String) {
        MediaUtils.refreshMedia(activity, savePath)

        // The record stores only the output path.
        val work = Work1Model()
        work.path = savePath
        work.save()

        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onSaveError(errorInfo: String?) {
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        // A null or empty error falls back to a generic message, and the dialog ignores back
        // presses and outside touches.
        builder.setMessage(if (errorInfo.isNullOrEmpty()) "变速失败，视频有误或格式不支持！" else errorInfo)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.addAction("确定", DismissListener)
        builder.show()
    }

    companion object {
        fun start(context: Context?, media: String) {
            // A null context starts nothing; the path is passed as the Video extra.
            context?.startActivity<SpeedActivity>("Video" to media)
        }
    }
}
