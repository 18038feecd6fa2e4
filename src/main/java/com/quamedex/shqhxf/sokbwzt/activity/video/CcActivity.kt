/*
 * Hub screen for a single video. It loops the video from the "Video" extra in a VideoView and
 * wires six buttons to editors, each getting the same path. The editors read different extra keys:
 * three use their own start helpers, and three build the intent here with "PATH" or "videoPath".
 * Playback pauses in onPause.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.VideoView
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R

/**
 * The video tab's first icon: shows the picked video and offers the editors that work on one
 * video, each started with the path in the extra that editor reads.
 */
class CcActivity : BaseActivity() {

    companion object {
        fun start(context: Context?, path: String) {
            context?.startActivity(Intent(context, CcActivity::class.java).putExtra("Video", path))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cc

    override fun initView() {
        // A missing extra becomes an empty path, so the screen still opens and the editors get ""
        // rather than null.
        val path = intent.getStringExtra("Video") ?: ""
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("视频编辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val video = findViewById<VideoView>(R.id.videoView)
        // Looping is set on the MediaPlayer once it is prepared, so the preview repeats until the
        // screen pauses.
        video.setOnPreparedListener { it.isLooping = true }
        video.setVideoPath(path)
        video.start()

        // Local helper that binds a click on the view with this id to the given action.
        fun open(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }
        open(R.id.cc_cut) { CutActivity.start(this, path) }
        open(R.id.cc_division) { DivisionActivity.start(this, path) }
        open(R.id.cc_gif) { GifActivity.start(this, path) }
        open(R.id.cc_mosaic) { startActivity(Intent(this, BeautifyMosaicActivity::class.java).putExtra("PATH", path)) }
        open(R.id.cc_cover) { startActivity(Intent(this, ChangeCoverActivity::class.java).putExtra("videoPath", path)) }
        open(R.id.cc_water) { startActivity(Intent(this, WaterRemoveActivity::class.java).putExtra("videoPath", path)) }
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.videoView).pause()
    }
}
