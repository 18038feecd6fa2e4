/*
 * Lets the user choose the border editor's canvas and returns the edited ParamsModel. The model
 * comes in the "Model" extra. Each colour swatch sets maskColor and clears bg, while the picture
 * and album buttons set bg; every change is redrawn by showModel. The confirm button sends the
 * model back with result code 1, and the back button finishes without setting a result.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.quamedex.shqhxf.sokbwzt.entity.ParamsModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R

/**
 * Canvas of the border editor: a background colour, or a background picture (this one or one from
 * the album) under a light colour mask. The model goes back to SpaceActivity with result code 1.
 */
class SpaceCanvasActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context?, picture: String, model: ParamsModel): Intent =
            Intent(context, SpaceCanvasActivity::class.java).putExtra("Picture", picture).putExtra("Model", model)
    }

    private lateinit var model: ParamsModel

    /**
     * Only a completed pick replaces bg, with the first chosen path; a cancelled picker leaves the
     * model as it was. maskColor is kept, so the new picture shows under that colour as a tint.
     */
    private val album = registerForActivityResult(MediaPickerContract()) {
        if (it.isPicker) {
            model.bg = it.firstPath
            showModel()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_space_canvas

    override fun initView() {
        if (shouldSkipInit()) return
        // Without a model there is nothing to edit, so the screen closes before any listener is
        // set.
        model = intent.getParcelableExtra("Model") ?: return finish()
        findViewById<QMUITopBarLayout>(R.id.top_bar).apply {
            setTitle("画布")
            addLeftBackImageButton().setOnClickListener { finish() }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                setResult(1, Intent().putExtra("Model", model))
                finish()
            }
        }
        loadPicture({ findViewById<ImageView>(R.id.iv_picture).setImageBitmap(it) }, {
            showErrorTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "图片错误")
        })
        // Each swatch makes the canvas a solid colour, and clearing bg is what makes showModel
        // draw the mask fully opaque. For example, tapping pink sets maskColor to rgb(248, 187,
        // 208) and hides iv_bg.
        mapOf(R.id.canvas_white to Color.WHITE, R.id.canvas_black to Color.BLACK,
            R.id.canvas_pink to Color.rgb(248, 187, 208), R.id.canvas_blue to Color.rgb(144, 202, 249)
        ).forEach { (id, color) ->
            findViewById<View>(id).setOnClickListener {
                model.maskColor = color
                model.bg = null
                showModel()
            }
        }
        findViewById<View>(R.id.canvas_picture).setOnClickListener {
            // Uses this screen's own picture as the background and keeps the current mask colour
            // as a tint over it.
            model.bg = picture
            showModel()
        }
        findViewById<View>(R.id.canvas_album).setOnClickListener { album.launch(MediaPickerParameter().image()) }
        showModel()
    }

    /**
     * Redraws from the model alone, so it can run after any change. A null or empty bg hides the
     * background and sets mask alpha to 1. Otherwise Glide loads bg and the mask drops to 0.3
     * alpha over it.
     */
    private fun showModel() {
        val mask = findViewById<View>(R.id.v_mask)
        val bg = findViewById<ImageView>(R.id.iv_bg)
        mask.setBackgroundColor(model.maskColor)
        if (model.bg.isNullOrEmpty()) {
            bg.visibility = View.GONE
            mask.alpha = 1f
        } else {
            Glide.with(this).load(model.bg).into(bg)
            bg.visibility = View.VISIBLE
            mask.alpha = 0.3f
        }
    }
}
