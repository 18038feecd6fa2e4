/*
 * Binds each JwtModel to one item_small_daily row: its date, temperature, wind and humidity texts
 * fill four text views, and the list passed in becomes the adapter's data.
 */
package small.function.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import small.function.lib.R
import small.function.lib.model.JwtModel

class DailyAdapter(data: MutableList<JwtModel>) : BaseQuickAdapter<JwtModel, BaseViewHolder>(R.layout.item_small_daily, data) {

    override fun convert(holder: BaseViewHolder, item: JwtModel) {
        holder.setText(R.id.tv_item_time, item.date).setText(R.id.tv_item_temp, item.temp)
            .setText(R.id.tv_item_wind, item.wind).setText(R.id.tv_item_humidity, item.humidity)
    }
}
