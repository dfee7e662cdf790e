package com.dravorio.fth.swipeandpop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class MMUtils {

    /**
     * Returns a new Drawable for the resource id, so each caller can set its own bounds.
     */
    public static Drawable getDrawable(Context context, int id) {
        // ContextCompat keeps this working on platform levels older than Context.getDrawable.
        return ContextCompat.getDrawable(context, id);
    }
}
