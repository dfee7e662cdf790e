/*
 * Animates one icon as a particle whose square bounds move in fixed steps on each update call,
 * first rising and then falling. Once the icon drops below the bottom line it becomes inactive.
 * update draws a short fixed arc, and update2 uses a random rise length and sideways slope chosen
 * in the constructor.
 */
package com.dravorio.fth.swipeandpop;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class Dot {
    Activity activity;
    boolean toup = true;
    boolean toleft = true;
    Rect bound;
    int x;
    int y;

    int toup_count = 0;
    int goup_count = 0;
    boolean active = true;
    int w;
    float angle = 45;
    int tangent;
    Matrix m = new Matrix();
    Rect tmp_bound = new Rect();
    GameView view;
    float bottom;

    Drawable candy;

    Dot(Activity act, GameView v, Drawable icon, Rect start, float bottom, boolean left) {
        toleft = left;
        this.bottom = bottom;
        bound = new Rect(start);
        candy = icon;
        activity = act;
        view = v;
        // The rise lasts 4 to 12 steps, and tangent ranges from -3 to 3 after truncation toward
        // zero.
        goup_count = (int) (4 + Math.random() * 9);

        x = start.left;
        y = start.top;
        w = start.width();
        tangent = (int) (-3 + Math.random() * 7);
    }

    void draw(Canvas canvas) {

        candy.setBounds(bound);
        candy.draw(canvas);

    }

    boolean update() {

        if (!active) return false;

        // Rises 10 px on the first four calls and falls 10 px on each call after that. The call
        // that passes bottom still returns true, and only later calls return false.
        if (toup_count < 4) {
            y -= 10;
        } else {
            y += 10;
            if (y > bottom) {
                active = false;
            }
        }

        if (toup_count < 2 && toleft)
            x -= 20;
        else if (toup_count < 4 && !toleft)
            x += 20;

        toup_count++;

        bound.set(x, y, x + w, y + w);

        return true;
    }

    boolean update2() {

        if (!active) return false;


        if (toup_count < goup_count) {
            y -= 10;
            x += tangent * 10;
        } else {
            y += 10;
            // Integer division means a tangent of -2 to 2 gives no drift while falling, and ±3
            // gives ±10 px per step.
            x += tangent / 3 * 10;
            if (y > bottom) {
                active = false;
            }
        }

        toup_count++;

        bound.set(x, y, x + w, y + w);

        return true;
    }
}
