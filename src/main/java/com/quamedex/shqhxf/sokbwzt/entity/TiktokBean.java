/*
 * Holds one list item's title, img, url and duration as public strings, persisted through LitePal
 * and parsed in bulk from a JSON array with Gson.
 */
package com.quamedex.shqhxf.sokbwzt.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class TiktokBean extends LitePalSupport {

    public String title;
    public String img;
    public String url;
    public String duration;

    public static List<TiktokBean> arrayTiktokBeanFromData(String str) {

        // TypeToken keeps the ArrayList<TiktokBean> element type that erasure would drop, so Gson
        // builds TiktokBean objects rather than maps.
        Type listType = new TypeToken<ArrayList<TiktokBean>>() {
        }.getType();

        // A null string yields null rather than an empty list; malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(str, listType);
    }
}
