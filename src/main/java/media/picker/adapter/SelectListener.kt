package media.picker.adapter

import android.view.View
import com.doris.media.picker.model.MediaModel

/** Callbacks of the picker grid. */
internal interface SelectListener {
    fun onPreview(view: View, item: MediaModel)
    fun onOverMax()
}
