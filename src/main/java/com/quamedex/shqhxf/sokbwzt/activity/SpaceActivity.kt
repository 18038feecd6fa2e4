/*
 * Edits one picture through a series of tool screens and keeps a linear history of the resulting
 * file paths. initView puts the original path into recordPath, shows that bitmap in both image
 * views and wires a horizontal tool strip whose positions map to sub-activities started through
 * turnFunLauncher. Each tool returns either a new picture path, which is added to the history and
 * shown through Glide, or a ParamsModel whose mask, background, aspect ratio and padding are
 * applied to the preview frame. currentPosition indexes recordPath, and the two step buttons move
 * it back and forth.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.adapter.PsItemAdapter
import com.quamedex.shqhxf.sokbwzt.entity.ParamsModel
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.quamedex.shqhxf.sokbwzt.util.StickerLists
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread
import zxs.yq.cyboxlifeee.R

class SpaceActivity : BaseActivity() {
    /**
     * Paths of every editing step in order; index 0 is the original picture and currentPosition
     * selects the entry shown in imageUpdate.
     */
    private val recordPath = ArrayList<String>()
    private lateinit var adapter: PsItemAdapter
    private lateinit var turnFunLauncher: ActivityResultLauncher<Intent>
    /**
     * Starts at 0 to match the single entry that initView adds.
     */
    private var currentPosition = 0
    /**
     * Layout settings for the preview frame; they are passed to the canvas and ratio tools and
     * updated field by field in applyParams.
     */
    private var params = ParamsModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_space
    }

    /**
     * The order fixes the meaning of the positions handled in launchTool: index 0 is the filter
     * tool and index 5 is the ratio tool.
     */
    private fun getToolIcons(): ArrayList<Int> {
        return arrayListOf(
            R.mipmap.ic_space_btn01,
            R.mipmap.ic_space_btn02,
            R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04,
            R.mipmap.ic_space_btn05,
            R.mipmap.ic_space_btn06
        )
    }

    override fun initView() {
        // When this returns early, none of the views, listeners or launchers below are set up.
        if (shouldSkipInit()) {
            return
        }
        initBaseViews()
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("比例")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
            .setOnClickListener {
                requestSave()
            }

        //原始图片路径
        recordPath.add(defaultRecordPath())
        // Both views get the same bitmap, so the preview button swaps between identical images
        // until the first edit arrives.
        loadPicture(
            {
                findViewById<ImageView>(ViewIds.imageOriginal).setImageBitmap(it)//原始图
                findViewById<ImageView>(ViewIds.imageUpdate).setImageBitmap(it)
            }, {
                showErrorTip(findViewById(ViewIds.topBar), "图片错误")
            }
        )

        adapter = PsItemAdapter(getToolIcons())
        // Only taps on the item's R.id.qib_item child reach the listener, and the adapter position
        // picks the tool.
        adapter.addChildClickViewIds(R.id.qib_item)
        adapter.setOnItemChildClickListener { _, _, position ->
            launchTool(position)
        }
        findViewById<RecyclerView>(ViewIds.recyclerSpace).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.recyclerSpace).adapter = adapter
        adapter.addSpacing(20)

        initControls()
        showBanner(findViewById(ViewIds.flAd1), findViewById(ViewIds.flAd2))
    }

    override fun onWindowReady() {
        // Posting to the top bar runs the block after the pending layout pass, so flPicture is
        // captured at its laid-out size. Capture and save run on a worker thread, and the progress
        // dialog is dismissed on the UI thread before the save screen opens with the cached file.
        super.onWindowReady()
        //布局完成后截取图片并保存
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            showDefaultProgress()
            thread {
                val bitmap = ImageUtils.captureLayout(findViewById(ViewIds.flPicture))
                val app = App.getContext()
                val picture = ImageUtils.saveBitmap(
                    context, bitmap,
                    app.getCacheTempPath()
                )
                runOnUiThread {
                    dismissProgressDialog()
                    getSaveLauncher().launch(PsSaveActivity.newIntent(context, picture))
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initControls() {
        // Both step buttons start disabled because the history holds only the original.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = false
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = false

        // This button steps back one entry; disabling it at 0 keeps currentPosition from going
        // below the first index.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).setOnClickListener {
            currentPosition--
            if (currentPosition == 0) {
                findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = true
            showCurrentRecord()
        }

        // This button steps forward; disabling it at the last index keeps
        // recordPath[currentPosition] in range.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).setOnClickListener {
            currentPosition++
            if (currentPosition == recordPath.size - 1) {
                findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = true
            showCurrentRecord()
        }

        // While the button is held down the original replaces the edited image. Returning false
        // leaves the event unconsumed, so the button's own press handling still runs.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibPreview).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<ImageView>(ViewIds.imageOriginal).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.imageUpdate).visibility = View.GONE
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<ImageView>(ViewIds.imageOriginal).visibility = View.GONE
                findViewById<ImageView>(ViewIds.imageUpdate).visibility = View.VISIBLE
            }
            false
        }

        findViewById<SeekBar>(ViewIds.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, p: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.tvPosition).text = p.toString()

                params.paddingPercentage = p
                // Padding shrinks as the value rises. For example, with flPicture at 1080x1200 the
                // smaller side is 1080, and 1080/600 is 1.8. A value of 40 gives 1.8*60 = 108 px,
                // and a value of 100 gives 0. Before layout the width is 0, so the padding is 0.
                params.paddingV = (Math.min(findViewById<FrameLayout>(ViewIds.flPicture).width, findViewById<FrameLayout>(ViewIds.flPicture).height) / 600f * (100 - params.paddingPercentage)).toInt()
                params.paddingH = params.paddingV
                findViewById<ImageView>(ViewIds.imageUpdate).setPadding(params.paddingH, params.paddingV, params.paddingH, params.paddingV)
                findViewById<ImageView>(ViewIds.imageOriginal).setPadding(params.paddingH, params.paddingV, params.paddingH, params.paddingV)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // The two result checks are independent. RESULT_OK carries a new image path under
        // "Picture", and result code 1 carries a ParamsModel under "Model".
        turnFunLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val picturePath = it.data?.getStringExtra("Picture")
                addToHistory(picturePath)
            }
            if (it.resultCode == 1) {
                applyParams(it.data?.getParcelableExtra("Model"))
            }
        }
    }

    private fun showCurrentRecord() {
        // Using the current drawable as a placeholder keeps the old image visible while the
        // selected entry loads.
        Glide.with(context)
            .load(recordPath[currentPosition])
            .apply(StickerLists.selectedIndex)
            .placeholder(findViewById<ImageView>(ViewIds.imageUpdate).drawable)
            .into(findViewById(ViewIds.imageUpdate))
    }


    private fun launchTool(position: Int) {
        // Tools always edit the entry now on screen, even after stepping back. The canvas and
        // ratio tools also receive params. A position outside 0..5 leaves intent null, so nothing
        // launches.
        val path = recordPath[currentPosition]
        var intent: Intent? = null
        when (position) {
            0 -> {//滤镜
                intent = PsFilterActivity.createIntent(context, path)
            }

            1 -> {//画布
                intent = SpaceCanvasActivity.newIntent(context, path, params)
            }

            2 -> {//模糊
                intent = PsBlurActivity.newIntent(context, path)
            }

            3 -> {//文字
                intent = PsTxtActivity.launcher.createIntent(context, path)
            }

            4 -> {//贴纸
                intent = PsStickerActivity.createIntent(context, path)
            }
            5 -> {
                intent = SpaceRatioActivity.newIntent(context, path, params)
            }

        }

        intent?.let {
            turnFunLauncher.launch(it)
        }
    }

    /**
     * Null data is ignored. Each field is compared first, so only settings that changed touch the
     * views.
     */
    private fun applyParams(data: ParamsModel?) {
        if (data == null) return

        if (params.maskColor != data.maskColor) {
            params.maskColor = data.maskColor
            findViewById<View>(ViewIds.vMask).setBackgroundColor(params.maskColor)
        }
        if (params.bg != data.bg) {
            params.bg = data.bg
            // An empty background hides ivBg and makes the mask fully opaque. Otherwise the bitmap
            // loads asynchronously, and the mask drops to 0.3 alpha so the blended background
            // shows through.
            if (params.bg.isNullOrEmpty()) {
                findViewById<ImageView>(ViewIds.ivBg).visibility = View.GONE
                findViewById<View>(ViewIds.vMask).alpha = 1f
            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(params.bg)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            findViewById<ImageView>(ViewIds.ivBg).visibility = View.VISIBLE
                            findViewById<ImageView>(ViewIds.ivBg).setImageBitmap(ImageUtils.blendBackground(context, resource))
                            findViewById<View>(ViewIds.vMask).alpha = 0.3f
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }

        if (params.ratio != data.ratio) {
            params.ratio = data.ratio
            // This local val shadows the field, which is why the ratio is read through
            // this.params.
            val params: ConstraintLayout.LayoutParams = findViewById<FrameLayout>(ViewIds.flPicture).layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = this.params.ratio
            findViewById<FrameLayout>(ViewIds.flPicture).layoutParams = params
        }

        // The same padding goes on both image views, so swapping them for the preview keeps the
        // framing.
        if (params.paddingV != data.paddingV || params.paddingH != data.paddingH) {
            params.paddingV = data.paddingV
            params.paddingH = data.paddingH
            findViewById<ImageView>(ViewIds.imageUpdate).setPadding(params.paddingH, params.paddingV, params.paddingH, params.paddingV)
            findViewById<ImageView>(ViewIds.imageOriginal).setPadding(params.paddingH, params.paddingV, params.paddingH, params.paddingV)
        }
    }

    /**
     * 添加操作记录
     */
    private fun addToHistory(picturePath: String?) {
        // Empty or null paths are ignored. Entries after currentPosition are dropped first, so an
        // edit made after stepping back replaces the forward steps. For example, history [a,b,c]
        // at position 0 plus d becomes [a,d] at position 1.
        if (picturePath.isNullOrEmpty()) return
        if (currentPosition < recordPath.size - 1) {
            val subList = recordPath.subList(currentPosition + 1, recordPath.size)
            recordPath.removeAll(subList)
        }
        recordPath.add(picturePath)
        currentPosition = recordPath.size - 1
        // The new entry is always the last one, so stepping back is possible and stepping forward
        // is not.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = true
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = false
        showCurrentRecord()
    }

}
