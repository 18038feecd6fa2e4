// Stand-in for the VideoEffect library's sticker helper (not served): adds an image sticker (a) or
// a text sticker (b) to a StickerView; c() is the default typeface.
package com.marvhong.videoeffect.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class d_2 {
    static class Image extends c_2 {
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

    public static void a(StickerView view, Drawable drawable) {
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

    public static void b(StickerView view, String text, int color, g_2 typeface, int alpha) {
        e_2 sticker = new e_2(text, 28 * view.getResources().getDisplayMetrics().density);
        sticker.K(typeface);
        sticker.J(color);
        sticker.G(alpha);
        sticker.F();
        view.add(sticker);
    }

    public static g_2 c() {
        return new g_2("默认", android.graphics.Typeface.DEFAULT);
    }
}
