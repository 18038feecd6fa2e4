package small.function.lib.util

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

/**
 * Switches the torch of the first camera that has a flash unit.
 */
class FlashlightUtils private constructor() {

    interface Callback {
        fun onResult(isOff: Boolean)
    }

    /** isOff: the torch is off now, so it is switched on (and the other way round). */
    fun switchFlashlight(isOff: Boolean, callback: Callback) {
        val context = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val id = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }
            if (id != null) {
                manager.setTorchMode(id, isOff)
                callback.onResult(!isOff)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback.onResult(isOff)
    }

    companion object {
        private val instance = FlashlightUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
