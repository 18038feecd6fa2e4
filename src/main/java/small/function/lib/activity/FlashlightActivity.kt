/*
 * Runs a flashlight screen where tapping the icon turns the torch on or off and animates the icon.
 * A tap plays a bounce and asks for the CAMERA permission. Once it is granted, FlashlightUtils
 * switches the light, and its callback posts work to the main thread that plays a pulse, swaps the
 * icon, starts a scale effect and flips flashOff. flashOff is the only state shared by these
 * steps, so it must flip exactly once per completed switch. Leaving the screen while the light is
 * on switches it again after a short fade, and both opening and closing use custom transitions.
 */
package small.function.lib.activity

import android.Manifest
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.quexin.pickmedialib.util.PermissionUtils
import small.function.lib.R
import small.function.lib.base.BaseActivity
import small.function.lib.util.FlashlightUtils

class FlashlightActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_flashlight
    }

    /**
     * Bound to the main looper, so the callback from FlashlightUtils can update views from
     * whatever thread it runs on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 手电筒状态
    private var flashOff = true

    /**
     * Shrinks the icon to 85% over 100 ms, then returns it to full size in the end action, giving
     * about 200 ms of tap feedback.
     */
    private fun playBounce() {
        findViewById<ImageView>(R.id.iv_flashlight).animate()
            .scaleX(0.85f)
            .scaleY(0.85f)
            .setDuration(100)
            .withEndAction(object : Runnable {
                override fun run() {
                    findViewById<ImageView>(R.id.iv_flashlight).animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(100)
                        .start()
                }
            }).start()
    }

    private fun playPulse() {
        // The posted runnable runs after the caller finishes, and by then toggleFlashlight has
        // already flipped flashOff. So switching on rotates the icon to 360 and switching off
        // rotates it back to 0. Because the rotation target is absolute, repeated taps alternate
        // between these two angles and do not keep adding turns.
        mainHandler.post(object : Runnable {
            override fun run() {
                findViewById<ImageView>(R.id.iv_flashlight).animate()
                    .rotation(if (flashOff) 0f else 360f)
                    .setDuration(300)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()

                // 放大比例
                val anim = ValueAnimator.ofFloat(1f, 1.2f, 1f)
                    .apply {
                        // The scale goes 1 to 1.2 and back to 1 within 200 ms. This is queued
                        // before the posted scaleIcon work, so both change the icon's scale around
                        // the same time.
                        duration = 200
                        addUpdateListener { animator ->
                            val value = animator.animatedValue as Float
                            findViewById<ImageView>(R.id.iv_flashlight).scaleX = value
                            findViewById<ImageView>(R.id.iv_flashlight).scaleY = value
                        }
                    }

                anim.start()
            }
        })
    }

    // 图标放大回弹
    private fun scaleIcon(enlarge: Boolean) {
        mainHandler.post(object : Runnable {
            override fun run() {
                // When enlarging, the icon grows to 1.2 and the end action brings it back to 1.
                // When shrinking, it only settles at 1.0 and there is no second step.
                val targetScale = if (enlarge) 1.2f else 1.0f

                // 放大
                findViewById<ImageView>(R.id.iv_flashlight).animate()
                    .scaleX(targetScale)
                    .scaleY(targetScale)
                    .setDuration(200)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction(object : Runnable {
                        override fun run() {
                            // 回弹至原始大小
                            if (enlarge) {
                                findViewById<ImageView>(R.id.iv_flashlight).animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(200)
                                    .start()
                            }
                        }
                    }).start()
            }
        })
    }

    // 切换手电筒并更新图标
    private fun toggleFlashlight() {
        // Passes the current flashOff value. The result argument of the callback is not read, so
        // the icon and flashOff change each time the callback arrives, whatever it reports.
        FlashlightUtils.getInstance().switchFlashlight(flashOff, object : FlashlightUtils.Callback {
            override fun onResult(isOff: Boolean) {
                mainHandler.post(object : Runnable {
                    override fun run() {
                        // 先触发播放动画
                        playPulse()

                        // 切换图标
                        if (flashOff) {
                            findViewById<ImageView>(R.id.iv_flashlight).setImageResource(R.drawable.ic_flashlight_on)
                            scaleIcon(true)
                            flashOff = false
                        } else {
                            findViewById<ImageView>(R.id.iv_flashlight).setImageResource(R.drawable.ic_flashlight_off)
                            scaleIcon(false)
                            flashOff = true
                        }
                    }
                })
            }
        })
    }

    override fun init() {
        // 窗口淡入
        window.decorView.rootView.alpha = 0f
        // The whole window starts transparent and fades in over 400 ms.
        window.decorView.rootView.animate().alpha(1f).setDuration(400)
            .setInterpolator(AccelerateDecelerateInterpolator()).start()
        // The icon starts hidden at half size and grows to full size with an overshoot over 500
        // ms.
        findViewById<ImageView>(R.id.iv_flashlight).apply {
            alpha = 0f
            scaleX = 0.5f
            scaleY = 0.5f
            animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(500)
                .setInterpolator(OvershootInterpolator())
                .start()
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_back).setOnClickListener {
            // finish is called only in the end action of the second animation, so the screen
            // closes about 200 ms after the tap.
            findViewById<QMUIAlphaImageButton>(R.id.ib_back).animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(100)
                .withEndAction(object : Runnable {
                    override fun run() {
                        findViewById<QMUIAlphaImageButton>(R.id.ib_back).animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100)
                            .withEndAction(object : Runnable {
                                override fun run() {
                                    finish()
                                }
                            }).start()
                    }

                }).start()
        }

// 绑定点击事件
        findViewById<ImageView>(R.id.iv_flashlight).setOnClickListener {
            playBounce()
            // toggleFlashlight runs only from onGranted, so nothing is switched if the permission
            // is refused.
            PermissionUtils.requestPermissions(activity, "手电筒", object : PermissionUtils.Callback {
                override fun onGranted() {
                    toggleFlashlight()
                }
            }, Manifest.permission.CAMERA)
        }
    }

    // 自定义返回动画
    override fun finish() {
        super.finish()
        // Called after super.finish so that the custom exit animation replaces the default one.
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit)
    }

    protected override fun onDestroy() {
        // 手电筒开着时淡出图标并关闭手电筒
        if (!flashOff) {
            // super.onDestroy is called right after this animation starts, so the switch-off runs
            // from the end action once the 200 ms fade has finished.
            findViewById<ImageView>(R.id.iv_flashlight).animate()
                .alpha(0f)
                .scaleX(0.5f).scaleY(0.5f)
                .setDuration(200)
                .withEndAction(object : Runnable {
                    override fun run() {
                        toggleFlashlight()
                    }
                }).start()
        }
        super.onDestroy()
    }

    protected override fun onStart() {
        // Runs on every start, including returns from the background, and applies the custom enter
        // animation each time.
        super.onStart()
        // 自定义启动动画
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit)
    }

}
