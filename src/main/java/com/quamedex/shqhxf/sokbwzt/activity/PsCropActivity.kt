/*
 * Loads the picture into a CropImageView. On save, the view's cropped image becomes the picture
 * that PsEditActivity writes out.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.edmodo.cropper.CropImageView
import zxs.yq.cyboxlifeee.R

/** Crop: the picture in Edmodo's CropImageView; save keeps the part inside the crop window. */
class PsCropActivity : PsEditActivity() {
    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity(Intent(context, PsCropActivity::class.java).putExtra("Picture", picture))
        }
    }

    override val toolTitle = "裁剪"

    override fun getLayoutId(): Int = R.layout.activity_ps_crop

    override fun showPicture(bitmap: Bitmap) {
        findViewById<CropImageView>(R.id.crop_view).setImageBitmap(bitmap)
    }

    /**
     * Reads the crop region at save time, so whatever the window holds then is what gets saved.
     */
    override fun editedBitmap(): Bitmap = findViewById<CropImageView>(R.id.crop_view).croppedImage
}
