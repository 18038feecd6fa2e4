/*
 * A camera screen that shows a MagicCameraView2 preview inside fl_camera, restores saved settings
 * (frame size, countdown, filter index, front or back camera) from a PrefsStore, and opens
 * PsActivity with the path of the saved photo. initView calls initTouchFocus before initFilters
 * because the first creates spUtils and the second reads it. openCamera waits for layout, then
 * builds a new preview and sets two listeners: one applies the stored filter, the other saves the
 * bitmap, posts RefreshMainEvent, starts PsActivity and finishes. The toolbar buttons change
 * countdown, flash, camera, frame size and filter panel, and nearly all of them hide the filter
 * panel first.
 */
package com.quamedex.shqhxf.sokbwzt.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.quamedex.shqhxf.sokbwzt.adapter.FilterTypeAdapter
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity
import com.quamedex.shqhxf.sokbwzt.entity.RefreshMainEvent
import com.quamedex.shqhxf.sokbwzt.util.ImageUtils
import com.quamedex.shqhxf.sokbwzt.util.PrefsStore
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.quexin.pickmedialib.util.PermissionUtils
import com.zero.magicshow.core.widget.MagicCameraView2
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zero.magicshow.core.filter.utils.MagicFilterType
import kotlinx.android.synthetic.main.activity_camera.*
import org.greenrobot.eventbus.EventBus
import zxs.yq.cyboxlifeee.R

@SuppressLint("all")
class CameraActivity : BaseActivity() {

    /**
     * Assigned in initTouchFocus, so any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spUtils: PrefsStore
    private lateinit var filterAdapter: FilterTypeAdapter

    /**
     * This code only writes 0 (full 9:16), 2 (3:4) or 3 (1:1).
     */
    private var sizeMode = 0
    /**
     * Zero means the photo is taken at once; toggleCountDown only switches between 0 and 3.
     */
    private var countDown = 0
    private val spName = "sp_camear"
    private val sizeKey = "camera_size"
    private val backKey = "camera_is_back"
    private val filterKey = "camera_filter"
    private val countDownKey = "camera_count_down"
    /**
     * Stays null until openCamera runs, so every use goes through ?. and calls made before then do
     * nothing.
     */
    private var cameraView: MagicCameraView2? = null // 相机预览View

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initView() {
        applyBarPadding(fl_set_barbg, fl_chose_barbg)
        initTouchFocus()
        initFilters()
        bindListeners()
        // With the permission already granted the camera opens at once; otherwise the ev prompt
        // asks for it and opens the camera from the grant callback.
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            openCamera()
        } else {
            ev.show(false, "", "未授予相机权限，无法使用", "去授权", {
                PermissionUtils.requestPermissions(activity, "手机相机拍照", PermissionUtils.Callback {
                    openCamera()
                }, Manifest.permission.CAMERA)
            })
        }

    }

    override fun openCamera() {
        super.openCamera()
        ev.hide()
        // post runs the block after a layout pass, so the fl_camera height and width read below
        // come from that layout.
        fl_camera_container.post {
            // Clears any earlier preview, so a second openCamera call (for example from
            // onSystemPermissionReturned) does not stack two views.
            fl_camera.removeAllViews()
            cameraView = MagicCameraView2(this@CameraActivity)
            cameraView?.setZOrderOnTop(false);
            cameraView?.apply {
                val containerHeight = fl_camera.getHeight() // 容器高度（像素）
                // The ratio is height over width: a container 1920 high and 1080 wide gives about
                // 1.78, the same value applyFullRatio passes as 16f/9f.
                setRatio(containerHeight.toFloat() / fl_camera.width)
            }
            // Defaults to true (back camera) until switchCamera stores a value.
            cameraView?.setIsBackCamera(spUtils.getBoolean(backKey, true))
            cameraView?.setInitFilterListener {
                // -1 means no filter was stored, so the preview keeps its default filter.
                val position = spUtils.getInt(filterKey, -1)
                if (position != -1) //不等于-1，说明设置过缓存
                    cameraView?.setFilter(filterAdapter.getItem(position))
            }
            // View changes go through runOnUiThread, while saveBitmap runs directly on the thread
            // that calls this listener.
            cameraView?.setTakePhotoListener { bitmap ->
                runOnUiThread {
                    //闪光灯重置为未开启，图标也变回去
                    qib_flash.isSelected = false
                    qib_flash.setImageResource(R.mipmap.camera_flash_f)
                }
                val path = ImageUtils.saveBitmap(this, bitmap)
                runOnUiThread {
                    //切成主线程设置按钮状态
                    qib_take_photo.isClickable = true
                    // Puts the label back to the stored delay when a countdown is set.
                    if (countDown > 0)
                        tv_set_countDown.setSecond(countDown.toString()) // 设置延时描述文字
                    PsActivity.start(this, path)
                    EventBus.getDefault().post(RefreshMainEvent())
                    // Finishing after PsActivity starts means Back from the editor skips this
                    // screen.
                    finish()
                }
            }
            fl_camera.addView(cameraView)


        }
    }

    override fun onSystemPermissionReturned() {
        super.onSystemPermissionReturned()

        // Unlike initView, this path also needs WRITE_EXTERNAL_STORAGE before it reopens the
        // camera.
        val check = XXPermissions.isGranted(
            this,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (check) {
            openCamera()
        }
    }

    /**
     * 初始化触摸聚焦
     */
    private fun initTouchFocus() {
        // Created first because the reads below and initFilters depend on it.
        spUtils = PrefsStore(this, spName)
        sizeMode = spUtils.getInt(sizeKey, sizeMode)
        // Any other stored mode keeps the layout's default frame. cameraView is still null here,
        // so applyRatio only resizes the container, and openCamera later takes the preview ratio
        // from the measured frame.
        when (sizeMode) {
            2 -> applyRatio(3, 4, R.mipmap.ic_camera_size2)
            3 -> applyRatio(1, 1, R.mipmap.ic_camera_size3)
        }
        countDown = spUtils.getInt(countDownKey, countDown)
        // Only a delay of 3 is shown on the label, but takePhoto uses any positive stored value.
        if (countDown == 3) {
            tv_set_countDown.setSecond(countDown.toString())
        }

        // Returning false leaves the touch unconsumed.
        fl_camera.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                setFilterPanelVisible(false)
                // Touches before the preview exists only close the filter panel.
                if (cameraView == null) return@setOnTouchListener false
                val focusView = camera_focus_view
                focusView.showFocus(event.x, event.y)
                // The engine focuses at the touch point, measured against the focus view's size,
                // and calls focusDone when it finishes.
                cameraView?.cameraEngine2?.focusOnTouch(
                    focusView.width, focusView.height,
                    event.x, event.y
                ) { focusView.focusDone() }
            }
            false
        }
    }
    /**
     * 事件绑定区域
     */
    private fun bindListeners() {
        // 大小按钮点击
        iv_set_size.setOnClickListener { showSizeMenu() }

        // 延迟拍摄按钮点击
        iv_set_countDown.setOnClickListener {
            toggleCountDown()
        }

        // 倒计时结束回调
        tv_set_countDown.setListener {
            // When the countdown ends the photo is taken; the photo listener then re-enables the
            // shutter button.
            cameraView?.cameraEngine2?.takePhoto()
        }

        // 闪光灯按钮点击
        qib_flash.setOnClickListener {
            toggleFlash()
        }

        // 摄像头切换按钮的点击监听
        iv_set_switch_camera.setOnClickListener {
            switchCamera()
        }

        // 关闭按钮点击
        iv_set_close.setOnClickListener {
            doOnBackPressed()
        }

        // 打开相册按钮的点击监听
        val pic = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                // A picked image skips the camera: its first path opens PsActivity and this screen
                // closes. If nothing is picked, nothing changes.
                PsActivity.start(this, result.firstPath)
                finish()
            }
        }

        iv_set_pic.setOnClickListener {
            setFilterPanelVisible(false)
            pic.launch(
                MediaPickerParameter()
                    .statusThemeDark()
                    .pageColor(ContextCompat.getColor(context, R.color.topBar))
            )
        }

        // 拍照按钮点击
        qib_take_photo.setOnClickListener {
            takePhoto()
        }

        // 滤镜开关按钮的点击
        iv_set_filter.setOnClickListener {
            val filterLayout = cl_filter
            setFilterPanelVisible(filterLayout.visibility != View.VISIBLE)
        }

        // 切换iv_wg的显示
        tv_set_watermark.setOnClickListener {
            iv_wg.visibility =
                if (iv_wg.visibility == View.GONE) View.VISIBLE else View.GONE
        }
    }

    /**
     * 初始化滤镜
     */
    private fun initFilters() {
        //获取缓存里的滤镜索引
        val position = spUtils.getInt(filterKey, -1)
        // The adapter starts with the stored index selected; -1 selects nothing.
        filterAdapter = FilterTypeAdapter(position)
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                cameraView?.setFilter(filterAdapter.getItem(position))
                //有选择滤镜，那图标肯定选择的未选择
                qiv2_filter_original_check.visibility = View.GONE
                spUtils.putInt(filterKey, position)
            }
        }
        val filterList = recycler_camera_filter
        filterList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (filterList.itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)
        filterList.adapter = filterAdapter
        //有缓存数据
        if (position != -1)
            qiv2_filter_original_check.visibility = View.GONE

        qiv2_filter_original.setOnClickListener {
            // 滤镜无的选择事件
            qiv2_filter_original_check.visibility = View.VISIBLE
            // -1 clears the adapter selection and is the same "no filter" value saved below.
            filterAdapter.setSelectedPosition(-1)
            cameraView?.setFilter(MagicFilterType.NONE)
            spUtils.putInt(filterKey, -1)
        }
    }

    private fun applyRatio(ratioX: Int, ratioY: Int, icon: Int) {
        // The preview ratio is height over width: 3:4 gives 4/3 ≈ 1.33, and 1:1 gives 1.
        cameraView?.setRatio(ratioY.toFloat() / ratioX)
        val layoutParams = fl_camera_container.layoutParams as ConstraintLayout.LayoutParams
        // Constraint id 0 is the parent, so the container is pinned top and bottom and centred.
        layoutParams.topToTop = 0
        layoutParams.bottomToBottom = 0
        // With height 0 and this ratio, ConstraintLayout sets the height from the width. For
        // example, a width of 1080 gives 1440 for "3:4".
        layoutParams.dimensionRatio = "${ratioX}:${ratioY}"
        layoutParams.height = 0
        fl_camera_container.layoutParams = layoutParams
    }

    private fun applyFullRatio() {
        cameraView?.setRatio(16f / 9f)
        val layoutParams = fl_camera_container.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = 0
        // Only the top is constrained, so the 9:16 frame hangs from the top of the screen.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        layoutParams.dimensionRatio = "9:16"
        layoutParams.height = 0
        fl_camera_container.layoutParams = layoutParams
    }

    /**
     * 转化摄像头
     */
    private fun switchCamera() {
        val flash = qib_flash
        if (flash.isSelected) {
            // performClick runs toggleFlash, which turns the flash off and also hides the filter
            // panel.
            flash.performClick()
        } else {
            setFilterPanelVisible(false)
        }
        val flag = cameraView?.switchCamera() ?: false
        // The saved back flag is the opposite of what switchCamera returns. With no preview the
        // result is false, so true is saved.
        spUtils.putBoolean(backKey, !flag)
    }

    private fun setFilterPanelVisible(visible: Boolean) {
        cl_filter.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun toggleFlash() {
        setFilterPanelVisible(false)
        val flash = qib_flash
        // The selected state and icon follow what the engine returns, not what was asked for. With
        // no engine the result is false, shown as off.
        val selected = cameraView?.cameraEngine2?.setFlashOn(!flash.isSelected) ?: false
        flash.isSelected = selected
        if (flash.isSelected) {
            flash.setImageResource(R.mipmap.camera_flash)
        } else {
            flash.setImageResource(R.mipmap.camera_flash_f)
        }
    }

    private fun takePhoto() {
        setFilterPanelVisible(false)
        val btnTakePhoto = qib_take_photo
        // Stays disabled until the photo listener re-enables it, so repeated taps cannot start a
        // second capture.
        btnTakePhoto.isClickable = false
        if (countDown > 0)
            tv_set_countDown.startCountDown(countDown)
        else
            cameraView?.cameraEngine2?.takePhoto()
    }

    private fun toggleCountDown() {
        setFilterPanelVisible(false)
        val countDownView = tv_set_countDown
        // Switches between 0 and 3 seconds and saves the new value at once.
        if (countDown == 0) {
            countDown = 3
            countDownView.setSecond(countDown.toString()) // 设置延时时间
        } else {
            countDown = 0
            countDownView.setSecond("") // 设置默认文字
        }
        spUtils.putInt(countDownKey, countDown)
    }

    private fun showSizeMenu() {
        setFilterPanelVisible(false)
        // 创建QMUIQuickAction的builder对象，为创建实例做准备
        val builder = QMUIPopups.quickAction(
            context, QMUIDisplayHelper.dp2px(context, 60),
            QMUIDisplayHelper.dp2px(context, 70)
        )
        // 设置属性
        builder.bgColor(Color.WHITE)
            .borderColor(Color.WHITE)
            .radius(QMUIDisplayHelper.dp2px(context, 5))
            .skinManager(QMUISkinManager.defaultInstance(context))
            .shadow(false)
        // 为其添加菜单项
        builder.addAction(
            QMUIQuickAction.Action()
                .icon(R.mipmap.ic_camera_size1)
                .onClick { quickAction, commonListPopupItem, itemAdapterPosition ->
                    quickAction.dismiss()
                    // Choosing the mode already in use only closes the popup.
                    if (sizeMode != 0) {
                        sizeMode = 0
                        spUtils.putInt(sizeKey, sizeMode)
                        applyFullRatio()
                    }
                })
        builder.addAction(
            QMUIQuickAction.Action()
                .icon(R.mipmap.ic_camera_size2)
                .onClick { quickAction, commonListPopupItem, itemAdapterPosition ->
                    quickAction.dismiss()
                    if (sizeMode != 2) {
                        sizeMode = 2
                        spUtils.putInt(sizeKey, sizeMode)
                        applyRatio(3, 4, R.mipmap.ic_camera_size2)
                    }
                }
        )
        builder.addAction(
            QMUIQuickAction.Action()
                .icon(R.mipmap.ic_camera_size3)
                .onClick { quickAction, commonListPopupItem, itemAdapterPosition ->
                    quickAction.dismiss()
                    if (sizeMode != 3) {
                        sizeMode = 3
                        spUtils.putInt(sizeKey, sizeMode)
                        applyRatio(1, 1, R.mipmap.ic_camera_size3)
                    }
                }
        )
        // The popup is anchored to the size button.
        builder.show(iv_set_size)
    }

    /**
     * 如果滤镜面板为可见，则关闭它
     */
    override fun doOnBackPressed() {
        // The first Back press closes an open filter panel; the next one goes to the base
        // handling.
        if (cl_filter.visibility == View.VISIBLE) {
            setFilterPanelVisible(false)
        } else {
            super.doOnBackPressed()
        }
    }
}
