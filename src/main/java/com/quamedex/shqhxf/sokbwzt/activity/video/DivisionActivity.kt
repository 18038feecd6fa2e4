/*
 * Splits one video into consecutive pieces at frame boundaries chosen on a scrolling strip of
 * thumbnails, one thumbnail per second. Scrolling and playback are kept in step: scrollOffset, in
 * pixels, maps to player time through scaleFactor in both directions. Marked cut points collect in
 * splitPoints. Export turns them into time ranges in divisionTimes and encodes those one after
 * another, with onSaveFinish and onSaveError advancing divisionIndex to chain each FFmpeg run.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.filter.nicevideoplayer.NiceVideoFilterPlayer
import com.quamedex.shqhxf.sokbwzt.App
import com.quamedex.shqhxf.sokbwzt.ViewIds
import com.quamedex.shqhxf.sokbwzt.entity.Work1Model
import com.quamedex.shqhxf.sokbwzt.util.FileUtils
import com.quamedex.shqhxf.sokbwzt.util.VideoFrames
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.media.base.common.util.MediaUtils
import lib.ui.base.util.DisplayUtils
import org.jetbrains.anko.internals.AnkoInternals
import zxs.yq.cyboxlifeee.R

class DivisionActivity : BaseFunctionActivity() {

    companion object Launcher {
        fun start(context: Context?, media: String) {
            context?.let {
                AnkoInternals.internalStartActivity(it, DivisionActivity::class.java, arrayOf("Video" to media))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_division
    }

    private lateinit var adapter: SegmentAdapter
    /**
     * Total horizontal scroll in pixels, summed from onScrolled deltas. A value of 0 means the
     * strip's start sits at the screen centre.
     */
    private var scrollOffset: Int = 0
    /** 每像素对应的毫秒数 */
    private var scaleFactor: Float = 0f

    /** 滚动状态 */
    private var scrollState: Int = 0
    /** 分割索引 */
    private var divisionIndex = 0
    /** 分割间隔 */
    private val segmentDuration = 1000L
    /** 定时器,都是主线程，时间间隔 50 ms */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {

        // Queues the next tick 50 ms ahead. Callers remove pending messages first, so only one
        // loop runs at a time.
        fun scheduleTick() {
            sendEmptyMessageDelayed(0, 50)
        }

        // Moves the strip to where the playing position falls. For example, at 2600 ms and 13 ms
        // per pixel the target offset is 200 px, and the strip scrolls by the difference from
        // scrollOffset. The step is skipped while the user drags so the finger wins, and the loop
        // ends once the play button is no longer selected.
        override fun handleMessage(msg: Message) {
            if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                val player = findViewById<NiceVideoFilterPlayer>(ViewIds.video_player)
                val offset = ((player.currentPosition / scaleFactor).toInt())
                findViewById<RecyclerView>(ViewIds.recycler_division).smoothScrollBy(offset - scrollOffset, 0)
            }
            if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).isSelected) {
                scheduleTick()
            }
        }
    }

    /** 分割点 */
    private val splitPoints = HashSet<Int>()
    /** 分割时间段 */
    private val divisionTimes = ArrayList<Array<Long>>()

    override fun initView() {
        super.initView()

        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("视频分割")

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = SegmentAdapter()
        findViewById<RecyclerView>(ViewIds.recycler_division).layoutManager = layoutManager
        (findViewById<RecyclerView>(ViewIds.recycler_division).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<RecyclerView>(ViewIds.recycler_division).adapter = adapter

        // Runs after layout so the screen width is known. Half-width padding on both sides lets
        // the first and last frames reach the centre line, which is both the playhead and the
        // split position.
        findViewById<RecyclerView>(ViewIds.recycler_division).post {
            val split = DisplayUtils.getScreenWidth(context) / 2
            findViewById<RecyclerView>(ViewIds.recycler_division).setPadding(split, 0, split, 0)

            // Frames arrive one per segmentDuration. runOnUiThread keeps adapter changes on the
            // main thread whatever thread delivers them.
            VideoFrames.loadFramesAtInterval(videoPath, segmentDuration) {
                runOnUiThread {
                    adapter.addData(it)
                }
            }
        }

        // Milliseconds per pixel, from one 1000 ms frame over its 24 dp width. The division is
        // done in floats, so at 72 px it yields 13.89.
        scaleFactor = segmentDuration.toFloat() / DisplayUtils.dp2px(context, 24)

        findViewById<RecyclerView>(ViewIds.recycler_division).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Starting a drag pauses playback by clicking the play button, so the tick loop stops
            // and seeking takes over.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).isSelected) {
                        findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).performClick()
                    }
                }
            }

            // While paused, scrolling seeks the player: 144 px at 13 ms per pixel seeks to 1872
            // ms.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dx
                if (!findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).isSelected) {
                    findViewById<NiceVideoFilterPlayer>(ViewIds.video_player).seekTo(((scrollOffset * scaleFactor).toLong()))
                }
            }
        })

        val onClick = object : View.OnClickListener {
            override fun onClick(view: View) {
                // Index of the frame under the centre line.
                val index = scrollOffset / DisplayUtils.dp2px(context, 24)
                // The last frame is excluded, so a cut never lands at the very end of the video.
                if (index >= 0 && index < adapter.itemCount - 1) {
                    // The view is null when that item is not bound, and the click then does
                    // nothing.
                    val imageView = adapter.getViewByPosition(index, R.id.iv_item) as? ImageView
                    imageView ?: return

                    // Right padding doubles as the already-split marker and draws a 1 dp gap in
                    // the strip.
                    if (!splitPoints.contains(index)) {
                        splitPoints.add(index)
                        adapter.notifyItemChanged(index)
                    } else {
                        showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "此端已分割")
                    }
                } else {
                    showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "此端无法分割")
                }
            }
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.qib_division).setOnClickListener(onClick)
    }

    override fun onPlayerPlaying() {
        // Clears any pending tick before starting, so repeated play events never run two loops.
        progressHandler.removeMessages(0)
        progressHandler.scheduleTick()
    }

    override fun onPlayerPaused() {
        progressHandler.removeMessages(0)
    }

    override fun onExportVideo() {
        if (splitPoints.size == 0) {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "未分割，无需导出")
            return
        }

        // A point at index i cuts at (i + 1) * 1000 ms, and the last point also adds the tail up
        // to the full duration. Example: points {4, 1} with a 10000 ms video sort to [1, 4] and
        // give [0, 2000], [2000, 5000] and [5000, 10000].
        val pos = splitPoints.sorted()
        var lastPos = 0L
        val duration = findViewById<NiceVideoFilterPlayer>(ViewIds.video_player).getDuration()

        divisionTimes.clear()
        pos.forEachIndexed { index, it ->
            var end = ((it + 1) * segmentDuration)
            if (index + 1 == pos.size) {
                divisionTimes.add(arrayOf(lastPos, end))
                divisionTimes.add(arrayOf(end, duration))
            } else {
                divisionTimes.add(arrayOf(lastPos, end))
            }
            lastPos = end
        }

        divisionIndex = 0
        exportSegment()
    }

    /**
     * Each finished piece is scanned and the next one started. Only the last piece is recorded as
     * a work before the screen closes.
     */
    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanFile(context, savePath)
        ++divisionIndex
        if (divisionIndex < divisionTimes.size) {
            exportSegment()
        } else {
            val dataSave = Work1Model()
            dataSave.path = savePath
            dataSave.save()
            val toast = Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT)
            toast.show()
            finish()
        }
    }

    override fun onSaveError(error: String?) {
        val builder = QMUIDialog.MessageDialogBuilder(context)
        builder.setMessage(if (error.isNullOrEmpty()) "分割失败，视频有误或格式不支持！" else error)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.addAction("确定", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()

                // Dismissing skips the failed piece and goes on with the next. After the last one
                // nothing more runs, and the screen stays open.
                ++divisionIndex
                if (divisionIndex < divisionTimes.size) {
                    exportSegment()
                }
            }
        })
        builder.show()
    }

    /**
     * Exports the range at divisionIndex under a new timestamped name with the source extension,
     * so [2000, 5000] becomes -ss 2.0 -t 3.0. The result comes back through onSaveFinish or
     * onSaveError.
     */
    private fun exportSegment() {
        showProgress("正在导出第${divisionIndex + 1}段")

        val path = App.getContext().videoPath
        val name = "VID_${FileUtils.timeStamp()}.${videoPath.substringAfterLast('/').substringAfterLast('.', "mp4")}"
        val savePath = "$path/$name"

        val times = divisionTimes[divisionIndex]

        val cmds = RxFFmpegCommandList()
        cmds.append("-i").append(videoPath)
        cmds.append("-ss").append("${times[0] / 1000F}")
            .append("-t").append("${(times[1] - times[0]) / 1000F}")
        cmds.append(savePath)
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(cmds.build())
            .subscribeWith(createSubscriber(savePath))
    }

    /**
     * Shows each extracted frame bitmap in the item image.
     */
    private inner class SegmentAdapter : BaseQuickAdapter<Bitmap, BaseViewHolder>(R.layout.item_division) {
        override fun convert(holder: BaseViewHolder, item: Bitmap) {
            holder.setImageBitmap(R.id.iv_item, item)
            val gap = if (splitPoints.contains(holder.layoutPosition)) DisplayUtils.dp2px(context, 1) else 0
            holder.getView<ImageView>(R.id.iv_item).setPadding(0, 0, gap, 0)
        }
    }
}
