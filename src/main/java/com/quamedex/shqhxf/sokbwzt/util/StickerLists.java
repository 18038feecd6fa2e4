/*
 * Holds two shared lists of drawable resource ids that are filled on demand, plus a Glide options
 * object. Each getter fills its static list on the first call that finds it empty and returns that
 * same list object afterwards, so the ids keep a fixed order and index.
 */
package com.quamedex.shqhxf.sokbwzt.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import zxs.yq.cyboxlifeee.R;

public class StickerLists {

    /**
     * Filled by getWatermarkIds; empty until its first call.
     */
    private static final ArrayList<Integer> watermarkIds = new ArrayList<>();
    /**
     * Glide options without caches, for views that reload changed files under one path.
     */
    public static RequestOptions selectedIndex = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

    static {
        new SimpleDateFormat("hh:mm:ss", Locale.CHINA);
        new ArrayList<>();
        new HashMap<>();
    }

    /**
     * Filled by getCopyrightIds with the 25 ic_sticker ids.
     */
    private static final  ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * Returns stickerIds itself, not a copy: adding to or removing from the result changes what
     * later callers see, and a list that was cleared is filled again on the next call.
     */
    public static ArrayList<Integer> getCopyrightIds(){

        // The emptiness check makes the fill run once; without it, each call would append another
        // 25 ids.
        if(stickerIds.isEmpty()){
            stickerIds.add(R.mipmap.ic_sticker01);
            stickerIds.add(R.mipmap.ic_sticker02);
            stickerIds.add(R.mipmap.ic_sticker03);
            stickerIds.add(R.mipmap.ic_sticker04);
            stickerIds.add(R.mipmap.ic_sticker05);
            stickerIds.add(R.mipmap.ic_sticker06);
            stickerIds.add(R.mipmap.ic_sticker07);
            stickerIds.add(R.mipmap.ic_sticker08);
            stickerIds.add(R.mipmap.ic_sticker09);
            stickerIds.add(R.mipmap.ic_sticker10);
            stickerIds.add(R.mipmap.ic_sticker11);
            stickerIds.add(R.mipmap.ic_sticker12);
            stickerIds.add(R.mipmap.ic_sticker13);
            stickerIds.add(R.mipmap.ic_sticker14);
            stickerIds.add(R.mipmap.ic_sticker15);
            stickerIds.add(R.mipmap.ic_sticker16);
            stickerIds.add(R.mipmap.ic_sticker17);
            stickerIds.add(R.mipmap.ic_sticker18);
            stickerIds.add(R.mipmap.ic_sticker19);
            stickerIds.add(R.mipmap.ic_sticker20);
            stickerIds.add(R.mipmap.ic_sticker21);
            stickerIds.add(R.mipmap.ic_sticker22);
            stickerIds.add(R.mipmap.ic_sticker23);
            stickerIds.add(R.mipmap.ic_sticker24);
            stickerIds.add(R.mipmap.ic_sticker25);
        }

        return stickerIds;

    }

    /**
     * Returns the shared watermarkIds list itself, holding 21 ids: ic_watermark01 at index 0, then
     * ic_stickers01 to ic_stickers20 at indexes 1 to 20.
     */
    public static ArrayList<Integer> getWatermarkIds(){

        // Same emptiness check as getCopyrightIds, so repeated calls do not add duplicate entries.
        if(watermarkIds.isEmpty()){

            watermarkIds.add(R.mipmap.ic_watermark01);

            watermarkIds.add(R.mipmap.ic_stickers01);
            watermarkIds.add(R.mipmap.ic_stickers02);
            watermarkIds.add(R.mipmap.ic_stickers03);
            watermarkIds.add(R.mipmap.ic_stickers04);
            watermarkIds.add(R.mipmap.ic_stickers05);
            watermarkIds.add(R.mipmap.ic_stickers06);
            watermarkIds.add(R.mipmap.ic_stickers07);
            watermarkIds.add(R.mipmap.ic_stickers08);
            watermarkIds.add(R.mipmap.ic_stickers09);
            watermarkIds.add(R.mipmap.ic_stickers10);
            watermarkIds.add(R.mipmap.ic_stickers11);
            watermarkIds.add(R.mipmap.ic_stickers12);
            watermarkIds.add(R.mipmap.ic_stickers13);
            watermarkIds.add(R.mipmap.ic_stickers14);
            watermarkIds.add(R.mipmap.ic_stickers15);
            watermarkIds.add(R.mipmap.ic_stickers16);
            watermarkIds.add(R.mipmap.ic_stickers17);
            watermarkIds.add(R.mipmap.ic_stickers18);
            watermarkIds.add(R.mipmap.ic_stickers19);
            watermarkIds.add(R.mipmap.ic_stickers20);
        }

        return watermarkIds;
    }
}
