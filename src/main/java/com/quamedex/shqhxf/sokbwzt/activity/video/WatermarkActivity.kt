/*
 * Lets the user place image or text stickers over a video preview and burns them into the video
 * with FFmpeg. Three pickers (typeface, color, image) feed the selected text sticker through
 * applyStickerStyle, and selecting a text sticker copies its values back into the typeface and
 * color pickers and the seek bar. onPlayerStopped resizes the sticker canvas to the video's aspect
 * ratio, which lets export scale a snapshot of that canvas to video pixels. onExportVideo renders
 * and saves that snapshot on a worker thread, then runs an FFmpeg overlay on the UI thread; the
 * result is handled by onSaveFinish or onSaveError.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.filter.nicevideoplayer.NiceVideoFilterPlayer
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.adapter.WatermarkAdapter
import com.quamedex.shqhxf.sokbwzt.adapter.WatermarkColorAdapter
import com.quamedex.shqhxf.sokbwzt.adapter.WatermarkTypefaceAdapter
import com.quamedex.shqhxf.sokbwzt.decoration.GridSpacingDecoration
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.marvhong.videoeffect.stickers.StickerView
import com.marvhong.videoeffect.stickers.Sticker
import com.marvhong.videoeffect.stickers.StickerUtils
import com.marvhong.videoeffect.stickers.TextInputDialog
import com.marvhong.videoeffect.stickers.TextSticker
import com.marvhong.videoeffect.stickers.TypefaceItem
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.quexin.pickmedialib.MediaUtils

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import org.jetbrains.anko.startActivity

import zxs.yq.cyboxlifeee.R

import kotlin.concurrent.thread

class WatermarkActivity: BaseFunctionActivity() {

    /**
     * The adapters hold the current picker selections, read through checkData when a sticker is
     * styled or created; they are lateinit and assigned in the init methods, so the listeners that
     * read them only work once initData has run.
     */
    private lateinit var mWatermarkAdapter: WatermarkAdapter
    private lateinit var mTypefaceAdapter: WatermarkTypefaceAdapter
    private lateinit var mColorAdapter: WatermarkColorAdapter

    override fun getLayoutId(): Int = R.layout.activity_fun_watermark

    /**
     * initListeners may run before the adapters exist because its callbacks only touch the
     * adapters when a user event fires, which cannot happen before setup finishes.
     */
    override fun initView() {
        super.initView()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频文字")
        showBanner(findViewById<FrameLayout>(R.id.lytTop), findViewById<FrameLayout>(R.id.lytBottom))
        initListeners()
        initTypefaceList()
        initColorList()
        initWatermarkList()
    }

    /**
     * Fits the sticker canvas inside its current bounds at the video's aspect ratio. Example: a
     * 1920x1080 video (1.78) in a 1000x1000 view takes the first branch, giving 1000x562; a
     * 1080x1920 video (0.56) takes the else branch, giving 562x1000.
     */
    override fun onPlayerStopped() {
        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        val videoPlayer = findViewById<NiceVideoFilterPlayer>(R.id.video_player)

        val params = stickerView.layoutParams
        val targetAspectRatio = videoPlayer.videoWidth.toFloat() / videoPlayer.videoHeight.toFloat()
        val viewAspectRatio = stickerView.width.toFloat() / stickerView.height.toFloat()
        if (targetAspectRatio > viewAspectRatio){
            params.width = stickerView.width
            params.height = (stickerView.width/targetAspectRatio).toInt()
        }else{
            params.width = (targetAspectRatio*stickerView.height).toInt()
            params.height = stickerView.height
        }
        stickerView.layoutParams = params
    }

    private fun initListeners() {
        // When a text sticker is selected, its values are pushed back into the pickers, so the
        // next picker change restyles it starting from its own settings.
        findViewById<StickerView>(R.id.sticker_view).setOnCheckStickerListener(object : StickerView.OnCheckStickerListener{
            override fun onCheckSticker(sticker: Sticker?) {
                if (sticker is TextSticker){
                    mTypefaceAdapter.setSelectedPosition(mTypefaceAdapter.getItemPosition(sticker.getTypeface()))
                    mColorAdapter.setSelectedPosition(mColorAdapter.getItemPosition(sticker.getTextColor()))
                    val seekBar = findViewById<SeekBar>(R.id.sb_opacity)
                    // Subtracting 55 inverts the +55 applied when a text sticker is created and
                    // when its style is applied; a sticker value of 80 puts the seek bar at 25.
                    seekBar.progress = sticker.getAlpha() - 55
                }
            }
        })

        // Switches the control panel between the image grid and the text controls; only one of the
        // two is visible at a time.
        findViewById<RadioGroup>(R.id.rgSticker).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when(checkedId){
                    R.id.rb_watermark_icon -> {
                        findViewById<LinearLayout>(R.id.lylControl).setBackgroundColor(Color.TRANSPARENT)
                        findViewById<ConstraintLayout>(R.id.cl_watermark_text).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler_watermark).visibility = View.VISIBLE
                    }

                    R.id.rb_watermark_text -> {
                        findViewById<LinearLayout>(R.id.lylControl).setBackgroundColor(Color.TRANSPARENT)
                        findViewById<ConstraintLayout>(R.id.cl_watermark_text).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler_watermark).visibility = View.GONE
                    }
                }
            }

        })

        findViewById<SeekBar>(R.id.sb_opacity).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                return
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                return
            }

            // Style is applied only when the drag ends, not on every progress tick, so the sticker
            // is redrawn once per drag.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                applyStickerStyle()
            }
        })

        findViewById<QMUIAlphaImageButton>(R.id.btnInputText).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Empty input only shows a toast; super.onConfirm and sticker creation are reached only
                // when the text is non-empty.
                val dialog = TextInputDialog(context)
                dialog.setCallback(object : TextInputDialog.Callback(){
                    override fun onConfirm(dialog: TextInputDialog) {
                        val text: String = dialog.getText()
                        if (text.isEmpty()) {
                            val toast: Toast = Toast.makeText(this@WatermarkActivity, "请输入文字！", Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            super.onConfirm(dialog)
                            // The new text sticker takes the current color, typeface and seek-bar
                            // value plus 55, the same values applyStickerStyle would later set, so
                            // creating and restyling agree.
                            StickerUtils.addTextSticker(
                                findViewById<StickerView>(R.id.sticker_view),
                                text,
                                mColorAdapter.getSelectedItem(),
                                mTypefaceAdapter.getSelectedItem(),
                                findViewById<SeekBar>(R.id.sb_opacity).progress + 55
                            )
                        }
                    }
                })
                dialog.show()
            }
        })
    }

    private fun initColorList() {
        mColorAdapter = WatermarkColorAdapter()
        mColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Restyling happens only when setSelectedPosition returns true, so a click that
                // the adapter does not accept as a new selection leaves the sticker untouched.
                if (mColorAdapter.setSelectedPosition(position)){
                    applyStickerStyle()
                }
            }
        })
        val recyclerViewColor = findViewById<RecyclerView>(R.id.recycler_color)
        // Seven columns lay the 21 palette colors out as three full rows; the spacing decoration
        // below is given the same column count of 7.
        recyclerViewColor.layoutManager = GridLayoutManager(context, 7)
        recyclerViewColor.addItemDecoration(
            GridSpacingDecoration(
                7,
                QMUIDisplayHelper.dp2px(activity, 10),
                QMUIDisplayHelper.dp2px(activity, 10)
            )
        )
        (recyclerViewColor.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recyclerViewColor.adapter = mColorAdapter
        // List positions come from buildColorList's order, and getItemPosition in the sticker
        // listener relies on the same list to find a sticker's color.
        mColorAdapter.setNewInstance(buildColorList())
    }

    /**
     * Fixed palette of 21 colors, with white at position 0 and black at position 1.
     */
    private fun buildColorList(): ArrayList<Int> {
        val colorList = ArrayList<Int>()
        colorList.add(Color.WHITE)
        colorList.add(Color.BLACK)
        colorList.add(Color.parseColor("#f44336"))
        colorList.add(Color.parseColor("#e91e63"))
        colorList.add(Color.parseColor("#9c27b0"))
        colorList.add(Color.parseColor("#673ab7"))
        colorList.add(Color.parseColor("#3f51b5"))
        colorList.add(Color.parseColor("#2196f3"))
        colorList.add(Color.parseColor("#03a9f4"))
        colorList.add(Color.parseColor("#00bcd4"))
        colorList.add(Color.parseColor("#009688"))
        colorList.add(Color.parseColor("#4caf50"))
        colorList.add(Color.parseColor("#8bc34a"))
        colorList.add(Color.parseColor("#cddc39"))
        colorList.add(Color.parseColor("#ffeb3b"))
        colorList.add(Color.parseColor("#ffc107"))
        colorList.add(Color.parseColor("#ff9800"))
        colorList.add(Color.parseColor("#ff5722"))
        colorList.add(Color.parseColor("#795548"))
        colorList.add(Color.parseColor("#9e9e9e"))
        colorList.add(Color.parseColor("#607d8b"))
        return colorList
    }

    private fun initWatermarkList() {
        // registerForActivityResult is only allowed before the activity is started, which is why
        // the launcher is created during setup rather than inside the click handler.
        val launcher = registerForActivityResult(MediaPickerContract(),
            object : ActivityResultCallback<MediaPickerResult> {
                override fun onActivityResult(result: MediaPickerResult) {
                    if (result.isPicker()) {
                        // The blocking progress dialog prevents further interaction while the
                        // picked image is decoded on a background thread.
                        showUncancelableProgress("")
                        thread {
                            val bitmap = ImageUtils.loadBitmap(
                                result.getFirstPath()
                            )
                            val drawable = BitmapDrawable(resources, bitmap)
                            // The drawable is built off the main thread, but adding the sticker
                            // and closing the dialog touch views, so both are posted back to the
                            // UI thread.
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    dismissProgressDialog()
                                    StickerUtils.addImageSticker(findViewById<StickerView>(R.id.sticker_view), drawable)
                                }
                            })
                        }
                    }
                }
            })
        mWatermarkAdapter = WatermarkAdapter()
        mWatermarkAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Position 0 opens the media picker for a custom image; every other item is cast
                // to Int and loaded as a drawable resource id.
                if (position == 0){
                    launcher.launch(
                        MediaPickerParameter()
                            .statusThemeDark()
                            .pageColor(Color.parseColor("#232323"))
                    )
                }else{
                    val item = mWatermarkAdapter.getItem(position)
                    val drawable = ContextCompat.getDrawable(activity, (item as Int))
                    StickerUtils.addImageSticker(findViewById<StickerView>(R.id.sticker_view), drawable)
                }
            }
        })
        val recyclerViewWatermark = findViewById<RecyclerView>(R.id.recycler_watermark)
        recyclerViewWatermark.layoutManager = GridLayoutManager(context, 4)
        (recyclerViewWatermark.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recyclerViewWatermark.adapter = mWatermarkAdapter
    }

    private fun initTypefaceList() {
        mTypefaceAdapter = WatermarkTypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (mTypefaceAdapter.setSelectedPosition(position)){
                    applyStickerStyle()
                }
            }
        })
        val recyclerViewTypeface = findViewById<RecyclerView>(R.id.recycler_typeface)
        // Typefaces scroll in a single horizontal row.
        recyclerViewTypeface.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (recyclerViewTypeface.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recyclerViewTypeface.adapter = mTypefaceAdapter
        loadTypefaces()
    }

    /**
     * The first four entries are fixed; every file under the assets folder "typeface" is appended
     * on a worker thread, named by its file name with ".ttf" removed, so "kai.ttf" becomes "kai".
     * The list is handed to the adapter on the UI thread only after all fonts load, so the worker
     * is the only thread that mutates it until then.
     */
    private fun loadTypefaces() {
        val typefaces = ArrayList<TypefaceItem>()
        typefaces.add(StickerUtils.getDefaultTypeface())
        typefaces.add(TypefaceItem("Serif", Typeface.SERIF))
        typefaces.add(TypefaceItem("Sans-Serif", Typeface.SANS_SERIF))
        typefaces.add(TypefaceItem("Monospace", Typeface.MONOSPACE))
        thread {
            val names = assets.list("typeface")
            if (names != null){
                for (name in names){
                    val typefaceName = name.replace(".ttf","")
                    val typeface = Typeface.createFromAsset(assets, "typeface/$name")
                    typefaces.add(TypefaceItem(typefaceName, typeface))
                }
            }
            runOnUiThread(object : Runnable{
                override fun run() {
                    mTypefaceAdapter.setList(typefaces)
                }
            })
        }
    }

    /**
     * Only a currently selected text sticker is restyled; image stickers and an empty selection
     * are ignored. The typeface, color and seek-bar value plus 55 (progress 0 gives 55) are read
     * from the pickers, applied to the sticker, and the view is invalidated so the change is
     * drawn.
     */
    private fun applyStickerStyle() {
        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        val sticker = stickerView.currentSticker
        if (sticker is TextSticker){
            val typeface = mTypefaceAdapter.getSelectedItem() as TypefaceItem
            sticker.setTypeface(typeface)
            val color = mColorAdapter.getSelectedItem()
            sticker.setTextColor(color)
            // The opacity seek bar starts 55 below the sticker's value
            val alpha = findViewById<SeekBar>(R.id.sb_opacity).progress + 55
            sticker.setAlpha(alpha)
            sticker.applyStyle()
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        }
    }

    /**
     * When isNoneSticker() returns true, only an error tip is shown and nothing is exported. Otherwise the
     * sticker view is locked for the export and stays locked until onSaveError unlocks it or
     * onSaveFinish closes the activity.
     */
    override fun onExportVideo() {
        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        if (stickerView.isNoneSticker()){
            showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未添加水印，无需导出")
        }else{
            findViewById<StickerView>(R.id.sticker_view).setLocked(true)
            showProgress("正在导出")
            thread {
                val bitmap = findViewById<StickerView>(R.id.sticker_view).createBitmap()
                val matrix = Matrix()
                val videoPlayer = findViewById<NiceVideoFilterPlayer>(R.id.video_player)
                // The canvas already has the video's aspect ratio, so both factors are nearly
                // equal. A 1000x562 canvas over a 1920x1080 video gives 1.92 and about 1.92,
                // producing a bitmap at roughly video resolution that lines up with the frame when
                // overlaid.
                val scaleX = videoPlayer.videoWidth * 1.0f / bitmap.width
                val scaleY = videoPlayer.videoHeight * 1.0f / bitmap.height
                matrix.postScale(scaleX,scaleY)
                val destBitmap = Bitmap.createBitmap(bitmap,0,0, bitmap.width, bitmap.height, matrix, true)
                val destFilePath = ImageUtils.saveBitmap(context, destBitmap, App.getContext().cacheTempPath)
                Log.i("8989", "doExport: $destFilePath")
                runOnUiThread(object : Runnable{
                    override fun run() {
                        val videoPath = App.getContext().videoPath
                        val timeStamp = FileUtils.timeStamp()
                        val srcFilePath = this@WatermarkActivity.videoPath
                        // The output keeps the source file's extension: "/x/clip.mp4" yields
                        // ".mp4", so the result is written as VID_<timeStamp>.mp4 under the app's
                        // video folder; a file name without one also gives ".mp4".
                        val suffix = "." + srcFilePath.substringAfterLast('/').substringAfterLast('.', "mp4")
                        val commandVideo = "$videoPath/VID_$timeStamp$suffix"
                        Log.i("8989", "doExport: $commandVideo")
                        // Overlay the rendered watermark image onto the source video
                        val commandList = RxFFmpegCommandList()
                        // Input order matters: the source video is the first input and the
                        // watermark image the second, so the FFmpeg overlay filter draws the image
                        // over the video at its default top-left position, matching the full-frame
                        // scaled bitmap; the output path comes last.
                        commandList.append("-i")
                        commandList.append(this@WatermarkActivity.videoPath)
                        commandList.append("-i")
                        commandList.append(destFilePath)
                        commandList.append("-filter_complex")
                        commandList.append("overlay")
                        commandList.append(commandVideo)
                        // The command runs through RxFFmpeg, and its progress is subscribed to
                        // with the subscriber built by createSubscriber for the output path.
                        RxFFmpegInvoke.getInstance()
                            .runCommandRxJava(commandList.build())
                            .subscribe(createSubscriber(commandVideo))
                    }
                })
            }
        }
    }

    /**
     * On success the saved path is passed to the helper call, a toast is shown and the activity
     * finishes, so the sticker view is never unlocked on this path.
     */
    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanFile(context, savePath)
        val toast = Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

    /**
     * A null or empty message falls back to a generic failure text; confirming the dialog unlocks
     * the sticker view so the user can edit the stickers and export again.
     */
    override fun onSaveError(message: String?) {
        val builder = QMUIDialog.MessageDialogBuilder(context)
        builder.setMessage(if (message.isNullOrEmpty()) "添加水印失败，视频有误或格式不支持！" else message)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.addAction("确定",object : QMUIDialogAction.ActionListener{
            override fun onClick(dialog: QMUIDialog, which: Int) {
                findViewById<StickerView>(R.id.sticker_view).setLocked(false)
                dialog.dismiss()
            }
        })
        builder.show()
    }

    companion object{
        /**
         * A null context is silently ignored; otherwise the video path is passed under the extra
         * key "Video".
         */
        fun start(context: Context?, media: String) {
            if (context != null) {
                context.startActivity<WatermarkActivity>("Video" to media)
            }
        }
    }
}
