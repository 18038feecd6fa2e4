/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): addTextSticker adds a text
 * sticker (text, colour, typeface, alpha) in the middle of a StickerView. */
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

public class TextStickerUtils {
    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        view.addSticker(new TextSticker(text, color, typeface, alpha, Math.max(24f, view.getWidth() / 8f)));
    }
}
