/*
 * Shows the final picture and offers to save it to the gallery folder or share it. Saving copies
 * the file under its own name into App.getImgPath(), asks the media scanner to index it and sets
 * RESULT_OK while the screen stays open. Sharing sends a FileProvider URI with a read grant.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.quamedex.shqhxf.sokbwzt.App
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zxs.yq.cyboxlifeee.R
import java.io.File

/**
 * Where every picture tool ends: shows the edited picture, saves a copy under App.getImgPath() (then
 * RESULT_OK for a caller waiting on it) and shares the picture.
 */
class PsSaveActivity : BaseActivity() {
    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity(newIntent(context, picture))
        }

        fun newIntent(context: Context?, picture: String): Intent =
            Intent(context, PsSaveActivity::class.java).putExtra("Picture", picture)
    }

    override fun getLayoutId(): Int = R.layout.activity_ps_save

    override fun initView() {
        if (shouldSkipInit()) return
        val topBar = findViewById<QMUITopBarLayout>(R.id.top_bar)
        topBar.setTitle("保存")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        loadPicture({ findViewById<ImageView>(R.id.iv_picture).setImageBitmap(it) }, { showErrorTip(topBar, "图片错误") })
        findViewById<View>(R.id.btn_save).setOnClickListener {
            // The copy keeps the source file name, and overwrite = true replaces any earlier copy
            // with that name.
            val copy = File(App.getContext().imgPath, File(picture).name)
            File(picture).copyTo(copy, true)
            // Scanning makes the copied file visible to gallery apps through MediaStore.
            MediaScannerConnection.scanFile(this, arrayOf(copy.absolutePath), null, null)
            showToast("已保存到相册")
            // Only sets the result. The caller receives RESULT_OK when this screen is later
            // closed.
            setResult(RESULT_OK)
        }
        findViewById<View>(R.id.btn_share).setOnClickListener {
            // The authority must equal the FileProvider authority declared for this package, or
            // getUriForFile throws.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(picture))
            // The MIME type is always image/png, whatever the file format.
            val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(share, "分享"))
        }
    }
}
