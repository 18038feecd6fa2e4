/*
 * Lets the user place text stickers over a loaded picture and export the combined image. The
 * picture is loaded, scaled to fit its frame, and the sticker layer is resized to cover exactly
 * the same area. A radio group switches between the typeface, color and opacity panels. Each
 * control restyles the currently selected TextSticker and is also read when a new sticker is
 * added. Selecting a sticker copies its typeface and opacity back into the controls. saveCheck,
 * posted from onWindowReady, locks the stickers and merges them onto the picture on a worker
 * thread. It then either returns the file as an activity result or opens PsSaveActivity.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.adapter.TypefaceAdapter
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.quamedex.shqhxf.sokbwzt.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.stickers.TextStickerUtils
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity
import zxs.yq.cyboxlifeee.R

class PsTxtActivity : BaseActivity() {

    companion object {
        /**
         * Shared entry point, so callers can start this screen or build an intent for it without
         * an instance.
         */
        val launcher = Launcher()
    }

    private lateinit var typefaceAdapter: TypefaceAdapter
    /**
     * Starts as cyan. It is shared by both color controls and is used for every sticker created in
     * showTextInputDialog, so new text takes the last picked color.
     */
    private var textColor: Int = Color.rgb(0, 255, 255)

    override fun getLayoutId(): Int = R.layout.activity_ps_txt

    override fun initView() {
        // When the base class asks to skip setup, the screen is left without controls or picture.
        if (shouldSkipInit())
            return

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).apply {
            setTitle("文字")
            addLeftBackImageButton().setOnClickListener { finish() }

            addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image).setOnClickListener {
                // When isNoneSticker() is true the screen closes without saving; otherwise a save is
                // requested.
                if (this@PsTxtActivity.findViewById<StickerView>(ViewIds.sticker).isNoneSticker())
                    finish()
                else
                    requestSave()
            }
        }

        // On success the bitmap goes to fitImageToSticker; on failure an error tip is anchored to
        // the top bar instead.
        loadPicture({ bitmap: Bitmap -> fitImageToSticker(bitmap) }, { showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误") })

        setupControls()
        showBanner(findViewById<FrameLayout>(ViewIds.fl_first), findViewById<FrameLayout>(ViewIds.fl_second))
    }

    /**
     * The saveCheck call is posted to the top bar's queue, so it runs after the current pass of
     * the main thread rather than inside this callback.
     */
    override fun onWindowReady() {
        super.onWindowReady()

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post { saveCheck() }
    }

    class Launcher {
        /**
         * Does nothing when context is null. Both methods pass the picture under the same
         * "Picture" key.
         */
        fun start(context: Context?, picture: String) {
            context?.apply { startActivity<PsTxtActivity>("Picture" to picture) }
        }

        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsTxtActivity::class.java).apply { putExtra("Picture", picture) }
        }
    }

    /**
     * Must run before any list click, because the typeface listener and showTextInputDialog both
     * use the lateinit typefaceAdapter set here.
     */
    private fun setupControls() {
        typefaceAdapter = TypefaceAdapter()
        typefaceAdapter.setOnItemClickListener { adapter, view, position ->
            if (typefaceAdapter.setSelectedPosition(position)) {
                val stickerView = findViewById<StickerView>(ViewIds.sticker)
                val sticker = stickerView.getCurrentSticker()
                if (sticker is TextSticker) {
                    sticker.setTypeface(typefaceAdapter.getItem(position))
                    sticker.resizeText()
                    findViewById<StickerView>(ViewIds.sticker).invalidate()
                }
            }
        }

        findViewById<RecyclerView>(ViewIds.recycler_typeface).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_typeface).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false;
        findViewById<RecyclerView>(ViewIds.recycler_typeface).adapter = typefaceAdapter

        findViewById<ColorPickerView>(ViewIds.color_picker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                // The main picker rebuilds the second color bar as a black to chosen color to
                // white range. textColor is then read back from that bar rather than taken
                // straight from the picker.
                findViewById<ColorPickerView>(ViewIds.color_list).setColors(Color.BLACK, color, Color.WHITE)
                textColor = findViewById<ColorPickerView>(ViewIds.color_list).getColor()
                var stickerView = findViewById<StickerView>(ViewIds.sticker)
                val sticker = stickerView.getCurrentSticker()
                if (sticker is TextSticker) {
                    sticker.setTextColor(textColor)
                    findViewById<StickerView>(ViewIds.sticker).invalidate()
                }
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {
            }
        })

        findViewById<ColorPickerView>(ViewIds.color_list).setColors(Color.BLACK, textColor, Color.WHITE)
        findViewById<ColorPickerView>(ViewIds.color_list).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                textColor = color
                var stickerView = findViewById<StickerView>(ViewIds.sticker)
                val sticker = stickerView.getCurrentSticker()
                if (sticker is TextSticker) {
                    sticker.setTextColor(textColor)
                    findViewById<StickerView>(ViewIds.sticker).invalidate()
                }
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {
            }
        })

        findViewById<SeekBar>(ViewIds.sb_alpha).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.tv_alpha).setText(progress.toString() + "%")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var stickerView = findViewById<StickerView>(ViewIds.sticker)
                val sticker = stickerView.getCurrentSticker()
                if (sticker is TextSticker) {
                    // Maps progress onto a 55 to 255 alpha range. For example, progress 0 gives
                    // 55, 50 gives 155 and 100 gives 255. The sticker is only updated when the
                    // drag ends, while the label follows every step.
                    sticker.setAlpha(55 + findViewById<SeekBar>(ViewIds.sb_alpha).getProgress() * 2)
                    findViewById<StickerView>(ViewIds.sticker).invalidate()
                }
            }
        })

        findViewById<StickerView>(ViewIds.sticker).setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onCheckSticker(currentSticker: Sticker?) {
                if (currentSticker is TextSticker) {
                    typefaceAdapter.setSelectedItem(currentSticker.getTypeface())
                    // Inverse of the mapping used when dragging and when adding text. For example,
                    // an alpha of 155 sets progress (155 - 55) / 2 = 50.
                    findViewById<SeekBar>(ViewIds.sb_alpha).setProgress((currentSticker.getAlpha() - 55) / 2)
                }
            }
        })

        findViewById<QMUIAlphaImageButton>(ViewIds.btn_add_txt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showTextInputDialog()
            }
        })

        findViewById<RadioGroup>(ViewIds.rg_txt).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_txt1 -> {
                    findViewById<RecyclerView>(ViewIds.recycler_typeface).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.ll_txt).visibility = View.GONE

                    findViewById<SeekBar>(ViewIds.sb_alpha).visibility = View.GONE
                    findViewById<TextView>(ViewIds.tv_alpha).visibility = View.GONE
                }
                R.id.rb_txt2 -> {
                    findViewById<RecyclerView>(ViewIds.recycler_typeface).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_txt).visibility = View.VISIBLE

                    findViewById<SeekBar>(ViewIds.sb_alpha).visibility = View.GONE
                    findViewById<TextView>(ViewIds.tv_alpha).visibility = View.GONE
                }
                R.id.rb_txt3 -> {
                    findViewById<RecyclerView>(ViewIds.recycler_typeface).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_txt).visibility = View.GONE

                    findViewById<TextView>(ViewIds.tv_alpha).visibility = View.VISIBLE
                    findViewById<SeekBar>(ViewIds.sb_alpha).visibility = View.VISIBLE
                }
            }
        }

        loadTypefaces()
    }

    private fun loadTypefaces() {
        // Building typefaces reads font files from assets, so it is done on a worker thread. Only
        // the finished list is handed to the adapter, on the main thread.
        thread {
            val typefaceList = mutableListOf<Typeface>()
            // The default typeface is always at index 0. If the assets "typeface" folder lists
            // nothing or returns null, it is the only choice.
            typefaceList.add(Typeface.DEFAULT)

            //加载assets里的字体
            val files = assets.list("typeface")
            if (files != null) {
                for (file in files) {
                    typefaceList.add(Typeface.createFromAsset(assets, "typeface/$file"))
                }
            }

            runOnUiThread {
                typefaceAdapter.setNewInstance(typefaceList)
            }
        }
    }

    private fun showTextInputDialog() {
        TextInputDialog(this).run {
            setOnConfirmListener(TextInputDialog.OnConfirmListener { dialog ->
                val text = dialog.getText()
                // Empty or null input shows a toast and returns before dismiss, so the dialog
                // stays open for another try.
                if (text == null || text.isEmpty()) {
                    Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                    return@OnConfirmListener
                }

                dialog.dismiss()
                // The new sticker takes the current textColor, the selected typeface and the same
                // 55 + progress * 2 alpha used by the opacity bar.
                TextStickerUtils.addTextSticker(findViewById<StickerView>(ViewIds.sticker),
                        text, textColor, typefaceAdapter.getSelectedItem(), 55 + findViewById<SeekBar>(ViewIds.sb_alpha).getProgress() * 2)
            })
            show()
        }
    }

    private fun fitImageToSticker(bitmap: Bitmap) {
        // Posted so that the frame has been measured before its width and height are read.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val params = findViewById<ImageView>(ViewIds.image).getLayoutParams()

            val imageRatio = bitmap.width.toFloat() / bitmap.height
            val windowRatio = findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / findViewById<FrameLayout>(ViewIds.fl_picture).height

            // Fits the image inside the frame while keeping its aspect ratio. For a 2000x1000
            // bitmap (ratio 2.0) in a 1080x1440 frame (ratio 0.75), the width wins: 1080x540. For
            // a 1000x2000 bitmap (ratio 0.5), the height wins: 720x1440.
            if (imageRatio > windowRatio) {
                params.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                params.height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / imageRatio).toInt()
            } else {
                params.width = (findViewById<FrameLayout>(ViewIds.fl_picture).height * imageRatio).toInt()
                params.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            findViewById<ImageView>(ViewIds.image).setLayoutParams(params)
            findViewById<ImageView>(ViewIds.image).setImageBitmap(bitmap)

            //更新贴图的大小
            var stickerViewParams = findViewById<StickerView>(ViewIds.sticker).getLayoutParams()
            // The sticker layer gets the image's exact size. This keeps the sticker bitmap the
            // same size as the displayed picture for mergeBitmap during save.
            stickerViewParams.width = params.width
            stickerViewParams.height = params.height
            findViewById<StickerView>(ViewIds.sticker).setLayoutParams(stickerViewParams)
        }

    }

    private fun saveCheck() {
        // Locks the stickers before capture, so they can't be moved or edited while the merge
        // runs.
        findViewById<StickerView>(ViewIds.sticker).setLocked(true)

        showDefaultProgress()
        thread {
            var drawable = findViewById<ImageView>(ViewIds.image).getDrawable()
            // The displayed drawable is cast to BitmapDrawable, so this relies on
            // fitImageToSticker having already set a bitmap on the image.
            val bitmap = ImageUtils.mergeBitmap((drawable as BitmapDrawable).getBitmap(), findViewById<StickerView>(ViewIds.sticker).createBitmap())
            val picture = ImageUtils.saveBitmap(context, bitmap, App.getContext().cacheTempPath)

            runOnUiThread {
                dismissProgressDialog()
                // A caller that used startActivityForResult gets RESULT_OK with the saved file.
                // Otherwise the file opens in PsSaveActivity. In both cases this screen finishes.
                if (callingActivity != null) setResult(RESULT_OK, buildResultIntent(picture)) else PsSaveActivity.start(activity, picture)
                finish()
            }
        }
    }

}
