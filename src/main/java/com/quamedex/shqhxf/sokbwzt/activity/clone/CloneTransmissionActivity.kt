/*
 * Shows the progress of sending a list of media items to an address and reacts to send status
 * events. initView marks the shared CloneThisUtils state as busy, registers with EventBus and sets
 * up the list. It then calls prepareTransmission, which either keeps the media list and address
 * already held in CloneThisUtils or copies them from the extras that Launcher.start2 puts in the
 * intent. A background send is started through MediaPreloader only when fresh data was taken, so
 * reopening the screen during a send only reattaches the list. SendEvents then arrive on the main
 * thread and refresh rows by position, and position -1 ends the screen through a dialog.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone

import android.content.Context
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quamedex.shqhxf.sokbwzt.adapter.TransmissionMediaAdapter
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity
import com.quamedex.shqhxf.sokbwzt.util.CloneThisUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.MediaModel
import file.transfer.lib.send.event.SendEvent
import file.transfer.lib.send.event.SendStatus
import kotlinx.android.synthetic.main.activity_clone_transmission.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import zxs.yq.cyboxlifeee.R

class CloneTransmissionActivity : BaseActivity() {

    private lateinit var mediaAdapter: TransmissionMediaAdapter

    override fun getLayoutId() = R.layout.activity_clone_transmission

    override fun initView() {
        // Set before any data check, so the flag is false even when prepareTransmission closes the
        // screen right away; onDestroy sets it back.
        CloneThisUtils.isIdle = false
        // Registered before the send thread starts, so no SendEvent is missed.
        EventBus.getDefault().register(this)

        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        recycler_transmission.layoutManager = LinearLayoutManager(this)
        (recycler_transmission.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Must run before the when below, because it may set CloneThisUtils.transmissionType from
        // the intent.
        val objectType = prepareTransmission()

        // 1 = images, 2 = videos, 3 = audio
        when (CloneThisUtils.transmissionType) {
            1, 2, 3 -> {
                mediaAdapter = TransmissionMediaAdapter()
                recycler_transmission.adapter = mediaAdapter
                // Only result 0 starts a send. Result 2 means the data in CloneThisUtils came from
                // a send already in progress, and starting another thread would send it twice.
                if (objectType == 0) {
                    Thread(MediaPreloader).start()
                }
            }
        }
    }

    /**
     * Returns 0 when new data was taken from the intent, 1 when the screen is closed
     * because of missing data, 2 when a transmission already in progress is shown again.
     */
    private fun prepareTransmission(): Int {
        // When both the shared list and the address are already filled, the intent extras are
        // ignored entirely, including any new type, media list or address passed to start2.
        if (!CloneThisUtils.mediaModels.isNullOrEmpty() &&
            !CloneThisUtils.transmissionAddress.isNullOrEmpty()
        ) {
            when (CloneThisUtils.transmissionType) {
                1 -> topbar.setTitle("\u56fe\u7247")
                2 -> topbar.setTitle("\u89c6\u9891")
                3 -> topbar.setTitle("\u97f3\u9891")
            }
            return 2
        }

        // The address is checked before the type, so a missing or empty address closes the screen
        // even when valid media were passed.
        val transmissionAddress = intent.getStringExtra("transmissionAddress")
        if (transmissionAddress.isNullOrEmpty()) {
            Toast.makeText(this, "\u4f20\u8f93\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show()
            finish()
            return 1
        } else {
            CloneThisUtils.transmissionAddress = transmissionAddress
        }

        // The default is the current shared value, so a missing extra keeps the type from the
        // previous run.
        CloneThisUtils.transmissionType = intent.getIntExtra(
            "transmissionType", CloneThisUtils.transmissionType
        )

        when (CloneThisUtils.transmissionType) {
            1 -> {
                topbar.setTitle("\u56fe\u7247")
                // The call returns null when the extra is absent, and isNullOrEmpty treats that
                // the same as an empty list.
                val mediaList =
                    intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                if (mediaList.isNullOrEmpty()) {
                    Toast.makeText(this, "\u56fe\u7247\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show()
                    finish()
                    return 1
                } else {
                    // Clears and refills the same shared list object instead of assigning a new
                    // one, so other holders of that list see the new items.
                    CloneThisUtils.mediaModels.clear()
                    CloneThisUtils.mediaModels.addAll(mediaList)
                    return 0
                }
            }
            // Same handling as type 1, with its own title and toast text.
            2 -> {
                topbar.setTitle("\u89c6\u9891")
                val mediaList =
                    intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                if (mediaList.isNullOrEmpty()) {
                    Toast.makeText(this, "\u89c6\u9891\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show()
                    finish()
                    return 1
                } else {
                    CloneThisUtils.mediaModels.clear()
                    CloneThisUtils.mediaModels.addAll(mediaList)
                    return 0
                }
            }
            // Same handling as type 1, with its own title and toast text.
            3 -> {
                topbar.setTitle("\u97f3\u9891")
                val mediaList =
                    intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                if (mediaList.isNullOrEmpty()) {
                    Toast.makeText(this, "\u97f3\u9891\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show()
                    finish()
                    return 1
                } else {
                    CloneThisUtils.mediaModels.clear()
                    CloneThisUtils.mediaModels.addAll(mediaList)
                    return 0
                }
            }
            else -> {
                // Any type other than 1, 2 or 3 closes the screen without a toast. mediaAdapter is
                // then never created.
                finish()
                return 1
            }
        }
    }

    // A position of -1 reports the end of the whole transmission.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doSendFileEvent(event: SendEvent) {
        // Every status except -1 at SUCCESS or at the fallback branch only redraws the row at
        // event.position.
        when (event.status) {
            SendStatus.SENDING -> {
                mediaAdapter.notifyItemChanged(event.position)
                // Scrolls to the row now being sent, so the current item stays on screen as the
                // send moves down the list.
                recycler_transmission.scrollToPosition(event.position)
                return
            }
            SendStatus.PROGRESS -> {
                mediaAdapter.notifyItemChanged(event.position)
                return
            }
            SendStatus.SUCCESS -> {
                if (event.position == -1) {
                    val builder = QMUIDialog.MessageDialogBuilder(this)
                    // The dialog cannot be cancelled or touched away, so its single action, which
                    // also finishes the activity, is the only way out.
                    builder.setMessage("\u53d1\u9001\u5b8c\u6210\uff01").addAction("\u77e5\u9053\u4e86") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }.setCancelable(false).setCanceledOnTouchOutside(false).show()
                } else {
                    mediaAdapter.notifyItemChanged(event.position)
                }
                return
            }
            else ->
                if (event.position == -1) {
                    val builder = QMUIDialog.MessageDialogBuilder(this)
                    builder.setMessage("\u53d1\u9001\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u4e24\u53f0\u8bbe\u5907\u662f\u5426\u5728\u540c\u4e00\u7f51\u7edc\u4e0b\uff01").addAction("\u77e5\u9053\u4e86") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }.setCancelable(false).setCanceledOnTouchOutside(false).show()
                } else {
                    mediaAdapter.notifyItemChanged(event.position)
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including an early finish and leaving while a send is still
        // running.
        CloneThisUtils.isIdle = true
    }

    companion object Launcher {
        /**
         * The extra keys match those read in prepareTransmission. type must be 1, 2 or 3, or the
         * screen closes at once.
         */
        fun start2(context: Context, type: Int, mediaModels: ArrayList<MediaModel>, address: String) {
            context.startActivity<CloneTransmissionActivity>(
                "transmissionType" to type,
                "transmissionData" to mediaModels,
                "transmissionAddress" to address
            )
        }
    }
}
