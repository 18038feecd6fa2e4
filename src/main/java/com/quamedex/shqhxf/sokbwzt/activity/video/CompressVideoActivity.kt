/*
 * Re-encodes the video with ffmpeg using one of four presets chosen from a list. onExportVideo
 * builds the command from the selected preset and runs it through RxFFmpeg with the subscriber
 * from createSubscriber(savePath). onSaveFinish scans the new file, records it as a Work1Model and
 * closes the screen, and onSaveError only shows a tip.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.adapter.CompressTypeAdapter
import com.quamedex.shqhxf.sokbwzt.entity.Work1Model
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.media.base.common.util.MediaUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R

/**
 * Re-encodes the video ("Video" extra) smaller: the chosen option caps the height and sets the
 * x264 quality (higher crf = smaller file).
 */
class CompressVideoActivity : BaseFunctionActivity() {

    /**
     * Index i here, in crfs and in the adapter's labels describes one preset, so all three must
     * stay the same length and order. For example, position 2 means at most 480 px high at crf 30.
     */
    private val heights = intArrayOf(1080, 720, 480, 360)
    private val crfs = intArrayOf(26, 28, 30, 32)
    private lateinit var adapter: CompressTypeAdapter

    companion object {
        fun start(context: Context?, media: String) {
            context?.startActivity(Intent(context, CompressVideoActivity::class.java).putExtra("Video", media))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fun_compress

    override fun initView() {
        super.initView()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频压缩")
        adapter = CompressTypeAdapter(arrayListOf("高清 1080P", "标清 720P", "流畅 480P", "极小 360P"))
        // A tap only moves the selection; nothing is encoded until export.
        adapter.setOnItemClickListener { _, _, position -> adapter.setSelectedPosition(position) }
        val recycler = findViewById<RecyclerView>(R.id.recycler_compress)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
    }

    override fun onExportVideo() {
        showProgress("正在压缩")
        val savePath = "${App.getContext().videoPath}/VID_${FileUtils.timeStamp()}.mp4"
        val type = adapter.selectedPosition
        val cmds = RxFFmpegCommandList()
        cmds.append("-i").append(videoPath)
        // -2 keeps the aspect ratio with an even width, and min(height, ih) never upscales. A 720p
        // source with the 1080 preset stays 720 high, while a 1080p source with the 480 preset
        // becomes 480 high.
        cmds.append("-vf").append("scale=-2:'min(${heights[type]},ih)'")
        // crf sets the quality level; veryfast gives up some compression for encoding speed.
        cmds.append("-c:v").append("libx264").append("-crf").append("${crfs[type]}").append("-preset").append("veryfast")
        cmds.append("-c:a").append("aac").append("-b:a").append("64k")
        // +faststart puts the mp4 index at the front of the file, so playback can start before the
        // whole file is read.
        cmds.append("-movflags").append("+faststart")
        cmds.append(savePath)
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmds.build()).subscribeWith(createSubscriber(savePath))
    }

    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanFile(context, savePath)
        val work = Work1Model()
        work.path = savePath
        work.save()
        Toast.makeText(this, "压缩完成~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onSaveError(err: String?) {
        showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "压缩失败，视频有误或格式不支持！")
    }
}
