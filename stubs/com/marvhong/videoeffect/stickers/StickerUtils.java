// Stand-in for the VideoEffect library's sticker helper (not served): adds an image sticker or a text
// sticker to a StickerView; getDefaultTypeface() is the default typeface.
package com.marvhong.videoeffect.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class StickerUtils {
    static class Image extends Sticker {
        final Bitmap bitmap;

        Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        float width() { return bitmap.getWidth(); }

        float height() { return bitmap.getHeight(); }

        void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, x - width() / 2, y - height() / 2, null);
        }
    }

    public static void addImageSticker(StickerView view, Drawable drawable) {
        if (drawable == null) return;
        int side = Math.max(1, Math.min(view.getWidth(), view.getHeight()) / 3);
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : side;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : side;
        float scale = Math.min(1f, side / (float) Math.max(w, h));
        w = Math.max(1, (int) (w * scale));
        h = Math.max(1, (int) (h * scale));
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), w, h, true);
        } else {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        view.add(new Image(bitmap));
    }

    public static void addTextSticker(StickerView view, String text, int color, TypefaceItem typeface, int alpha) {
        TextSticker sticker = new TextSticker(text, 28 * view.getResources().getDisplayMetrics().density);
        sticker.setTypeface(typeface);
        sticker.setTextColor(color);
        sticker.setAlpha(alpha);
        sticker.applyStyle();
        view.add(sticker);
    }

    public static TypefaceItem getDefaultTypeface() {
        return new TypefaceItem("默认", android.graphics.Typeface.DEFAULT);
    }
}
