/*
 * Lets the user place a resizable vignette overlay over a picture and returns a saved result to
 * the caller. initViews wires the top bar and loads the picture into showPicture. It also lets a
 * SeekBar drive resizeVignette. showPicture sizes the image and the fl_vignette frame to the
 * fitted picture before the overlay is first shown. saveVignetteResult does its bitmap work on a
 * worker thread and hands the result back and finishes on the UI thread. createIntent is the entry
 * point, passing the picture under the "Picture" extra.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread
import zxs.yq.cyboxlifeee.R

class PsVignetteActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_vignette
    }

    override fun initView() {

        // Returning here leaves the top bar, picture and slider unwired.
        if (shouldSkipInit()) {
            return
        }

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("暗角");
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener {
            finish();
        }

        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            requestSave();
        }

        // The first lambda receives the loaded bitmap. The second runs on failure and shows an
        // error anchored to the top bar.
        loadPicture({
            showPicture(it)
        }, {
            showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "图片错误")
        })

        findViewById<SeekBar>(R.id.sb_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Resizing happens only when the finger lifts, not during a drag. Progress maps
            // inversely: 0 gives 1 (overlay twice the frame), 100 gives 0 (same size as the
            // frame), and 25 gives 0.75.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                resizeVignette(1 - findViewById<SeekBar>(R.id.sb_size).progress / 100f)
            }
        })

        showBanner(findViewById<FrameLayout>(R.id.fl_bottom), findViewById<FrameLayout>(R.id.fl_top));

    }

    override fun onWindowReady() {
        super.onWindowReady()

        // Posting defers the save until the top bar's queued work runs, after the views are
        // attached.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {

            saveVignetteResult();

        }

    }

    private fun saveVignetteResult() {

        showDefaultProgress()

        // Reading, cropping and writing happen off the UI thread. Only dismissLoading, setResult
        // and finish go back through runOnUiThread, so the result is set before finishing.
        thread {
            val image = findViewById<ImageView>(R.id.image)
            // The cast holds only while image shows a bitmap, as set by showPicture.
            val d = image.drawable as BitmapDrawable
            val bmp = d.bitmap
            // The crop uses the vignette frame's measured size, which showPicture made equal to
            // the displayed picture.
            val b = ImageUtils.mergeBitmap(bmp, ImageUtils.getViewBitmap(findViewById<FrameLayout>(R.id.fl_vignette)))

            val pictureUrl = ImageUtils.saveBitmapToFile(context, b, App.getContext().cacheTempPath)

            runOnUiThread {

                dismissProgressDialog()

                setResult(Activity.RESULT_OK, buildResultIntent(pictureUrl))

                finish()

            }

        }

    }

    /**
     * Each side grows by its fraction of fl_vignette, so a 400x300 frame with 0.75 gives 700x525.
     * It reads the live size, so it must run after fl_vignette is laid out.
     */
    private fun resizeVignette(progress: Float) {

        val layoutParams = findViewById<ImageView>(R.id.iv_vignette).layoutParams
        layoutParams.width = findViewById<FrameLayout>(R.id.fl_vignette).width + (findViewById<FrameLayout>(R.id.fl_vignette).width * progress).toInt()
        layoutParams.height = findViewById<FrameLayout>(R.id.fl_vignette).height + (findViewById<FrameLayout>(R.id.fl_vignette).height * progress).toInt()
        findViewById<ImageView>(R.id.iv_vignette).layoutParams = layoutParams
    }


    private fun showPicture(bitmap: Bitmap) {

        findViewById<FrameLayout>(R.id.fl_picture).post(Runnable {
            val layoutParams = findViewById<ImageView>(R.id.image).layoutParams

            // Fits the picture inside fl_picture while keeping its aspect ratio. A 1000x500 bitmap
            // (2.0) in an 800x1000 frame (0.8) is relatively wider, so it becomes 800x400. A
            // narrower picture fills the height instead.
            val bitmapScale = bitmap.width.toFloat() / bitmap.height
            if (bitmapScale > findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() / findViewById<FrameLayout>(R.id.fl_picture).height) {
                layoutParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
                layoutParams.height = (findViewById<FrameLayout>(R.id.fl_picture).width / bitmapScale).toInt()
            } else {
                layoutParams.width = (findViewById<FrameLayout>(R.id.fl_picture).height * bitmapScale).toInt()
                layoutParams.height = findViewById<FrameLayout>(R.id.fl_picture).height
            }
            findViewById<ImageView>(R.id.image).layoutParams = layoutParams
            findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)

            // The vignette frame matches the displayed picture, so the crop and the overlay share
            // its bounds.
            val cropLayoutParams = findViewById<FrameLayout>(R.id.fl_vignette).layoutParams
            cropLayoutParams.width = layoutParams.width
            cropLayoutParams.height = layoutParams.height
            findViewById<FrameLayout>(R.id.fl_vignette).layoutParams = cropLayoutParams

            // Posting waits until the new frame size is laid out before resizeVignette reads it.
            // The overlay then appears at double the frame size.
            findViewById<FrameLayout>(R.id.fl_vignette).post {


                resizeVignette(1f)
                findViewById<ImageView>(R.id.iv_vignette).visibility = View.VISIBLE
            }

        })


    }

    companion object {
        fun createIntent(context: Context?, picture: String): Intent {

            val intent = Intent(context, PsVignetteActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent

        }
    }
}
