/*
 * Immutable row of the video filter list, pairing a mipmap icon and a title with a
 * MagicFilterType. getVideoModel builds a fixed list of eight in display order, with NONE first.
 */
package com.quamedex.shqhxf.sokbwzt.entity;

import com.marvhong.videoeffect.helper.MagicFilterType;

import java.util.Arrays;
import java.util.List;

import zxs.yq.cyboxlifeee.R;

/**
 * One video filter of the filter screen: icon, title and filter type. The first is "no filter".
 */
public class FilterModel {
    private final int icon;
    private final String title;
    private final MagicFilterType type;

    public FilterModel(int icon, String title, MagicFilterType type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public int getIcon() { return icon; }

    public String getTitle() { return title; }

    public MagicFilterType getType() { return type; }

    /**
     * Builds a new list on every call. Arrays.asList gives a fixed-size list, so set works but add
     * or remove throws.
     */
    public static List<FilterModel> getVideoModel() {
        return Arrays.asList(
                new FilterModel(R.mipmap.vf_none, "原图", MagicFilterType.NONE),
                new FilterModel(R.mipmap.vf_gray, "黑白", MagicFilterType.GRAY),
                new FilterModel(R.mipmap.vf_sepia, "怀旧", MagicFilterType.SEPIA),
                new FilterModel(R.mipmap.vf_invert, "反色", MagicFilterType.INVERT),
                new FilterModel(R.mipmap.vf_warm, "暖色", MagicFilterType.WARM),
                new FilterModel(R.mipmap.vf_cool, "冷色", MagicFilterType.COOL),
                new FilterModel(R.mipmap.vf_bright, "明亮", MagicFilterType.BRIGHT),
                new FilterModel(R.mipmap.vf_vignette, "暗角", MagicFilterType.VIGNETTE));
    }
}
