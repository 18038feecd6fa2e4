/*
 * Joins the starting video and the picked clips, in list order, through one ffmpeg filter graph.
 * clips holds paths: first videoPath, then each picker result appended, and showClips lists them
 * numbered. On export every clip is scaled and padded to one size and set to 30 fps yuv420p. Each
 * is paired with its own audio or with a generated silent track, and then all are concatenated.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.content.Intent
import android.media.MediaExtractor
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.filter.nicevideoplayer.NiceVideoFilterPlayer
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.entity.Work1Model
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.util.VideoFrames
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.media.base.common.util.MediaUtils
import java.io.File
import zxs.yq.cyboxlifeee.R

/**
 * Joins the picked video ("Video" extra) and the clips added through the picker, in order, into
 * one mp4. Every clip is fitted into the first clip's frame size; clips without sound get silence.
 */
class SplicingVideoActivity : BaseFunctionActivity() {

    /**
     * Order here is the output order, and index i is also input i of the ffmpeg command.
     */
    private val clips = ArrayList<String>()

    /**
     * Picks are appended, never replacing earlier ones, so repeated picks grow the list and the
     * same file can appear twice.
     */
    private val picker = registerForActivityResult(PickerMediaContract()) { result ->
        if (result.isPicked) {
            result.resultData.forEach { clips.add(it.path) }
            showClips()
        }
    }

    companion object {
        fun start(context: Context?, media: String) {
            context?.startActivity(Intent(context, SplicingVideoActivity::class.java).putExtra("Video", media))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fun_splicing

    override fun initView() {
        super.initView()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频拼接")
        clips.add(videoPath)
        showClips()
        findViewById<View>(R.id.qib_add).setOnClickListener {
            val parameter = PickerMediaParameter()
            parameter.video()
            parameter.max(9)
            parameter.requestCode(12)
            picker.launch(parameter)
        }
    }

    private fun showClips() {
        findViewById<TextView>(R.id.tv_clips).text =
            clips.mapIndexed { i, path -> "${i + 1}. ${File(path).name}" }.joinToString("\n")
    }

    /**
     * True only when an audio track is found. Any exception counts as no audio, which gives the
     * clip a silent track instead.
     */
    private fun hasAudio(path: String): Boolean = try {
        val extractor = MediaExtractor()
        extractor.setDataSource(path)
        val track = VideoFrames.findAudioTrack(extractor)
        extractor.release()
        track >= 0
    } catch (e: Exception) {
        false
    }

    override fun onExportVideo() {
        // The starting video alone is not enough to join.
        if (clips.size < 2) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请至少添加两段视频")
            return
        }
        showProgress("正在拼接")
        val player = findViewById<NiceVideoFilterPlayer>(R.id.video_player)
        // Frame size of the first clip (the one playing); 1280x720 while the player does not know it.
        val w = if (player.videoWidth > 0) player.videoWidth / 2 * 2 else 1280
        // Both sizes are rounded down to even numbers, which yuv420p encoding with libx264 needs;
        // for example, 1081 becomes 1080.
        val h = if (player.videoHeight > 0) player.videoHeight / 2 * 2 else 720
        val savePath = "${App.getContext().videoPath}/VID_${FileUtils.timeStamp()}.mp4"
        val cmds = RxFFmpegCommandList()
        clips.forEach { cmds.append("-i").append(it) }
        val graph = StringBuilder()
        val pairs = StringBuilder()
        // Silent inputs come after all the clip inputs, so their indexes start at clips.size. With
        // 3 clips where only clip 1 has no sound, anullsrc becomes input 3 and the pairs read
        // [v0][0:a][v1][3:a][v2][2:a].
        var silent = clips.size
        // Each clip is scaled down to fit w x h with its aspect kept, padded to the centre, and
        // set to square pixels, 30 fps and yuv420p. concat needs every segment to match in these.
        clips.forEachIndexed { i, path ->
            graph.append("[$i:v]scale=$w:$h:force_original_aspect_ratio=decrease,pad=$w:$h:(ow-iw)/2:(oh-ih)/2,")
                .append("setsar=1,fps=30,format=yuv420p[v$i];")
            if (hasAudio(path)) {
                pairs.append("[v$i][$i:a]")
            } else {
                // The silent source lasts as long as the clip: the value from
                // Jni.VideoUitls.getDuration is divided by 1,000,000 and passed to -t, which
                // ffmpeg reads as seconds.
                cmds.append("-f").append("lavfi").append("-t").append("${Jni.VideoUitls.getDuration(path) / 1000000.0}")
                    .append("-i").append("anullsrc=channel_layout=stereo:sample_rate=44100")
                pairs.append("[v$i][${silent++}:a]")
            }
        }
        // concat with v=1:a=1 takes one video and one audio pad per segment, in segment order,
        // which is what pairs holds.
        graph.append(pairs).append("concat=n=${clips.size}:v=1:a=1[v][a]")
        cmds.append("-filter_complex").append(graph.toString())
        cmds.append("-map").append("[v]").append("-map").append("[a]")
        // ultrafast favours encoding speed over file size.
        cmds.append("-c:v").append("libx264").append("-preset").append("ultrafast").append("-c:a").append("aac")
        cmds.append(savePath)
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmds.build()).subscribeWith(createSubscriber(savePath))
    }

    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanFile(context, savePath)
        val work = Work1Model()
        work.path = savePath
        work.save()
        Toast.makeText(this, "拼接完成~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onSaveError(err: String?) {
        showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "拼接失败，视频有误或格式不支持！")
    }
}
