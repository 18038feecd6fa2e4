/*
 * Shows a picture, lets the user place stickers over it, and then writes the merged result to a
 * cached file. The type strip on the top controls a sliding sticker panel, and tapping a sticker
 * adds it to the sticker view that lies over the image. The image and sticker views are sized to
 * the same box in showPicture, so sticker positions line up with the image when the two bitmaps
 * are merged. Saving locks the sticker view, merges off the main thread, and then either returns
 * the path to a caller that expects a result or opens PsSaveActivity.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.adapter.StickerAdapter
import com.quamedex.shqhxf.sokbwzt.adapter.StickerTypeAdapter
import com.quamedex.shqhxf.sokbwzt.decoration.GridSpacingDecoration
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.quamedex.shqhxf.sokbwzt.util.StickerLists
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.zero.magicshow.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_ps_sticker.*
import org.jetbrains.anko.startActivity
import zxs.yq.cyboxlifeee.R
import kotlin.concurrent.thread

class PsStickerActivity : BaseActivity() {
    private lateinit var mStickerAdapter : StickerAdapter
    private lateinit var mStickerTypeAdapter : StickerTypeAdapter
    companion object Launcher {
        fun start(context: Context?, picture: String) {
            // A null context makes this a silent no-op, with no error.
            context ?: return
            context.startActivity<PsStickerActivity>("Picture" to picture)
        }

        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsStickerActivity::class.java).apply {
                // Uses the same "Picture" extra key as start, so both launch paths give the
                // activity the same input.
                putExtra("Picture", picture)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ps_sticker

    override fun initView() {
        if (shouldSkipInit()) return
        topbar.setTitle("贴纸")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightImageButton(R.mipmap.ic_ps_save,R.id.top_bar_right_image).setOnClickListener {
            requestSave()
        }
        // The first lambda runs when the picture loads and the second shows an error tip; either
        // way the recyclers and banner are still set up.
        loadPicture({ bitmap ->
            showPicture(bitmap)
        }, {
            showErrorTip(topbar,"图片错误")
        })
        setupRecyclers()
        showBanner(sticker_type_layout,sticker_layout)
    }

    private fun setupRecyclers() {
        mStickerTypeAdapter = StickerTypeAdapter()
        // Tapping the selected type again closes the panel; any other type selects it and slides
        // the panel in if it is hidden.
        mStickerTypeAdapter.setOnItemClickListener { _, _, position ->
            if (mStickerTypeAdapter.selectedPosition == position) {
                hideStickerPanelIfVisible()
            }else {
                mStickerTypeAdapter.setSelectedPosition(position)
                // Only position 0 replaces the sticker list; other positions keep whatever list is
                // already shown.
                if (position == 0) {
                    mStickerAdapter.setNewInstance(StickerLists.getCopyrightIds())
                }
                if (fl_sticker.visibility != View.VISIBLE)
                    QMUIViewHelper.slideIn(fl_sticker,200,null,true, QMUIDirection.BOTTOM_TO_TOP)
            }
        }
        // Turning off change animations stops selected items from flashing each time the selection
        // is redrawn.
        recycler_sticker_type.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        (recycler_sticker_type.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_sticker_type.adapter = mStickerTypeAdapter
        mStickerAdapter = StickerAdapter()
        mStickerAdapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addSticker(sticker, mStickerAdapter.getItem(position))
        }
        // The span count of 5 must match the first argument of GridSpacingDecoration, or the
        // spacing is worked out for the wrong columns.
        recycler_sticker.layoutManager = GridLayoutManager(this,5)
        recycler_sticker.addItemDecoration(GridSpacingDecoration(5,QMUIDisplayHelper.dp2px(context,2),QMUIDisplayHelper.dp2px(context,2)))
        recycler_sticker.adapter = mStickerAdapter
        ib_sticker_close.setOnClickListener { hideStickerPanelIfVisible() }
    }

    /**
     * Returns false when it hid the panel and true when the panel was already hidden, so
     * back-press handling can use it to consume the event.
     */
    private fun hideStickerPanelIfVisible(): Boolean {
        if (fl_sticker.visibility == View.VISIBLE) {
            // Setting -1 clears the selection, so the next tap on any type counts as new and
            // reopens the panel.
            mStickerTypeAdapter.setSelectedPosition(-1)
            QMUIViewHelper.slideOut(fl_sticker, 200, null, true,
                QMUIDirection.TOP_TO_BOTTOM)
            return false
        }
        return true
    }

    override fun onWindowReady() {
        super.onWindowReady()
        topbar.post { saveSticker() }
    }

    override fun doOnBackPressed() {
        // The first back press only closes an open panel; the activity finishes only when no panel
        // is showing.
        if (hideStickerPanelIfVisible()) {
            super.doOnBackPressed()
        }
    }

    private fun saveSticker() {
        // With no stickers placed there is nothing to merge, so the activity just closes without
        // writing a file.
        if (sticker.isNoneSticker()){
            finish()
        }else {
            // Locks the sticker view before the background merge, so the stickers stay as they are
            // while their bitmap is built.
            sticker.setLocked(true)
            showDefaultProgress()
            thread {
                val bitmap = ImageUtils.mergeBitmap((image.drawable as BitmapDrawable).bitmap,sticker.createBitmap())
                val picture = ImageUtils.saveBitmap(context,bitmap,App.getContext().cacheTempPath)
                Log.d("TAG", "path:$picture")
                runOnUiThread {
                    dismissProgressDialog()
                    // A caller that expects a result gets the file path back; otherwise the path
                    // goes on to PsSaveActivity.
                    if (callingActivity != null) setResult(RESULT_OK, buildResultIntent(picture)) else PsSaveActivity.start(activity,picture)
                    finish()
                }
            }
        }
    }

    private fun showPicture(b: Bitmap) {
        // Posting waits for layout so fl_picture has a real width and height to fit against.
        fl_picture.post {
            val layoutParams = image.layoutParams
            val bw = b.width
            val bh = b.height
            val scale = bw / bh.toFloat()
            // Fits the image inside the frame. For example, a 2000x1000 bitmap has scale 2.0, and
            // a 1080x1500 frame has ratio 0.72. Because 2.0 > 0.72, the image gets width 1080 and
            // height 540.
            if (scale > fl_picture.width / fl_picture.height.toFloat()) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / scale).toInt()
            } else {
                layoutParams.width = (fl_picture.height * scale).toInt()
                layoutParams.height = fl_picture.height
            }
            image.layoutParams = layoutParams
            image.setImageBitmap(b)
            // The sticker view gets the same size as the image, so sticker coordinates match the
            // picture they are merged onto.
            val lp = sticker.layoutParams
            lp.width = layoutParams.width
            lp.height = layoutParams.height
            sticker.layoutParams = lp
        }
    }

}
