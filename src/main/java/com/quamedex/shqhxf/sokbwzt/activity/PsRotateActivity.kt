/*
 * Rotates and flips the picture. Each button builds one Matrix and applies it to the current
 * bitmap, so steps build on each other: two right turns give 180 degrees. The latest bitmap is
 * what the save flow writes out.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import zxs.yq.cyboxlifeee.R

/** Rotate by 90 degrees either way and flip horizontally or vertically; save keeps the turned picture. */
class PsRotateActivity : PsEditActivity() {
    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity(Intent(context, PsRotateActivity::class.java).putExtra("Picture", picture))
        }
    }

    private lateinit var bitmap: Bitmap

    override val toolTitle = "旋转"

    override fun getLayoutId(): Int = R.layout.activity_ps_rotate

    override fun showPicture(bitmap: Bitmap) {
        this.bitmap = bitmap
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
        // Each transform replaces `bitmap`, so the next click starts from the already turned
        // picture.
        findViewById<View>(R.id.btn_rotate_left).setOnClickListener { transform(Matrix().apply { postRotate(-90f) }) }
        findViewById<View>(R.id.btn_rotate_right).setOnClickListener { transform(Matrix().apply { postRotate(90f) }) }
        findViewById<View>(R.id.btn_flip_h).setOnClickListener { transform(Matrix().apply { postScale(-1f, 1f) }) }
        findViewById<View>(R.id.btn_flip_v).setOnClickListener { transform(Matrix().apply { postScale(1f, -1f) }) }
    }

    private fun transform(matrix: Matrix) {
        // A 90-degree turn swaps width and height in the new bitmap. The filter flag smooths the
        // resampling.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
    }

    override fun editedBitmap(): Bitmap = bitmap
}
