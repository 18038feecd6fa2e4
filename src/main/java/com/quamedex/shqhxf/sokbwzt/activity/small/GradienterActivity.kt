/*
 * Spirit level screen built on the accelerometer and magnetic field sensors. Each new reading from
 * either sensor is combined with the latest stored reading of the other into a rotation matrix and
 * orientation angles. Pitch and roll are shown in degrees on two text views and passed in radians
 * to GradienterView_View. Sensor presence is checked once in initView, and listeners are
 * registered in onResume and removed in onStop only when both sensors exist. initView also runs
 * the entrance animations and shows the banners, and each update pulses both labels.
 */
package com.quamedex.shqhxf.sokbwzt.activity.small

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.activity_small_gradienter.*
import zxs.yq.cyboxlifeee.R

class GradienterActivity : BaseActivity(), SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    /**
     * False when either sensor is missing, and then no listener is ever registered or
     * unregistered.
     */
    private var hasSensors = true

    /**
     * Zero until the matching sensor first reports. The result of getRotationMatrix is ignored, so
     * when it cannot build a matrix the previous contents are used, which are zeros at first.
     */
    private var accelerometerValues = FloatArray(3)
    private var magnetometerValues = FloatArray(3)

    /**
     * Reused on every event instead of allocating new arrays per sensor update.
     */
    private val rotationMatrix = FloatArray(9)
    private val orientationAngles = FloatArray(3)

    override fun getLayoutId() = R.layout.activity_small_gradienter

    override fun initView() {

        window.decorView.rootView.alpha = 0f
        window.decorView.rootView.animate()
            .alpha(1f)
            .setDuration(400)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        topbar.setTitle("\u5e73\u8861\u4eea")
        val ibBack = topbar.addLeftBackImageButton()
        ibBack.setOnClickListener {
            // The back button shrinks to 0.9 and grows back before finish runs, so closing waits
            // for both 100 ms steps, about 200 ms.
            ibBack.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(100)
                .withEndAction {
                    ibBack.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(100)
                        .withEndAction { finish() }
                        .start()
                }
                .start()
        }

        GradienterView_View?.apply {
            alpha = 0f
            scaleX = 0.5f
            scaleY = 0.5f
            animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(600)
                .setInterpolator(OvershootInterpolator())
                .start()
        }

        tv_gradienter1?.alpha = 0f
        tv_gradienter2?.alpha = 0f
        tv_gradienter1?.animate()?.alpha(1f)?.setDuration(500)?.setStartDelay(200)?.start()
        tv_gradienter2?.animate()?.alpha(1f)?.setDuration(500)?.setStartDelay(200)?.start()

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        // When a sensor is missing, checkSensors also shows a dialog that stays until its button
        // is pressed.
        hasSensors = checkSensors()

        showBanner(fl_banner, fl_banner2)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onResume() {
        super.onResume()

        if (hasSensors) {
            sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager?.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        when (event?.sensor?.type) {
            // Copies the values, so the stored reading does not depend on the event object after
            // this call.
            Sensor.TYPE_ACCELEROMETER -> accelerometerValues = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> magnetometerValues = event.values.clone()
        }

        // Runs for events from either sensor, so each matrix pairs a fresh reading with the newest
        // stored reading of the other sensor.
        SensorManager.getRotationMatrix(
            rotationMatrix,
            null,
            accelerometerValues,
            magnetometerValues
        )
        // Fills azimuth, pitch and roll in radians at indices 0, 1 and 2.
        SensorManager.getOrientation(rotationMatrix, orientationAngles)

        updateLevel()
    }

    /**
     * Matches the registration in onResume, so a pause without a stop keeps the sensors running.
     */
    override fun onStop() {
        super.onStop()
        if (hasSensors) {
            sensorManager?.unregisterListener(this)
        }
    }

    // Tells the user when the accelerometer or the magnetic field sensor is missing.
    private fun checkSensors(): Boolean {
        if (accelerometer == null || magnetometer == null) {
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setCancelable(false).setMessage("\u672a\u68c0\u6d4b\u5230\u76f8\u5173\u7684\u4f20\u611f\u5668\uff0c\u6c34\u5e73\u4eea\u65e0\u6cd5\u8fd0\u4f5c\uff01")
                .addAction("\u786e\u8ba4", DismissListener)
                .show()
            return false
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun updateLevel() {
        // Roll is negated, then truncated toward zero. Example: roll -0.5236 rad negates to 30.0
        // degrees, giving 30. Pitch 0.1 rad is 5.73 degrees, which truncates to 5 and then negates
        // to -5.
        val degree = Math.toDegrees(-orientationAngles[2].toDouble()).toInt()
        val inclination = -Math.toDegrees(orientationAngles[1].toDouble()).toInt()

        // The first label shows the pitch-based value and the second shows the roll-based value.
        tv_gradienter1.text = "$inclination°"
        tv_gradienter2.text = "$degree°"

        // Runs on every sensor event, so at normal sensor rate the labels pulse continuously.
        pulseView(tv_gradienter1)
        pulseView(tv_gradienter2)

        // Passes radians, not the truncated degrees, with roll negated as in the label.
        GradienterView_View.setAngle(
            -orientationAngles[2].toDouble(),
            orientationAngles[1].toDouble()
        )
    }

    /**
     * Scales the view up to 1.1 for 100 ms, then back to 1 for 100 ms. A null view does nothing.
     */
    private fun pulseView(view: TextView?) {
        view?.animate()
            ?.scaleX(1.1f)
            ?.scaleY(1.1f)
            ?.setDuration(100)
            ?.withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(100)
                    .start()
            }
            ?.start()
    }
}
