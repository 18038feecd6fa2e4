/*
 * Blurs the picture by downscaling and then upscaling. The decoded picture is kept as `source`,
 * and each blur starts again from it, so blurs never stack. The result is stored in `bitmap`,
 * which is what editedBitmap hands to the save flow.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.SeekBar
import zxs.yq.cyboxlifeee.R

/**
 * Blur with a radius (seek bar 0..25, applied when the finger lifts): the picture is shrunk by the radius and
 * stretched back with filtering. Started for a result (SpaceActivity) it returns the path under "Picture".
 */
class PsBlurActivity : PsEditActivity() {
    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity(newIntent(context, picture))
        }

        /**
         * A bare intent lets a caller launch this tool for a result, which makes PsEditActivity
         * return the path instead of opening the save screen.
         */
        fun newIntent(context: Context?, picture: String): Intent =
            Intent(context, PsBlurActivity::class.java).putExtra("Picture", picture)
    }

    private lateinit var source: Bitmap
    private lateinit var bitmap: Bitmap

    override val toolTitle = "模糊"

    override fun getLayoutId(): Int = R.layout.activity_ps_blur

    override fun showPicture(bitmap: Bitmap) {
        source = bitmap
        val bar = findViewById<SeekBar>(R.id.sb_radius)
        // The first render uses the bar's starting progress. At 0 the factor is 1, so the picture
        // is only rescaled to its own size.
        blur(bar.progress)
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Recomputes only when the finger lifts, not on every progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                blur(bar.progress)
            }
        })
    }

    private fun blur(radius: Int) {
        // For example, radius 9 on a 1000×800 picture shrinks it to 100×80 and then stretches it
        // back to 1000×800.
        val factor = radius + 1
        // maxOf(1, …) keeps each side at least 1 px when the factor exceeds the picture size.
        val small = Bitmap.createScaledBitmap(source, maxOf(1, source.width / factor), maxOf(1, source.height / factor), true)
        bitmap = Bitmap.createScaledBitmap(small, source.width, source.height, true)
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
    }

    override fun editedBitmap(): Bitmap = bitmap
}
