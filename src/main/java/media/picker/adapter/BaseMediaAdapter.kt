package media.picker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/**
 * Grid base of the picker: the parameter, the listener, the chosen entries in the order they were
 * picked, and the entry being played (audio).
 */
internal abstract class BaseMediaAdapter(
    val parameter: MediaPickerParameter,
    val listener: SelectListener,
    layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {
    val selectedItems = ArrayList<MediaModel>()
    var selectedPosition = -1
}
