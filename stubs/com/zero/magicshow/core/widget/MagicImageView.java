/* Stand-in for the MagicShow filter library (com.zero.magicshow, not served): MagicImageView. The GL renderer is not
 * rebuilt: this view shows the bitmap with the filter's colour matrix applied, and commit() renders that into getBitmap(). */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends ImageView {
    private Bitmap source;
    private Bitmap result;
    private MagicFilterType filterType = MagicFilterType.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A GL surface setting; nothing to do for a plain view. */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        result = bitmap;
        super.setImageBitmap(bitmap);
        setFilter(filterType);
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        setColorFilter(new ColorMatrixColorFilter(type.colorMatrix()));
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    /** Renders the source with the current filter into the bitmap getBitmap() returns. */
    public void commit() {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filterType.colorMatrix()));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        result = out;
    }

    public Bitmap getBitmap() {
        return result;
    }
}
