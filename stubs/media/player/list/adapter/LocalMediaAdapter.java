// Stand-in for media.player.list's LocalMediaAdapter (maker's library, not served): grid cell of a
// saved video with its thumbnail, name and duration.
package media.player.list.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import local.player.lib.model.LocalMediaModel;
import lib.media.base.common.util.MediaUtils;
import zxs.yq.cyboxlifeee.R;

public class LocalMediaAdapter extends BaseQuickAdapter<LocalMediaModel, BaseViewHolder> {
    public LocalMediaAdapter() {
        super(R.layout.item_local_media);
    }

    @Override
    protected void convert(BaseViewHolder holder, LocalMediaModel item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_duration, MediaUtils.formatTime((int) item.getDuration()));
        Glide.with(getContext()).load(item.getPath()).into((ImageView) holder.getView(R.id.iv_thumb));
    }
}
