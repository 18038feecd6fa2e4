/*
 * setValue stores a temperature and redraws; onDraw draws a grey tube, a red column and a bulb,
 * all sized from the smaller side of the view.
 */
package small.function.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A thermometer: the red column reaches the value set, on a scale of -20 to 50 ℃.
 */
class Thermograph @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var celsius = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setValue(value: Float) {
        celsius = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val r = minOf(width, height) / 6f
        val top = r
        val bottom = height - 2 * r
        paint.color = Color.LTGRAY
        canvas.drawRect(cx - r / 2, top, cx + r / 2, bottom, paint)
        paint.color = Color.RED
        // The value is clamped to -20..50 and mapped linearly up the tube. For example, 15 ℃ gives
        // (15+20)/70 = 0.5, halfway from the bottom to the top.
        val level = bottom - (bottom - top) * (celsius.coerceIn(-20f, 50f) + 20f) / 70f
        canvas.drawRect(cx - r / 3, level, cx + r / 3, bottom, paint)
        // The bulb's centre is 1.5r above the bottom edge and its radius is r, so it overlaps the
        // lower end of the tube.
        canvas.drawCircle(cx, height - 1.5f * r, r, paint)
    }
}
