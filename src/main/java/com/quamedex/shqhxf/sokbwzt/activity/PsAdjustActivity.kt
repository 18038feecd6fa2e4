/*
 * Adjusts brightness, contrast and saturation with three seek bars. Each change rebuilds one
 * ColorMatrix from all three progress values and sets it as the ImageView's colour filter, so the
 * preview never alters the bitmap. On save, editedBitmap draws the original through the same
 * matrix into a new ARGB_8888 bitmap, so the saved file matches the preview.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.widget.ImageView
import android.widget.SeekBar
import zxs.yq.cyboxlifeee.R

/**
 * Brightness, contrast and saturation by seek bars (0..200, 100 = unchanged), shown live as a colour filter;
 * save draws the picture through the same colour matrix.
 */
class PsAdjustActivity : PsEditActivity() {
    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity(Intent(context, PsAdjustActivity::class.java).putExtra("Picture", picture))
        }
    }

    private lateinit var bitmap: Bitmap
    /**
     * The order here sets the destructuring order in colorMatrix: brightness, contrast,
     * saturation.
     */
    private val bars = intArrayOf(R.id.sb_brightness, R.id.sb_contrast, R.id.sb_saturation)

    override val toolTitle = "调整"

    override fun getLayoutId(): Int = R.layout.activity_ps_adjust

    override fun showPicture(bitmap: Bitmap) {
        this.bitmap = bitmap
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
        // All three bars share one listener, and any change recomputes from every bar's current
        // value.
        for (id in bars) findViewById<SeekBar>(id).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<ImageView>(R.id.image).colorFilter = ColorMatrixColorFilter(colorMatrix())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun colorMatrix(): ColorMatrix {
        val (brightness, contrast, saturation) = bars.map { findViewById<SeekBar>(it).progress }
        // A progress of 100 gives scale 1, which leaves saturation unchanged. A progress of 0
        // gives greyscale.
        val matrix = ColorMatrix().apply { setSaturation(saturation / 100f) }
        val c = contrast / 100f
        // Contrast scales each channel around 128, and brightness adds 1.28 per step from 100. For
        // example, contrast 50 and brightness 100 give c = 0.5 and offset 64, mapping 0 to 64 and
        // 255 to 191.5. Contrast 100 and brightness 150 give c = 1 and offset +64.
        val offset = 128f * (1 - c) + (brightness - 100) * 1.28f
        // postConcat applies the contrast and brightness step after the saturation step.
        matrix.postConcat(ColorMatrix(floatArrayOf(c, 0f, 0f, 0f, offset, 0f, c, 0f, 0f, offset, 0f, 0f, c, 0f, offset, 0f, 0f, 0f, 1f, 0f)))
        return matrix
    }

    override fun editedBitmap(): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        // Drawing through the same colour matrix makes the saved pixels equal the previewed
        // filter.
        Canvas(out).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(colorMatrix()) })
        return out
    }
}
