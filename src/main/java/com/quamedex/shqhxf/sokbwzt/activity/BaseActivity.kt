package com.quamedex.shqhxf.sokbwzt.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.io.File

/**
 * Base of the picture editors: reads the picture path from the extra "Picture", loads it, and
 * holds the save and unlock gates (no ads: each gate runs its hook at once).
 */
abstract class BaseActivity : com.quamedex.shqhxf.sokbwzt.base.BaseActivity() {

    protected var picture: String = ""

    private val saveResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Reads the extra "Picture"; when it is missing or no file, tips and finishes, and returns true.
     */
    protected fun shouldSkipInit(): Boolean {
        picture = intent.getStringExtra("Picture") ?: ""
        if (picture.isEmpty() || !File(picture).isFile) {
            showToast("图片错误")
            finish()
            return true
        }
        return false
    }

    protected fun defaultRecordPath(): String = picture

    protected open fun initBaseViews() {
    }

    /**
     * Decodes the picture, scaled down to at most 2048 px a side.
     */
    protected fun loadPicture(onLoaded: (Bitmap) -> Unit, onError: () -> Unit) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(picture, options)
        options.inSampleSize = 1
        while (maxOf(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(picture, options)
        if (bitmap == null) onError() else onLoaded(bitmap)
    }

    /** Save gate. */
    protected fun requestSave() {
        onWindowReady()
    }

    /** The save gate's hook: requestSave is its only caller, so it runs on the user's save. */
    protected open fun onWindowReady() {
    }

    /** Unlock gate of the paid filters. */
    protected fun requestUnlock() {
        applyFilter()
    }

    protected open fun applyFilter() {
    }

    protected fun buildResultIntent(path: String): Intent = Intent().putExtra("Picture", path)

    protected fun getSaveLauncher(): ActivityResultLauncher<Intent> = saveResult
}
