package com.lordatra.cjp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    /**
     * Sets the figures' font (assets/num.ttf, a copy of DejaVu Sans Mono) on every view.
     */
    public static void setTypeFace(Context context, TextView... views) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "num.ttf");
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }
}
