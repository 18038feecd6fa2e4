/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): adds a picture
 * sticker (a drawable resource, a third of the view wide) in the middle of a StickerView. */
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class StickerUtils {
    public static void addSticker(StickerView view, int drawableRes) {
        Drawable drawable = view.getContext().getDrawable(drawableRes);
        int size = Math.max(16, view.getWidth() / 3);
        drawable.setBounds(-size / 2, -size / 2, size / 2, size / 2);
        view.addSticker(new Sticker() {
            @Override
            int width() {
                return size;
            }

            @Override
            int height() {
                return size;
            }

            @Override
            void draw(Canvas canvas) {
                drawable.draw(canvas);
            }
        });
    }
}
