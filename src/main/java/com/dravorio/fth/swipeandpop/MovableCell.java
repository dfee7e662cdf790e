package com.dravorio.fth.swipeandpop;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A tile sliding in a straight line from one cell's bounds to another's, moved a fixed 40 px every
 * update.
 */
class MovableCell   {

    // vars
    Cell cell;
    int shapeId;
    int from_row, to_row;
    int from_col, to_col;
    int fromPlace, toPlace;
    private Rect fromBounds; // current bounds
    private Rect toBounds;   // dest bounds
    private int step;
    final int
        LEFT2RIGHT = 1,
        RIGHT2LEFT = 2,
        TOP2BOTTOM = 3,
        BOTTOM2TOP = 4;

    int direction;
    private GameView view;
    private boolean doneMoving = false;

    // helpers
    boolean init = true;

    MovableCell(Cell cell,
                int shapeId,
                int fromRow,
                int fromCol,
                int toRow,
                int toCol,
                Rect fromRect,
                Rect toRect,
                int fromPlace,
                int toPlace,
                GameView view) {
        super();
        this.cell = cell;
        this.shapeId = shapeId;
        from_row = fromRow;
        to_row = toRow;
        from_col = fromCol;
        to_col = toCol;
        // The rects are copied so that moving the tile never changes the caller's rectangles.
        fromBounds = new Rect(fromRect);
        toBounds = new Rect(toRect);
        this.view = view;
        this.fromPlace = fromPlace;
        this.toPlace = toPlace;

        // depending on the direction set step size and direction
        if(fromRow == toRow)  {
            if(toCol < fromCol) {
               this.step = -40;
               direction = RIGHT2LEFT;
            } else  {
                this.step = 40;
                direction = LEFT2RIGHT;
            }
        } else {
            if(toRow < fromRow) {
                this.step = -40;
                direction = BOTTOM2TOP;
            } else  {
                this.step = 40;
                direction = TOP2BOTTOM;
            }
        }
    }

    // start the motion stop if it reaches the end bounds
    void update() {

        // if the cell has horizontal movement
        if(from_row == to_row)  {
            // if motion is towards right or left
            if((step > 0 && (fromBounds.left + step) <= toBounds.left)
                    || (step < 0 && (fromBounds.left + step) >= toBounds.left)) {
               fromBounds.set(fromBounds.left + step,
                        fromBounds.top,
                        fromBounds.right + step,
                        fromBounds.bottom);
            // if reached the destination then stop updating
            } else  {
                // Snapping to the target covers distances that are not multiples of 40.
                fromBounds.set(toBounds);
                doneMoving = true;
            }
        }
        else    {
            // if motion is towards up or down
            if ((step > 0 && (fromBounds.top + step) <= toBounds.top)
                    || (step < 0 && (fromBounds.top + step) >= toBounds.top)) {
                fromBounds.set(fromBounds.left,
                        fromBounds.top + step,
                        fromBounds.right,
                        fromBounds.bottom + step);
            // if reached the destination then stop updating
            } else {
                fromBounds.set(toBounds);
                doneMoving = true;
            }
        }
    }

    /** draw the moving tile */
    void draw(Canvas canvas)    {
        Drawable drawable = view.getShapes()[shapeId];
        drawable.setBounds(fromBounds);
        drawable.draw(canvas);
        // Asks for a redraw each frame so the motion keeps going until the caller stops drawing
        // the tile.
        view.invalidate();
    }

    boolean isDoneMoving()  {
        return doneMoving;
    }

}
