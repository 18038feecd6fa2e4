/*
 * Pixelates the picture wherever the finger touches. It works on a mutable copy of the decoded
 * picture. Each touch-down or move maps the finger position into bitmap pixels and fills nearby
 * cells in place. The view is then invalidated so the change shows, and the same bitmap is what
 * gets saved.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.MotionEvent
import android.widget.ImageView
import zxs.yq.cyboxlifeee.R

/**
 * Mosaic where the finger paints: the picture is split into square cells (1/30 of its width); every cell
 * within two cells of the finger takes the colour of its centre pixel.
 */
class PsMosaicActivity : PsEditActivity() {
    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity(Intent(context, PsMosaicActivity::class.java).putExtra("Picture", picture))
        }
    }

    private lateinit var bitmap: Bitmap

    override val toolTitle = "马赛克"

    override fun getLayoutId(): Int = R.layout.activity_ps_mosaic

    @SuppressLint("ClickableViewAccessibility")
    override fun showPicture(bitmap: Bitmap) {
        // setPixels needs a mutable bitmap, so the copy is made mutable and ARGB_8888.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val image = findViewById<ImageView>(R.id.image)
        image.setImageBitmap(this.bitmap)
        image.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                val point = floatArrayOf(event.x, event.y)
                // Inverting the ImageView's matrix turns view coordinates into bitmap pixel
                // coordinates, so touches line up however the image is scaled.
                Matrix().apply { image.imageMatrix.invert(this) }.mapPoints(point)
                paint(point[0], point[1])
                image.invalidate()
            }
            // Returning true consumes the gesture, so MOVE events keep arriving after DOWN.
            true
        }
    }

    private fun paint(x: Float, y: Float) {
        // For example, a width of 1200 gives 40 px cells. A width of 90 gives 3, which is raised
        // to the floor of 4.
        val cell = maxOf(4, bitmap.width / 30)
        val cx = (x / cell).toInt()
        val cy = (y / cell).toInt()
        // Covers a 5×5 block of cells centred on the touched cell.
        for (i in cx - 2..cx + 2) for (j in cy - 2..cy + 2) {
            val left = i * cell
            val top = j * cell
            // Cells that start outside the bitmap are skipped, so touches near or beyond an edge
            // are safe.
            if (left < 0 || top < 0 || left >= bitmap.width || top >= bitmap.height) continue
            // Edge cells are clipped to the bitmap, so the last column or row may be narrower than
            // `cell`.
            val w = minOf(cell, bitmap.width - left)
            val h = minOf(cell, bitmap.height - top)
            // The colour is read before the fill, from the centre of the clipped cell.
            val color = bitmap.getPixel(left + w / 2, top + h / 2)
            bitmap.setPixels(IntArray(w * h) { color }, 0, w, left, top, w, h)
        }
    }

    override fun editedBitmap(): Bitmap = bitmap
}
