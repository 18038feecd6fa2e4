/* Stand-in for the MagicShow filter library (com.zero.magicshow, not served): the filter types.
 * The GL shaders are not rebuilt; each type carries a small colour adjustment (saturation, then red/green/blue gains)
 * that MagicImageView applies to the bitmap. */
package com.zero.magicshow.core.filter.utils;

import android.graphics.ColorMatrix;

public enum MagicFilterType {
    NONE(1f, 1f, 1f, 1f),
    FAIRYTALE(1.2f, 1f, 1f, 1.15f),
    SUNRISE(1.1f, 1.15f, 1.05f, 0.9f),
    SUNSET(1f, 1.2f, 0.95f, 0.8f),
    WHITECAT(0.6f, 1.15f, 1.15f, 1.15f),
    BLACKCAT(0f, 0.85f, 0.85f, 0.85f),
    HEALTHY(1.3f, 1.1f, 1f, 0.95f),
    ROMANCE(1f, 1.15f, 0.9f, 1.1f),
    WARM(1f, 1.15f, 1.05f, 0.85f),
    COOL(1f, 0.85f, 1f, 1.15f),
    ANTIQUE(0.3f, 1.1f, 1f, 0.75f);

    private final float saturation, red, green, blue;

    MagicFilterType(float saturation, float red, float green, float blue) {
        this.saturation = saturation;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrix gains = new ColorMatrix();
        gains.setScale(red, green, blue, 1f);
        matrix.postConcat(gains);
        return matrix;
    }
}
