/*
 * Shows a picture inside a frame whose aspect ratio the user picks from 1:1, 4:3 or 4:5, with an
 * optional background image and a coloured mask behind it. The ParamsModel arrives through the
 * intent, is edited in place as the ratio changes, and is handed back as the activity result.
 * Changing the ratio resizes the frame through its ConstraintLayout dimension ratio, and after the
 * next layout pass it recomputes the picture's equal inner padding from the frame's shorter side.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.entity.ParamsModel
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import zxs.yq.cyboxlifeee.R

class SpaceRatioActivity : BaseActivity() {

    companion object {

        /**
         * Stores the picture under "Picture" and the parcelable model under "Model", the key that
         * initView reads back.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            val intent = Intent(context, SpaceRatioActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)
            return intent
        }

        fun newIntent(context: Context?, picture: String, model: ParamsModel): Intent = createIntent(context, picture, model)
    }

    /**
     * Assigned in initView before any listener is set, so the listeners and finishWithResult
     * always see the same edited instance.
     */
    private lateinit var model: ParamsModel

    override fun getLayoutId(): Int {
        return R.layout.activity_space_ratio
    }

    override fun initView() {
        if (shouldSkipInit()) return
        // Without a model the activity closes, and the return skips the rest of the setup.
        model = intent.getParcelableExtra("Model") ?: run {
            finish()
            return
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("比例")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener {
            requestSave()
        }

        loadPicture({ pic ->
            findViewById<ImageView>(ViewIds.iv_picture).setImageBitmap(pic)
        }, {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误")
        })

        // For "1:1" the frame keeps the dimension ratio it was inflated with.
        if (model.ratio != "1:1") {
            val flParams =
                (findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.dimensionRatio = model.ratio
                }
            findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams = flParams
        }

        // Runs before the listener is attached, so preselecting a button here does not trigger a
        // padding recalculation; "1:1" and unknown ratios leave the group as inflated.
        when (model.ratio) {
            "4:3" -> findViewById<RadioButton>(ViewIds.rb_ratio2).isChecked = true
            "4:5" -> findViewById<RadioButton>(ViewIds.rb_ratio3).isChecked = true
        }
        findViewById<RadioGroup>(ViewIds.rg_ratio).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_ratio1 -> {
                    model.ratio = "1:1"
                }
                R.id.rb_ratio2 -> {
                    model.ratio = "4:3"
                }
                R.id.rb_ratio3 -> {
                    model.ratio = "4:5"
                }
                else -> {
                    // An unrecognised id leaves the ratio and padding unchanged.
                    return@setOnCheckedChangeListener
                }
            }

            applyRatioAndPadding()
        }

        // Padding carried in from the incoming model is applied only when at least one side is
        // positive.
        if (model.paddingV > 0 || model.paddingH > 0) {
            findViewById<ImageView>(ViewIds.iv_picture).setPadding(
                model.paddingH,
                model.paddingV,
                model.paddingH,
                model.paddingV
            )
        }

        // The background is loaded only when the model names one; otherwise iv_bg keeps its
        // inflated visibility.
        if (!model.bg.isNullOrEmpty()) {
            Glide.with(this)
                .asBitmap()
                .load(model.bg)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        findViewById<ImageView>(ViewIds.iv_bg).apply {
                            visibility = View.VISIBLE
                            setImageBitmap(
                                ImageUtils.transform(
                                    this@SpaceRatioActivity.context,
                                    resource
                                )
                            )
                        }
                        // When a background is shown, the mask becomes partly transparent so the
                        // image shows through.
                        findViewById<View>(ViewIds.v_mask)
                            .apply {
                                alpha = 0.3f
                            }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }
        // The mask colour is set straight away, while the background alpha change waits for the
        // Glide load.
        findViewById<View>(ViewIds.v_mask).setBackgroundColor(model.maskColor)

        showBanner(
            findViewById<FrameLayout>(ViewIds.fl_container_first),
            findViewById<FrameLayout>(ViewIds.fl_container_second)
        )
    }

    private fun applyRatioAndPadding() {
        val flParams =
            (findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams as ConstraintLayout.LayoutParams).apply {
                this.dimensionRatio = model.ratio
            }
        findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams = flParams
        // Once laid out, derive the picture inset from the shorter side and the padding percentage
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            // For example, a 600×800 frame with paddingPercentage 90 gives 600 / 600 × 10 = 10 px
            // on every side.
            model.paddingV =
                (minOf(
                    findViewById<FrameLayout>(ViewIds.fl_picture).width,
                    findViewById<FrameLayout>(ViewIds.fl_picture).height
                ) / 600f * (100 - model.paddingPercentage)).toInt()
            model.paddingH = model.paddingV
            findViewById<ImageView>(ViewIds.iv_picture).setPadding(
                model.paddingH,
                model.paddingV,
                model.paddingH,
                model.paddingV
            )
        }
    }

    override fun onWindowReady() {
        super.onWindowReady()
        // The result is built in a posted task, so it carries the model as last edited; the caller
        // receives result code 1 with it under "Model".
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            val intent = Intent()
            intent.putExtra("Model", model)
            this.setResult(1, intent)
            finish()
        }
    }
}
