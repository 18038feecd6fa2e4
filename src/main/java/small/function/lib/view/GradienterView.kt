/*
 * setAngle stores two tilt angles and redraws; onDraw paints a grey disc with a green bubble
 * displaced from its centre.
 */
package small.function.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/**
 * A bubble level: the bubble moves away from the centre by the two tilt angles (radians).
 */
class GradienterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var angleX = 0.0
    private var angleY = 0.0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setAngle(x: Double, y: Double) {
        angleX = x
        angleY = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        val bubble = r / 5
        paint.color = Color.DKGRAY
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
        paint.color = Color.GREEN
        // The offset is sin(angle) times the room left inside the rim, so ±π/2 puts the bubble
        // against the edge, and positive angles move it left or up. For example, r 250 and angleX
        // π/6 give a shift of 100 px to the left.
        canvas.drawCircle(width / 2f - (sin(angleX) * (r - bubble)).toFloat(), height / 2f - (sin(angleY) * (r - bubble)).toFloat(), bubble, paint)
    }
}
