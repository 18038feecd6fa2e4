/*
 * Draws ticks down from the top edge, one per physical millimetre as judged by the vertical dpi,
 * until the view's height is used up.
 */
package small.function.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A ruler along the left edge: a tick every millimetre, longer every 5 mm, numbered every centimetre.
 */
class RulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 32f }

    override fun onDraw(canvas: Canvas) {
        // Pixels per millimetre: 254 dpi gives 10 px, so a centimetre number every 100 px.
        val mm = resources.displayMetrics.ydpi / 25.4f
        var i = 0
        while (i * mm < height) {
            val y = i * mm
            val len = if (i % 10 == 0) width / 4f else if (i % 5 == 0) width / 6f else width / 10f
            canvas.drawLine(0f, y, len, y, paint)
            // The zero mark gets no number, and each label sits just right of its tick and
            // slightly below it.
            if (i % 10 == 0 && i > 0) canvas.drawText((i / 10).toString(), len + 8, y + 12, paint)
            i++
        }
    }
}
