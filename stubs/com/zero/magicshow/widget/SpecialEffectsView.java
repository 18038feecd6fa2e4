/*
 * Stand-in for SpecialEffectsView of the MagicShow fork (not served): draws the chosen effect
 * image stretched over its box with the set alpha (0..255).
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class SpecialEffectsView extends View {
    private Drawable effect;
    private int effectAlpha = 255;

    public SpecialEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int resId) {
        effect = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setEffectAlpha(int alpha) {
        effectAlpha = alpha;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (effect == null) return;
        effect.setBounds(0, 0, getWidth(), getHeight());
        effect.setAlpha(effectAlpha);
        effect.draw(canvas);
    }
}
