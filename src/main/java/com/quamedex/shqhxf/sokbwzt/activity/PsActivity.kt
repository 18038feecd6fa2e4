/*
 * Acts as the editing hub for one picture path. initView binds each tool button to a launcher that
 * receives the current path, then shows the picture. Most tools are fire-and-forget. Only the
 * vignette tool is launched through toolResult, and its returned path replaces `picture`, so later
 * tool clicks and the preview use the new file.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R

/**
 * The editor hub: shows the picture and opens every picture tool on it. The tools save their own
 * result; a tool started for a result (the vignette) hands back a new file, which becomes the picture.
 */
class PsActivity : BaseActivity() {

    companion object {
        /**
         * The path goes under "Picture", the extra that shouldSkipInit reads before anything else
         * runs.
         */
        fun start(context: Context, picture: String) {
            context.startActivity(Intent(context, PsActivity::class.java).putExtra("Picture", picture))
        }
    }

    /**
     * Only launches that go through this launcher report back here. A result is taken only when it
     * is RESULT_OK and carries a non-empty path; otherwise the current picture stays.
     */
    private val toolResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val path = it.data?.getStringExtra("Picture")
        if (it.resultCode == Activity.RESULT_OK && !path.isNullOrEmpty()) {
            picture = path
            showCurrent()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ps

    override fun initView() {
        if (shouldSkipInit()) return
        findViewById<QMUITopBarLayout>(R.id.top_bar).apply {
            setTitle("编辑")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        // Maps each button id to the call that opens its tool. The tools use different entry
        // points, such as start, launch, createIntent and newIntent.
        val tools = mapOf<Int, (String) -> Unit>(
            R.id.ps_crop to { PsCropActivity.start(this, it) },
            R.id.ps_rotate to { PsRotateActivity.start(this, it) },
            R.id.ps_filter to { PsFilterActivity.launch(this, it) },
            R.id.ps_txt to { PsTxtActivity.launcher.start(this, it) },
            R.id.ps_sticker to { PsStickerActivity.start(this, it) },
            R.id.ps_adjust to { PsAdjustActivity.start(this, it) },
            R.id.ps_mosaic to { PsMosaicActivity.start(this, it) },
            R.id.ps_blur to { PsBlurActivity.start(this, it) },
            R.id.ps_graffiti to { startActivity(PsGraffitiActivity.createIntent(this, it)) },
            R.id.ps_light to { startActivity(PsLightActivity.newIntent(this, it)) },
            R.id.ps_vignette to { toolResult.launch(PsVignetteActivity.createIntent(this, it)) },
            R.id.ps_space to { startActivity(Intent(this, SpaceActivity::class.java).putExtra("Picture", it)) }
        )
        // Each listener reads `picture` at click time, not when it is bound, so a path changed by
        // toolResult is passed to the next tool.
        tools.forEach { (id, open) -> findViewById<View>(id).setOnClickListener { open(picture) } }
        // Runs only after shouldSkipInit has confirmed that the path is an existing file.
        showCurrent()
    }

    private fun showCurrent() {
        // loadPicture scales the picture down to at most 2048 px per side. A decode failure shows
        // an error tip instead of an image.
        loadPicture({ findViewById<ImageView>(R.id.image).setImageBitmap(it) }, {
            showErrorTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "图片错误")
        })
    }
}
