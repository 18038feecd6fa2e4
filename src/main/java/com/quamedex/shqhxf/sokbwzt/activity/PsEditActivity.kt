package com.quamedex.shqhxf.sokbwzt.activity

import android.graphics.Bitmap
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R
import kotlin.concurrent.thread

/**
 * Shared flow of the one-picture tools (crop, rotate, adjust, mosaic, blur): top bar with the title, back and
 * save; the picture is handed to showPicture; save writes editedBitmap() to the cache temp folder and opens
 * PsSaveActivity, or returns the path under "Picture" when the tool was started for a result.
 */
abstract class PsEditActivity : BaseActivity() {

    protected abstract val toolTitle: String

    protected abstract fun showPicture(bitmap: Bitmap)

    /** The edited picture, taken on the UI thread. */
    protected abstract fun editedBitmap(): Bitmap

    override fun initView() {
        if (shouldSkipInit()) return
        val topBar = findViewById<QMUITopBarLayout>(R.id.top_bar)
        topBar.setTitle(toolTitle)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image).setOnClickListener { requestSave() }
        loadPicture({ showPicture(it) }, { showErrorTip(topBar, "图片错误") })
    }

    override fun onWindowReady() {
        super.onWindowReady()
        val bitmap = editedBitmap()
        showDefaultProgress()
        thread {
            val path = ImageUtils.saveBitmap(context, bitmap, App.getContext().cacheTempPath)
            runOnUiThread {
                dismissProgressDialog()
                if (callingActivity != null) setResult(RESULT_OK, buildResultIntent(path)) else PsSaveActivity.start(activity, path)
                finish()
            }
        }
    }
}
