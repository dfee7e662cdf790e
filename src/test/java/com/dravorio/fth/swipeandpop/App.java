/*
 * Helpers that run MainActivity under Robolectric the way a user would. start launches it from its
 * launcher intent, and idle runs everything queued on the main looper, including fragment commits
 * and runnables posted from the swipe threads. Every action helper idles afterwards, so a test's
 * assertions see the settled result. board and swipe work on a GameView's grid, and swipe waits
 * for the swipe threads before returning.
 */
package com.dravorio.fth.swipeandpop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a user does: launched from its launcher intent, then clicks, taps and swipes.
 */
final class App {

    static SharedPreferences prefs() {
        // The same preferences file MainActivity reads, so tests can seed values before start and
        // check them afterwards.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.MY_PREFERENCES, Context.MODE_PRIVATE);
    }

    static MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dravorio.fth.swipeandpop");
        // Fails at once if the manifest has no launcher entry for the package.
        assertNotNull(launch);
        // setup takes the activity through creation, start and resume; the idle after it runs the
        // entrance fragment's commit.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static DialogFragment dialog(MainActivity activity, Class<? extends DialogFragment> type) {
        // Only a dialog that is currently showing counts, so a dismissed dialog gives null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing())
                return (DialogFragment) f;
        return null;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void click(MainActivity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void clickIn(DialogFragment dialog, int id) {
        click(dialog.getDialog().getWindow().getDecorView(), id);
    }

    static int resId(Drawable drawable) {
        // The resource id the drawable was created from, so tests can tell which image a view now
        // uses.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; the event goes straight to
        // onTouchEvent, bypassing the normal dispatch.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, Rect target) {
        // Down and up at the same point, the centre of the rect.
        touch(view, MotionEvent.ACTION_DOWN, target.exactCenterX(), target.exactCenterY());
        touch(view, MotionEvent.ACTION_UP, target.exactCenterX(), target.exactCenterY());
        idle();
    }

    static GameView newGame(MainActivity activity) {
        activity.startNewGame();
        idle();
        return ((FrgGame) screen(activity)).game;
    }

    /**
     * Empties the board, then puts the shapes given as {row, column, shape} triples on it.
     */
    static void board(GameView game, int[]... cells) {
        // Shape id 0 is written as the empty value, since the tests read 0 as an emptied cell.
        for (Cell[] row : game.grid)
            for (Cell cell : row)
                cell.setShapeId(0);
        for (int[] c : cells)
            game.grid[c[0]][c[1]].setShapeId(c[2]);
    }

    /**
     * Swipes across the board from one cell to another and waits for the swipe to settle.
     */
    static void swipe(GameView game, int fromRow, int fromCol, int toRow, int toCol) throws InterruptedException {
        // Only a down at the start cell and an up at the end cell are sent, with no move events
        // between them.
        touch(game, MotionEvent.ACTION_DOWN, game.grid[fromRow][fromCol].getBounds().exactCenterX(), game.grid[fromRow][fromCol].getBounds().exactCenterY());
        touch(game, MotionEvent.ACTION_UP, game.grid[toRow][toCol].getBounds().exactCenterX(), game.grid[toRow][toCol].getBounds().exactCenterY());
        // A thread that was never started is null and skipped; each started one is waited on for
        // up to 20 seconds.
        for (Thread thread : new Thread[]{game.sr_thread, game.sl_thread, game.su_thread, game.sd_thread})
            if (thread != null)
                thread.join(20000);
        // Idling after the joins runs UI work the swipe posted, such as the game-over dialog.
        idle();
    }
}
