/*
 * Full-screen player for one local file. start() puts the title and path into the intent. initView
 * shows the title, gives NiceVideoPlayer a NoneVideoPlayerController and starts playback, and
 * onDestroy releases the player.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import com.filter.nicevideoplayer.NiceVideoPlayer
import com.filter.nicevideoplayer.NoneVideoPlayerController
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R

/** Plays a local video full screen with its name as title; a tap pauses or resumes. */
class VideoPlayer : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_video_player

    override fun initView() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(intent.getStringExtra("name"))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val player = findViewById<NiceVideoPlayer>(R.id.video_player)
        player.setController(NoneVideoPlayerController(this))
        // A tap pauses while playing and otherwise calls restart to continue.
        player.setOnClickListener { if (player.isPlaying) player.pause() else player.restart() }
        player.setUpStart(intent.getStringExtra("path"))
    }

    override fun onDestroy() {
        // Released before super.onDestroy, while the view can still be found by id, so the player
        // is freed as the screen goes away.
        findViewById<NiceVideoPlayer>(R.id.video_player).release()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, name: String, path: String) {
            context.startActivity(Intent(context, VideoPlayer::class.java).putExtra("name", name).putExtra("path", path))
        }
    }
}
