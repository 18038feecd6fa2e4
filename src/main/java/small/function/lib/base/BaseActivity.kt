package small.function.lib.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the library's screens: sets the layout from getLayoutId(), then calls init().
 */
abstract class BaseActivity : AppCompatActivity() {

    protected val activity: AppCompatActivity
        get() = this

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init()
    }
}
