/*
 * Draws a "+score" label on a grey box centred on a cell point, then makes it rise and fade. The
 * constructor sizes the text from the display width and fixes the box and text positions. update
 * moves both upward and lowers their alpha. draw paints the current state and asks the view to
 * redraw.
 */
package com.dravorio.fth.swipeandpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Show a popup score where the tile has been popped
 */
public class PopupScore {

    // vars
    float tx, ty, left, top, height, width;
    String str_score;
    int score;

    // graphics
    Paint paint_text, paint_rect;

    // activity
    Activity activity;

    public PopupScore(Activity activity,
                      float cellLeft,
                      float cellTop,
                      int score) {

        // activity
        this.activity = activity;

        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;

        this.score = score;

        str_score = "+" + score;

        paint_rect = new Paint();
        paint_rect.setColor(Color.rgb(80, 85, 78));

        paint_text = new Paint();
        paint_text.setColor(Color.LTGRAY);
        // The text size is a fixed fraction of the display width, so the label scales with the
        // screen.
        paint_text.setTextSize((float) (w * 0.08888888888888889));

        Rect scoreTextBounds = new Rect();
        paint_text.getTextBounds(str_score, 0, str_score.length(), scoreTextBounds);

        // The box is 1.4 times the text bounds. For example, text measuring 60 by 30 gives an 84
        // by 42 box starting at cellLeft-42, cellTop-21, with the text drawn at cellLeft-30,
        // cellTop+15.
        width = (float) (scoreTextBounds.width() * 1.4);
        height = (float) (scoreTextBounds.height() * 1.4);
        tx = cellLeft - scoreTextBounds.width() / 2;
        ty = cellTop + scoreTextBounds.height() / 2;
        left = cellLeft - width / 2;
        top = cellTop - height / 2;
    }

    /**
     * draws the popup on canvas
     */
    public void draw(Canvas canvas, View view)  {
        canvas.drawRect(left, top, left + width, top + height, paint_rect);
        canvas.drawText(str_score, tx, ty, paint_text);
        view.invalidate();
    }

    public void update()    {
        top -= 5;
        ty -= 5;
        // Starting from full alpha 255, taking away 17 per call reaches 0 after 15 updates.
        paint_rect.setAlpha(paint_rect.getAlpha() - 17);
        paint_text.setAlpha(paint_text.getAlpha() - 17);
    }
}
