// Stand-in for the VideoEffect library's typeface item (not served): a name and its Typeface.
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;

public class TypefaceItem {
    private final String name;
    private final Typeface typeface;

    public TypefaceItem(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() { return name; }

    public Typeface getTypeface() { return typeface; }
}
