/*
 * Edits a picture by drawing over it: the picture is shown in an ImageView, with a GraffitiView
 * overlay sized to exactly the same box. Two colour pickers, a stroke-size seek bar and a radio
 * group for draw versus erase feed settings into the overlay. The seek bar's label is updated
 * while dragging, but the overlay's width is only applied on release. Saving runs on a worker
 * thread: it merges the shown bitmap with the overlay's bitmap, writes the result to a cache path,
 * and then hands that path to PsSaveActivity before finishing.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.quamedex.shqhxf.sokbwzt.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.GraffitiView
import zxs.yq.cyboxlifeee.R
import kotlin.concurrent.thread

class PsGraffitiActivity : BaseActivity() {

    companion object {
        /**
         * The picture string travels under the extra key "Picture", and callers launch this screen
         * with the returned intent.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsGraffitiActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    /**
     * This colour seeds both the middle entry of color_list and the overlay's first brush colour,
     * so the swatch and the brush agree at start.
     */
    private val defaultColor = Color.rgb(0, 255, 255)

    private fun setupControls() {
        // The list is rebuilt as black, the picked colour and white, and then the brush takes
        // whatever colour color_list reports after that rebuild, not the picked colour directly.
        findViewById<ColorPickerView>(ViewIds.color_picker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(view: ColorPickerView, color: Int) {
                val colorList: ColorPickerView = findViewById(ViewIds.color_list)
                colorList.setColors(Color.BLACK, color, Color.WHITE)
                val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
                graffiti.setColor(colorList.color)
            }

            override fun onStartTrackingTouch(view: ColorPickerView) {}
            override fun onStopTrackingTouch(view: ColorPickerView) {}
        })

        findViewById<ColorPickerView>(ViewIds.color_list).apply {
            setColors(Color.BLACK, defaultColor, Color.WHITE)
            // A pick from the list goes straight to the brush with no rebuild.
            setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
                override fun onColorChanged(view: ColorPickerView, color: Int) {
                    val graffiti: GraffitiView = this@PsGraffitiActivity.findViewById(ViewIds.graffiti)
                    graffiti.setColor(color)
                }

                override fun onStartTrackingTouch(view: ColorPickerView) {}
                override fun onStopTrackingTouch(view: ColorPickerView) {}
            })
        }

        // The seek bar progress is the stroke width minus 5
        findViewById<SeekBar>(ViewIds.sb_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                val view: TextView = findViewById(ViewIds.tv_size)
                view.text = (progress + 5).toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            // The branch on graffiti.isEraser() decides whether the released value becomes eraserWidth or
            // the graffiti width, and both use progress + 5 so they match the label.
            override fun onStopTrackingTouch(bar: SeekBar) {
                val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
                if (graffiti.isEraser()) {
                    val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
                    graffiti.eraserWidth = (findViewById<SeekBar>(ViewIds.sb_size).progress + 5).toFloat()
                } else {
                    val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
                    graffiti.setGraffitiWidth((findViewById<SeekBar>(ViewIds.sb_size).progress + 5).toFloat())
                }
            }
        })

        findViewById<QMUIAlphaImageButton>(ViewIds.btn_graffiti).setOnClickListener {
            val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
            graffiti.undo()
        }

        // rb_graffiti1 shows the pickers, sets eraser off and reads graffitiWidth; rb_graffiti2
        // hides them with INVISIBLE, which keeps their space, sets eraser on and reads
        // eraserWidth. Any other id returns early, so bar and graffitiWidth are always assigned
        // before use.
        findViewById<RadioGroup>(ViewIds.rg_graffiti).setOnCheckedChangeListener { _, checkedId ->
            val bar: SeekBar
            val graffitiWidth: Float
            when (checkedId) {
                R.id.rb_graffiti1 -> {
                    findViewById<ColorPickerView>(ViewIds.color_picker).visibility = View.VISIBLE
                    findViewById<ColorPickerView>(ViewIds.color_list).visibility = View.VISIBLE
                    val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
                    graffiti.setEraser(false)
                    bar = findViewById(ViewIds.sb_size)
                    graffitiWidth = graffiti.graffitiWidth
                }
                R.id.rb_graffiti2 -> {
                    findViewById<ColorPickerView>(ViewIds.color_picker).visibility = View.INVISIBLE
                    findViewById<ColorPickerView>(ViewIds.color_list).visibility = View.INVISIBLE
                    val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
                    graffiti.setEraser(true)
                    bar = findViewById(ViewIds.sb_size)
                    graffitiWidth = graffiti.eraserWidth
                }
                else -> return@setOnCheckedChangeListener
            }
            // This maps the stored width back to the bar: 12.7 truncates to 12, giving progress 7.
            // A programmatic setProgress reaches onProgressChanged but not onStopTrackingTouch, so
            // the label updates without writing the width back.
            bar.progress = graffitiWidth.toInt() - 5
        }
    }

    private fun fitImageToLayout(bitmap: Bitmap) {
        // Posting defers the work until fl_picture has been measured, so its width and height are
        // real.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val image: ImageView = findViewById(ViewIds.image)
            val imageParams = image.layoutParams
            // An image wider than the container's ratio fills the width; otherwise it fills the
            // height. For example, a 2000x1000 bitmap (ratio 2.0) in a 1000x1500 frame becomes
            // 1000x500, while a 1000x2000 bitmap (ratio 0.5) becomes 750x1500.
            val imgRatio = bitmap.width.toFloat() / bitmap.height

            imageParams.width = if (imgRatio > findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / findViewById<FrameLayout>(ViewIds.fl_picture).height) {
                findViewById<FrameLayout>(ViewIds.fl_picture).width
            } else {
                (findViewById<FrameLayout>(ViewIds.fl_picture).height * imgRatio).toInt()
            }
            imageParams.height = if (imgRatio > findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / findViewById<FrameLayout>(ViewIds.fl_picture).height) {
                (findViewById<FrameLayout>(ViewIds.fl_picture).width / imgRatio).toInt()
            } else {
                findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            findViewById<ImageView>(ViewIds.image).layoutParams = imageParams

            findViewById<ImageView>(ViewIds.image).setImageBitmap(bitmap)
            // The overlay copies the image's computed size so strokes line up with the pixels
            // beneath. It is made visible and given its colour only after that sizing.
            val graffiti: GraffitiView = findViewById(ViewIds.graffiti)
            val graffitiParams = graffiti.layoutParams
            graffitiParams.width = imageParams.width
            graffitiParams.height = imageParams.height
            graffiti.layoutParams = graffitiParams
            findViewById<GraffitiView>(ViewIds.graffiti).visibility = View.VISIBLE
            findViewById<GraffitiView>(ViewIds.graffiti).setColor(defaultColor)
        }
    }

    private fun saveGraffiti() {
        showDefaultProgress()
        thread {
            // The cast relies on the image having been set by setImageBitmap in fitImageToLayout.
            val drawable: BitmapDrawable = findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable
            val bitmap = ImageUtils.mergeBitmap(
                drawable.bitmap,
                findViewById<GraffitiView>(ViewIds.graffiti).paintBit
            )
            val picture = ImageUtils.saveBitmap(context, bitmap, App.getContext().cacheTempPath)

            // Dismissing the dialog, opening the save screen and finishing all run back on the UI
            // thread, in that order.
            runOnUiThread {
                dismissProgressDialog()
                PsSaveActivity.start(activity, picture)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_ps_graffiti

    override fun initView() {
        // When the state is invalid, setup stops before any view is wired.
        if (shouldSkipInit()) {
            return
        }

        findViewById<QMUITopBarLayout>(ViewIds.topbar).apply {
            setTitle("涂鸦")
            addLeftBackImageButton().setOnClickListener { finish() }
            // If graffiti.hasStrokes() is true, the drawing is saved; otherwise the screen closes
            // directly.
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                if (this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti).hasStrokes()) {
                    requestSave()
                } else {
                    finish()
                }
            }
        }

        // The first callback receives the loaded bitmap and sizes the views to it; the second
        // shows an error tip anchored on the top bar.
        loadPicture({ bitmap ->
            fitImageToLayout(bitmap)
        }, {
            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topbar), "图片错误")
        })

        setupControls()

        showBanner(findViewById(ViewIds.fl_container_first), findViewById(ViewIds.fl_container_second))
    }

    override fun onWindowReady() {
        super.onWindowReady()

        // Posting to the top bar runs the save after the current layout pass has finished.
        findViewById<QMUITopBarLayout>(ViewIds.topbar).post { saveGraffiti() }
    }
}
