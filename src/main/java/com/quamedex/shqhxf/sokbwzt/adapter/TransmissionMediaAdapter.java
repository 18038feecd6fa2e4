/*
 * Shows each media item from CloneThisUtils.mediaList with a Glide thumbnail, a status text, a
 * progress bar, the transferred and total sizes, and a duration for type 2 items. Transfer state
 * comes from CloneThisUtils.mediaProgress, looked up by the item's list position. A row shows new
 * progress only when a notify call redraws it.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.shqhxf.sokbwzt.util.CloneThisUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.quexin.pickmedialib.MediaModel;

import file.transfer.lib.send.event.SendProgress;

import zxs.yq.cyboxlifeee.R;

/**
 * 类描述：传输数据适配器
 */
public class TransmissionMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public TransmissionMediaAdapter() {
        super(R.layout.clone_item_transmission_media, CloneThisUtils.mediaList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv = helper.getView(R.id.qiv2_item);
        Glide.with(getContext())
                .load(item.getPath())
                .into(qiv);

        ProgressBar pb = helper.getView(R.id.pb_item);
        // The +1 keeps the max at least 1. For example, 3000 bytes give 3000>>10 = 2, so the max
        // is 3, and a 500-byte file gives a max of 1.
        pb.setMax((int) (item.getSize() >> 10) + 1); // in KB: sizes over 2 GiB fit an int
        TextView tv1 = helper.getView(R.id.tv_item1);
        TextView tv2 = helper.getView(R.id.tv_item2);
        // The index comes from an equality search, so equal items share the first one's progress
        // entry.
        SendProgress progress = CloneThisUtils.mediaProgress.get(getItemPosition(item));
        if (progress != null) {
            switch (progress.getStatus()) {
                case SUCCESS:
                    tv1.setText(R.string.transmission3);
                    // A finished send fills the bar completely, whatever byte count was reported.
                    pb.setProgress(pb.getMax());
                    tv2.setText(Formatter.formatFileSize(getContext(), item.getSize()));
                    break;
                // Progress is the count of bytes sent, shifted to KB to match the bar's max.
                case PROGRESS:
                case SENDING:
                    tv1.setText(R.string.transmission2);
                    pb.setProgress((int) (progress.getProgress() >> 10));
                    tv2.setText(Formatter.formatFileSize(getContext(), progress.getProgress()));
                    break;
                // Any other status shows transmission4 and still reports the bytes reached.
                default:
                    tv1.setText(R.string.transmission4);
                    pb.setProgress((int) (progress.getProgress() >> 10));
                    tv2.setText(Formatter.formatFileSize(getContext(), progress.getProgress()));
                    break;
            }
        } else {
            // With no progress entry yet, the item shows as not started, with an empty bar and
            // zero size.
            tv1.setText(R.string.transmission1);
            pb.setProgress(0);
            tv2.setText(R.string._0kb);
        }

        TextView tv3 = helper.getView(R.id.tv_item3);
        tv3.setText(Formatter.formatFileSize(getContext(), item.getSize()));

        TextView tv4 = helper.getView(R.id.tv_item4);
        // Only type 2 shows a duration. GONE removes the view from the layout for all other types.
        if (item.getType() == 2) {
            tv4.setVisibility(View.VISIBLE);
            tv4.setText(item.getDurationTransform());
        } else {
            tv4.setVisibility(View.GONE);
        }
    }
}
