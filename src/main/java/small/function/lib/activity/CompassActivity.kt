/*
 * Runs a compass screen that turns the device's orientation readings into a rotating dial image
 * and a heading label. init gets the SensorManager, looks up the orientation sensor and then
 * checks for it together with the magnetic field and accelerometer sensors, saving the result in
 * hasSensors. The listener is registered in onResume and removed in onStop, and both steps are
 * skipped when the check failed. Each orientation event turns the dial from the last angle to the
 * new one and rewrites the text.
 */
package small.function.lib.activity

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import small.function.lib.R
import small.function.lib.base.BaseActivity

class CompassActivity : BaseActivity(), SensorEventListener {

    private var sensorManager: SensorManager? = null

    private var orientationSensor: Sensor? = null

    private var currentDegree = 0f

    private var hasSensors = true

    /**
     * A computed getter, so each read runs the check again and may show the dialog again. It must
     * run after orientationSensor is assigned, or it always fails.
     */
    private val checkSensors: Boolean
        get() {
            if (!(orientationSensor != null && (sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null)
                        && (sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null))
            ) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("未检测到相关的传感器，指南针无法运作！")
                    .addAction("确认", DismissListener())
                    .create().show()
                return false
            }
            return true
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_compass
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("指南针")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // This lookup has to come before the next line, because checkSensors tests
        // orientationSensor.
        orientationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        hasSensors = checkSensors
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onResume() {
        super.onResume()
        // When the check failed in init, no listener is registered and the dial stays still.
        if (hasSensors)
            sensorManager?.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    @SuppressLint("SetTextI18n")
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null || event.sensor == null) {
            return
        }
        if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
            val degree = event.values[0]
            // The dial turns by the negative of the azimuth, so it rotates against the heading.
            // For example, a reading of 90 turns the image to -90.
            val aDegree = -degree
            val ra = RotateAnimation(
                currentDegree, aDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            // fillAfter keeps the image at the final angle after the 200 ms animation ends, so the
            // next animation starts from where this one stopped.
            ra.duration = 200
            ra.fillAfter = true
            findViewById<ImageView>(R.id.iv_compass).startAnimation(ra)
            // Saved as the start angle for the next event's animation.
            currentDegree = aDegree
            // The label is the whole-number degree followed by a direction. Both 330 and 30 map to
            // north, 45 maps to northeast, and 60 maps to east, because the cardinal ranges
            // include their limits. Values that match no range, such as 300.5, fall through to
            // northwest.
            val result = (degree.toInt()).toString() + "°" + (if (degree >= 330 || degree <= 30) "北"
            else if (degree > 30 && degree < 60) "东北"
            else if (degree >= 60 && degree <= 120) "东"
            else if (degree > 120 && degree < 150) "东南"
            else if (degree >= 150 && degree <= 210) "南"
            else if (degree > 210 && degree < 240) "西南"
            else if (degree >= 240 && degree <= 300) "西"
            else "西北")
            findViewById<TextView>(R.id.tv_compass).text = result
        }
    }

    override fun onStop() {
        super.onStop()
        if (hasSensors)
            sensorManager?.unregisterListener(this)
    }

    private class DismissListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
