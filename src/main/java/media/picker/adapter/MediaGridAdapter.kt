/*
 * Binds one grid cell per MediaModel and keeps selection state in the shared selectedItems list,
 * whose order gives each item's selection number. convert clears and reloads the thumbnail or
 * audio tint, shows the duration, and hides every selection view before showing the ones the
 * current mode needs. parameter.needPreview and parameter.showNum pick the mode: which view takes
 * the selection click (number badge, check zone or photo) and whether a number, rim or checkbox
 * shows the state. Each click handler adds or removes the item under parameter.max and calls
 * notifyItemChanged for the cells whose numbers shift, so those cells go through convert again.
 */
package media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import media.picker.R

internal class MediaGridAdapter(parameter: MediaPickerParameter, listener: SelectListener) :
    BaseMediaAdapter(parameter, listener, R.layout.item_media_grid) {
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        // Adapter position, used only to compare with selectedPosition for the audio play icon.
        val position = getItemPosition(item)
        val mediaPhoto = holder.getView<QMUIRadiusImageView2>(R.id.itemMediaGridPhoto)
        // 3：音频
        if (item.type == 3) {
            // A recycled cell's photo, or its pending load, is cleared first.
            Glide.with(context).clear(mediaPhoto)
            // Audio cells are tinted only when a non-default icon color is set.
            if (parameter.audioIconColorRes != R.color.audio_icon_default) {
                mediaPhoto.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        parameter.audioIconColorRes
                    )
                )
            }
        } else {
            // Cells are reused, so a tint left from an audio item is removed before loading a
            // photo.
            mediaPhoto.clearColorFilter()
            Glide.with(context).load(item.path).into(mediaPhoto)
        }
        // 2：视频，3：音频
        if (item.type == 2 || item.type == 3) {
            // Types 2 and 3 show their duration; other types get empty text so a reused cell loses
            // its old one.
            holder.setText(R.id.itemMediaGridDuration, item.durationTransform)
        } else {
            holder.setText(R.id.itemMediaGridDuration, "")
        }
        val mediaSelectCheck = holder.getView<CheckBox>(R.id.itemMediaGridCheck)
        val mediaSelectZone = holder.getView<View>(R.id.itemMediaGridCheckZone)
        val mediaSelectRim = holder.getView<TextView>(R.id.itemMediaGridRim)
        val mediaSelectNum = holder.getView<TextView>(R.id.itemMediaGridSelectNum)
        val mediaVideoPlayIcon = holder.getView<ImageView>(R.id.itemMediaGridPlayIcon)
        // Every selection view starts hidden, and the mode branches below show only what they
        // need.
        mediaSelectCheck.visibility = View.GONE
        mediaSelectZone.visibility = View.GONE
        mediaSelectCheck.isChecked = selectedItems.contains(item)
        // 以下是已经选中状态的蒙层与数字显示，先隐藏
        mediaSelectRim.visibility = View.GONE
        mediaSelectNum.visibility = View.GONE
        // 设置勾选数字
        val selectedIndex = selectedItems.indexOf(item)
        // The number is the 1-based place in selectedItems, e.g. the third item picked shows "3";
        // unselected items get empty text.
        mediaSelectRim.text = if (selectedIndex < 0) "" else (selectedIndex + 1).toString()
        mediaSelectNum.text = if (selectedIndex >= 0) (selectedIndex + 1).toString() else ""
        // 边框主题颜色
        val mediaRimDrawable = mediaSelectRim.background as GradientDrawable
        mediaRimDrawable.setStroke(
            QMUIDisplayHelper.dp2px(context, 1),
            ContextCompat.getColor(context, parameter.numBorderColorRes)
        )
        mediaSelectRim.background = mediaRimDrawable
        // 音频显示播放按钮，当前选中的条目使用另一个图标
        if (item.type == 3) {
            // In this branch type 3 always gets the play icon, red only for the cell at
            // selectedPosition.
            mediaVideoPlayIcon.visibility = View.VISIBLE
            mediaVideoPlayIcon.setImageResource(
                if (selectedPosition == position) R.drawable.ic_play_red else R.drawable.ic_play_white
            )
        } else {
            mediaVideoPlayIcon.visibility = View.GONE
        }
        // 需要预览时，点击图片查看
        if (parameter.needPreview) {
            // In preview mode the photo opens the preview, and selection moves to the number badge
            // or the check zone.
            mediaPhoto.setOnClickListener { listener.onPreview(mediaPhoto, item) }
            // 需要计数绑定事件
            if (parameter.showNum) {
                // 显示数字没有勾选框，需要显示勾选数字
                mediaSelectNum.visibility = View.VISIBLE
                mediaSelectNum.setOnClickListener {
                    // 如果数据已经包含，则将数据移除
                    if (selectedItems.contains(item)) {
                        // Removing shifts later numbers, e.g. with [A,B,C] removing A leaves
                        // [B,C], and B and C are rebound to show 1 and 2; this cell is cleared
                        // directly.
                        val index = selectedItems.indexOf(item)
                        selectedItems.removeAt(index)
                        // 取消时，后面的条目下标都会发生变化，需要全部刷新一遍
                        for (i in index until selectedItems.size) {
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        }
                        // 文字置空
                        mediaSelectNum.text = ""
                    } else {
                        // 不包含，如果未达上限，则直接添加
                        if (selectedItems.size < parameter.max) {
                            // Appended items take the last place, so the new list size is also
                            // this item's number.
                            selectedItems.add(item)
                        } else if (parameter.max == 1) {
                            // 达到上限，且最大数量是 1，直接通过刷新的方式，覆盖旧的选中标记
                            val preSelectedItem = selectedItems[0]
                            // 获取旧的渲染条目，即旧的下标即可刷新成功
                            val preRenderPosition = getItemPosition(preSelectedItem)
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(preRenderPosition)
                        } else {
                            // 达到上限
                            // 最大数量不是 1，通知超过最大上限
                            listener.onOverMax()
                            // Full with max above 1 (or max 0): the listener is told and the
                            // selection stays unchanged.
                            return@setOnClickListener
                        }
                        // 显示数字更新
                        mediaSelectNum.text = selectedItems.size.toString()
                    }
                }
            } else {
                // 无需显示数字那么有勾选框，即需要显示勾选框
                mediaSelectCheck.visibility = View.VISIBLE
                mediaSelectZone.visibility = View.VISIBLE
                // Same add, remove and replace rules as the number badge, but the checkbox shows
                // the result.
                mediaSelectZone.setOnClickListener {
                    // 如果数据已经包含，则将数据移除
                    if (selectedItems.contains(item)) {
                        val index = selectedItems.indexOf(item)
                        selectedItems.removeAt(index)
                        // 取消时，后面的条目下标都会发生变化，需要全部刷新一遍
                        for (i in index until selectedItems.size) {
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        }
                        // 勾选取消
                        mediaSelectCheck.isChecked = false
                    } else {
                        // 不包含，如果未达上限，则直接添加
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                        } else if (parameter.max == 1) {
                            // 达到上限，且最大数量是 1，直接通过刷新的方式，覆盖旧的选中标记
                            val preSelectedItem = selectedItems[0]
                            // 获取旧的渲染条目，即旧的下标即可刷新成功
                            val preRenderPosition = getItemPosition(preSelectedItem)
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(preRenderPosition)
                        } else {
                            // 达到上限
                            // 最大数量不是 1，通知超过最大上限
                            listener.onOverMax()
                            return@setOnClickListener
                        }
                        // 勾选
                        mediaSelectCheck.isChecked = true
                    }
                }
            }
        } else {
            // 不需要预览时，点击图片即切换选中状态
            if (parameter.showNum) {
                // Without preview, the rim marks selected items in number mode and the checkbox
                // shows in check mode.
                if (selectedItems.contains(item)) {
                    mediaSelectRim.visibility = View.VISIBLE
                } else {
                    mediaSelectRim.visibility = View.GONE
                }
            } else {
                // 需要显示勾选框
                mediaSelectCheck.visibility = View.VISIBLE
            }
            // The photo itself toggles selection here, and this cell's views are updated directly
            // instead of rebinding it.
            mediaPhoto.setOnClickListener {
                // 已选中时取消选中
                if (selectedItems.contains(item)) {
                    val index = selectedItems.indexOf(item)
                    selectedItems.removeAt(index)
                    // 取消时，后面的条目下标都会发生变化，需要全部刷新一遍
                    for (i in index until selectedItems.size) {
                        notifyItemChanged(getItemPosition(selectedItems[i]))
                    }
                    // 取消时刷新
                    mediaSelectCheck.isChecked = false
                    mediaSelectRim.visibility = View.GONE
                } else {
                    // 不包含时，判断是否大于最大限制，最大数量是 1 时，替换即可
                    if (selectedItems.size < parameter.max) {
                        selectedItems.add(item)
                        // 刷新勾选状态与数字
                        mediaSelectCheck.isChecked = true
                        mediaSelectRim.text = selectedItems.size.toString()
                        // In check mode the handler ends here, so the rim stays hidden.
                        if (!parameter.showNum) return@setOnClickListener
                    } else if (parameter.max == 1) {
                        // 达到上限，且最大数量是 1，直接通过刷新的方式，覆盖旧的选中标记
                        val preSelectedItem = selectedItems[0]
                        // 获取旧的渲染条目，即旧的下标即可刷新成功
                        val preRenderPosition = getItemPosition(preSelectedItem)
                        selectedItems.clear()
                        selectedItems.add(item)
                        // Only the old cell is rebound; this cell's checkbox and number are set
                        // directly below.
                        notifyItemChanged(preRenderPosition)
                        mediaSelectCheck.isChecked = true
                        mediaSelectRim.text = selectedItems.size.toString()
                        if (!parameter.showNum) return@setOnClickListener
                    } else {
                        // 达到上限
                        // 最大数量不是 1，通知超过最大上限
                        listener.onOverMax()
                        // The list is full and max is not 1, so nothing changes after the listener
                        // call.
                        return@setOnClickListener
                    }
                    // 勾选时候蒙层显示
                    mediaSelectRim.visibility = View.VISIBLE
                }
            }
        }
    }
}
