/*
 * Holds one board cell's shape index, grid position and pixel bounds, and draws the cell with
 * drawables shared through its GameView. Two flags record whether a neighbour lies to the right or
 * below. drawGaps uses those flags to paint connector strips across the shared edges, and
 * resetNeighborhood clears them before they are set again.
 */
package com.dravorio.fth.swipeandpop;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class Cell {

    private boolean rightNeighbor;
    private boolean bottomNeighbor;
    private boolean moving=false;

    private int shapeId;
    private int row;
    private int column;
    private Rect bounds;
    private Rect rg_bounds;
    private Rect bg_bounds;
    private GameView view;

    Cell(int shapeId, int row, int column, Rect bounds, GameView view) {
        this.shapeId = shapeId;
        this.row = row;
        this.column = column;
        this.bounds = bounds;
        this.view = view;
        int margin = view.getInnerGap() * 2;

        // The right strip straddles the right edge by margin on each side and is inset by about a
        // fifth of the height at the top and bottom. Example: bounds 0..100 square with an inner
        // gap of 5 gives a margin of 10 and a strip spanning x 90..110, y 19..80 after truncation.
        rg_bounds = new Rect(bounds.right - margin, (int) (bounds.top + bounds.height() * 0.39999998f / 2), bounds.right + margin, (int) (bounds.bottom - bounds.height() * 0.39999998f / 2));
        // Uses the same shape turned for the bottom edge, centred on bounds.bottom and inset
        // horizontally by the same fraction.
        bg_bounds = new Rect((int) (bounds.left + bounds.width() * 0.39999998f / 2), bounds.bottom - margin, (int) (bounds.right - bounds.width() * 0.39999998f / 2), bounds.bottom + margin);

    }

    int getShapeId() {
        return shapeId;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    Rect getBounds() {
        return bounds;
    }

    void setRightNeighbor(boolean rightNeighbor) {
        this.rightNeighbor = rightNeighbor;
    }

    void setBottomNeighbor(boolean bottomNeighbor) {
        this.bottomNeighbor = bottomNeighbor;
    }

    /**
     * Shape drawables are shared among cells and indexed by shapeId, so their bounds are reset on
     * every draw before painting. Each draw also invalidates the view.
     */
    void draw(Canvas canvas) {

        Drawable shape = view.getShapes()[shapeId];
        shape.setBounds(bounds);
        shape.draw(canvas);

        view.invalidate();
    }

    private void drawRightGap(Canvas canvas) {

        // A cell with shape id 0 gets no gap strip, even when its neighbour flag is set.
        if (rightNeighbor && shapeId != 0) {
            Drawable gap = view.getGapDrawable()[shapeId];
            gap.setBounds(rg_bounds);
            gap.draw(canvas);

        }
    }

    private void drawBottomGap(Canvas canvas) {

        if (bottomNeighbor && shapeId != 0) {
            Drawable gap = view.getGapDrawable()[shapeId];
            gap.setBounds(bg_bounds);
            gap.draw(canvas);
        }
    }

    void drawGaps(Canvas canvas) {

        drawRightGap(canvas);
        drawBottomGap(canvas);

    }

    void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    void resetNeighborhood() {
        bottomNeighbor = false;
        rightNeighbor = false;
    }

    void setMoving(boolean moving) {
        this.moving = moving;
    }

    boolean isMoving() {
        return moving;
    }
}
