/*
 * Lays a selectable light effect over a picture, lets the user pick the effect from a horizontal
 * list and set its strength with a slider, then flattens both layers into one saved image. The
 * picture arrives as a string extra and is loaded and scaled to fit the frame. The effect view is
 * given the same size, so the two layers line up. The adapter's selection decides which effect
 * image is shown. The merge reads the image view's bitmap and a snapshot of the effect view, so
 * both must be filled in before saving.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.adapter.LightAdapter
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.SpecialEffectsView
import zxs.yq.cyboxlifeee.R
import kotlin.concurrent.thread

class PsLightActivity : BaseActivity() {

    companion object {

        /**
         * Builds the launch intent, carrying the picture string under the "Picture" extra key.
         */
        fun newIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsLightActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ps_light

    private lateinit var mLightAdapter: LightAdapter

    override fun initView() {
        // Returns before touching any view when the base class says initialization should be
        // skipped.
        if (shouldSkipInit()) return

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("调整")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            // Nothing selected: close without applying an effect
            if (mLightAdapter.getSelectedPosition() == -1) {
                finish()
            } else {
                requestSave()
            }
        }

        // On success the bitmap is sized inside the frame; on failure an error tip is shown
        // against the top bar instead.
        loadPicture({
            showPicture(it)
        }, {
            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误")
        })

        mLightAdapter = LightAdapter()
        mLightAdapter.setOnItemClickListener { _, _, position ->
            if (mLightAdapter.getSelectedPosition() == position) return@setOnItemClickListener
            mLightAdapter.setSelectedPosition(position)
            findViewById<SpecialEffectsView>(ViewIds.special_effects).run {
                setImageResource(mLightAdapter.getItem(position).bigIcon)
                refresh()
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_light).run {
            layoutManager = LinearLayoutManager(this@PsLightActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mLightAdapter
        }

        findViewById<SpecialEffectsView>(ViewIds.special_effects).apply {
            // This is the starting alpha; under the slider formula below it matches a progress of
            // 20 (255 - 20 * 2 = 215).
            setEffectAlpha(215)
        }
        findViewById<SeekBar>(ViewIds.sb_light).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label updates on every move, but the effect alpha changes only when the drag
                // ends.
                findViewById<TextView>(ViewIds.tv_light).text = "${findViewById<SeekBar>(ViewIds.sb_light).progress}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Alpha is recomputed only on release: progress 50 gives 255 - 50 * 2 = 155, and
            // progress 0 keeps the full 255.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Higher progress makes the effect layer more transparent
                findViewById<SpecialEffectsView>(ViewIds.special_effects).setEffectAlpha(255 - (findViewById<SeekBar>(ViewIds.sb_light).progress * 2))
            }

        })

        showBanner(findViewById(ViewIds.banner_view), findViewById(ViewIds.banner_view2))
    }

    private fun showPicture(bitmap: Bitmap) {
        // Posted so the frame has been measured and its width and height are not zero when the
        // ratio is computed.
        findViewById<View>(ViewIds.fl_picture).post {
            // Fit the image inside the picture frame, keeping its aspect ratio
            val layoutParams = findViewById<ImageView>(ViewIds.image).layoutParams
            val wid2hei = bitmap.width.toFloat() / bitmap.height
            layoutParams.apply {
                val pictureRatio = findViewById<FrameLayout>(ViewIds.fl_picture).run { width.toFloat() / height }
                // A picture wider than the frame fits by width, otherwise by height. For example,
                // a 4000x3000 bitmap (ratio 1.33) in a 1080x1200 frame (ratio 0.9) gets a width of
                // 1080 and a height of 1080 / 1.33 = 810.
                if (wid2hei > pictureRatio) {
                    width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                    height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / wid2hei).toInt()
                } else {
                    width = (findViewById<FrameLayout>(ViewIds.fl_picture).height * wid2hei).toInt()
                    height = findViewById<FrameLayout>(ViewIds.fl_picture).height
                }
            }
            findViewById<ImageView>(ViewIds.image).run {
                this.layoutParams = layoutParams
                setImageBitmap(bitmap)
            }
            // The effect layer copies the image size, so the overlay covers exactly the picture
            // and the later merge lines up both layers.
            findViewById<SpecialEffectsView>(ViewIds.special_effects).layoutParams.apply {
                width = layoutParams.width
                height = layoutParams.height
            }.also {
                findViewById<SpecialEffectsView>(ViewIds.special_effects).layoutParams = it
            }
        }
    }

    override fun onWindowReady() {
        super.onWindowReady()
        // Posted to the top bar's queue so saving starts after the current layout pass finishes.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            savePicture()
        }
    }

    private fun savePicture() {
        // The progress dialog stays up until the worker thread posts back to the UI thread.
        showDefaultProgress()

        thread {
            val drawableBitmap = (findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable).bitmap
            val effectBitmap = findViewById<SpecialEffectsView>(ViewIds.special_effects)
            // The image view must hold a BitmapDrawable for this cast. Its bitmap is merged with a
            // rendered snapshot of the effect view.
            val mergeBitmap = ImageUtils.mergeBitmap(drawableBitmap, ImageUtils.getViewBitmap(effectBitmap))
            val path = ImageUtils.saveBitmap(context, mergeBitmap, App.getContext().cacheTempPath)

            // Dismissing the dialog, opening the save screen with the file path and finishing this
            // screen all happen back on the UI thread.
            runOnUiThread {
                dismissProgressDialog()
                PsSaveActivity.start(activity, path)
                finish()
            }
        }
    }
}
