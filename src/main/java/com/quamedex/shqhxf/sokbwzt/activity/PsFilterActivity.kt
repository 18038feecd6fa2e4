/*
 * Hosts a photo-filter screen that shows one picture as both a plain image and a filterable
 * preview, with a horizontal list of filters below. Picking an entry stores its position in
 * selectedIndex; the first four positions call applyFilter at once, while later ones go through
 * requestUnlock. The overridden applyFilter updates the list's highlight and the preview's filter
 * after the base class has run. Saving renders the preview on a worker thread, writes it to a
 * cache path and then opens PsSaveActivity with that path.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.adapter.FullFilterTypeAdapter
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView

import org.jetbrains.anko.startActivity
import zxs.yq.cyboxlifeee.R
import kotlin.concurrent.thread

class PsFilterActivity : BaseActivity() {

    companion object {

        /**
         * Does nothing when context is null; otherwise it starts the screen with the picture
         * string under the "Picture" extra.
         */
        fun launch(context: Context?, picture: String) {
            context?.apply {
                startActivity<PsFilterActivity>("Picture" to picture)
            }
        }

        /**
         * Builds the same intent as launch under the same "Picture" key, so the two entry points
         * stay interchangeable.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsFilterActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    /**
     * Holds -1 until the first click. It is set before applyFilter or requestUnlock runs, and
     * applyFilter reads it later.
     */
    private var selectedIndex = -1

    private lateinit var filterAdapter: FullFilterTypeAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_filter
    }

    override fun initView() {
        if (shouldSkipInit()) return
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("滤镜")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image)
                .setOnClickListener { saveImage() }
        loadPicture({ showPicture(it) }, { showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误") }
        )
        filterAdapter = FullFilterTypeAdapter()
        filterAdapter.setOnItemClickListener { _, _, i ->
            if (filterAdapter.getSelectedPosition() == i) return@setOnItemClickListener
            selectedIndex = i
            // The first four filters are applied directly, the others go through requestUnlock()
            if (selectedIndex < 4) applyFilter() else requestUnlock()
        }
        findViewById<RecyclerView>(ViewIds.recycler_filter).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_filter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_filter).adapter = filterAdapter
        showBanner(findViewById(ViewIds.fl_container1), findViewById(ViewIds.fl_container2))
    }

    override fun applyFilter() {
        super.applyFilter()
        // The work is posted to the main thread's queue, so the highlight and the preview's filter
        // change together after the base call.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            filterAdapter.setSelectedPosition(selectedIndex)
            findViewById<MagicImageView>(ViewIds.magic_image).setFilter(filterAdapter.getItem(selectedIndex))
        }
    }

    private fun showPicture(bitmap: Bitmap) {
        findViewById<MagicImageView>(ViewIds.magic_image).setZOrderOnTop(false)
        // Sizing is posted so that it runs once the container has been laid out and has a real
        // width and height.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            // Fit the preview into the container while keeping the bitmap's aspect ratio
            val params = findViewById<MagicImageView>(ViewIds.magic_image).layoutParams
            val scale = bitmap.width.toFloat() / bitmap.height.toFloat()
            // Example: a 1200x800 bitmap has a scale of 1.5 and a 1080x1440 container has 0.75.
            // Since 1.5 > 0.75, the image is fitted to the width, giving 1080x720.
            if (scale > findViewById<FrameLayout>(ViewIds.fl_picture).width / findViewById<FrameLayout>(ViewIds.fl_picture).height.toFloat()) {
                params.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                params.height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / scale).toInt()
            } else {
                params.width = (findViewById<FrameLayout>(ViewIds.fl_picture).height * scale).toInt()
                params.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            findViewById<MagicImageView>(ViewIds.magic_image).layoutParams = params
            findViewById<MagicImageView>(ViewIds.magic_image).setImageBitmap(bitmap)
            // The plain image gets the same size as the preview, so the two views line up exactly.
            val originalParams = findViewById<ImageView>(ViewIds.image_original).layoutParams
            originalParams.width = params.width
            originalParams.height = params.height
            findViewById<ImageView>(ViewIds.image_original).layoutParams = originalParams
            findViewById<ImageView>(ViewIds.image_original).setImageBitmap(bitmap)
        }
    }

    private fun saveImage() {
        // With no filter applied there is nothing new to save, so the screen simply closes.
        if (findViewById<MagicImageView>(ViewIds.magic_image).filterType == MagicFilterType.NONE) {
            finish()
        } else {
            showDefaultProgress()
            thread {
                findViewById<MagicImageView>(ViewIds.magic_image).commit()
                Thread.sleep(1000)
                // The bitmap is read only after a fixed one-second pause that follows the
                // preceding call.
                val url: String = ImageUtils.saveBitmap(context, findViewById<MagicImageView>(ViewIds.magic_image).bitmap, App.getContext().cacheTempPath)
                // Navigation and finish must run on the UI thread, so they are posted back from
                // the worker thread.
                runOnUiThread {
                    dismissProgressDialog()
                    if (callingActivity != null) setResult(RESULT_OK, buildResultIntent(url)) else PsSaveActivity.start(activity, url)
                    finish()
                }
            }
        }
    }
}
