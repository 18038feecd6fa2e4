/*
 * Binds each JwxsModel to one item_small_hourly row: its hour label and temperature text fill two
 * text views, and the given list becomes the adapter's data.
 */
package small.function.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import small.function.lib.R
import small.function.lib.model.JwxsModel

class HourlyAdapter(data: MutableList<JwxsModel>) : BaseQuickAdapter<JwxsModel, BaseViewHolder>(R.layout.item_small_hourly, data) {

    override fun convert(holder: BaseViewHolder, item: JwxsModel) {
        holder.setText(R.id.tv_item_time, item.time).setText(R.id.tv_item_temp, item.temp)
    }
}
