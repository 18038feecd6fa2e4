/*
 * Previews a video and reverses its picture, its sound or both into a new file, using an
 * FFmpeg-style command run by EpEditor. Two check boxes choose the command in onPermissionGranted.
 * The outcome goes to the listener built by createExportListener. onPause and onResume keep the
 * VideoView's position across interruptions.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.widget.CheckBox
import android.widget.Toast
import android.widget.VideoView

import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.util.FileUtils

import VideoHandle.EpEditor
import Jni.VideoUitls

import org.jetbrains.anko.startActivity

import zxs.yq.cyboxlifeee.R

class InvertedActivity : BaseFunActivity() {

    /**
     * Milliseconds saved in onPause and sought to in onResume.
     */
    private var currentPosition = 0

    companion object{
        fun start(context:Context,path:String){
            context.startActivity<InvertedActivity>(
                "videoPath" to path
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inverted
    }

    override fun initView() {
        initTopBar(findViewById(R.id.qtbl_bar),"视频倒放")
        if(loadVideoPath()){
            playVideo(findViewById(R.id.video_view),videoPath)
        }
    }

    override fun onPause() {
        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            currentPosition = findViewById<VideoView>(R.id.video_view).currentPosition
            findViewById<VideoView>(R.id.video_view).pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
            findViewById<VideoView>(R.id.video_view).seekTo(currentPosition)
            findViewById<VideoView>(R.id.video_view).start()
        }
    }

    /**
     * With both boxes unchecked, a toast is shown and nothing is run.
     */
    override fun onPermissionGranted() {
        if(!findViewById<CheckBox>(R.id.cb_inverted_video) .isChecked&&
            !findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked){
            Toast.makeText(this,"至少有一个视频或音频倒放！",Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<VideoView>(R.id.video_view).isPlaying) findViewById<VideoView>(R.id.video_view).pause()

        showProgress("")
        // The output reuses the extension of the source file name, e.g. "/x/clip.mp4" gives
        // ".mp4", or ".mp4" when the name has none.
        val outputVideo = "${App.getContext().videoPath}/video_${FileUtils.timeStamp()}.${videoPath.substringAfterLast('/').substringAfterLast('.', "mp4")}"
        // With both boxes checked, the picture and sound are reversed. With only video checked,
        // the picture is reversed and the sound is not. The audio-only case is replaced below by a
        // command that copies the video stream and reverses just the sound.
        var cmd = if(findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked&&
            findViewById<CheckBox>(R.id.cb_inverted_video).isChecked){
            //视频和音频都倒放
            "-i $videoPath -vf reverse -af areverse -preset superfast $outputVideo"
        }else{
            //视频倒放
            "-i $videoPath -vf reverse $outputVideo"
        }
        if (findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked && !findViewById<CheckBox>(R.id.cb_inverted_video).isChecked) {
            //音频倒放
            cmd = "-i $videoPath -map 0 -c:v copy -af areverse $outputVideo"
        }
        // Runs the command along with the source's duration; the listener built for outputVideo
        // handles success or failure.
        EpEditor.execCmd(cmd,VideoUitls.getDuration(videoPath),createExportListener(outputVideo))
    }

}
