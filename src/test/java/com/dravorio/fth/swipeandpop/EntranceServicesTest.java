/*
 * Tests the entrance view's touch areas and the matching buttons for sign in and out, the
 * leaderboard, rating and more games. The labels are read back from the text a shadow canvas
 * recorded, and opened pages from the intents the shadow activity recorded. Each test starts a
 * fresh activity, so the entrance is the first screen.
 */
package com.dravorio.fth.swipeandpop;

import static com.dravorio.fth.swipeandpop.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GamesStandIn;

@RunWith(RobolectricTestRunner.class)
public class EntranceServicesTest {

    /**
     * The quarter of the entrance's bottom section at this corner (0 left or upper, 1 right or
     * lower).
     */
    private static Rect quarter(EntranceView entrance, int column, int row) {
        // The bounds are split at their centre with a one-pixel gap, so the centre line falls in
        // no quarter: 0 to 100 wide gives 0 to 49 and 51 to 100.
        Rect b = entrance.bottom_section.getBounds();
        return new Rect(column == 0 ? b.left : b.centerX() + 1, row == 0 ? b.top : b.centerY() + 1,
                column == 0 ? b.centerX() - 1 : b.right, row == 0 ? b.centerY() - 1 : b.bottom);
    }

    private static String drawn(EntranceView entrance) {
        // The bitmap size does not matter; the shadow canvas records each text draw, and those
        // records are collected below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        entrance.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        return text.toString();
    }

    private static Intent started(MainActivity activity) {
        // Each call takes the next recorded intent off the queue, so two calls return two
        // different starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signInAndOut() {
        MainActivity activity = start();
        EntranceView entrance = EntranceView.getInstance(activity);
        assertTrue(drawn(entrance).contains("Sign in"));

        // The upper right quarter toggles sign-in, and the label redraws to match.
        tap(entrance, quarter(entrance, 1, 0));
        assertTrue(activity.isSignedIn());
        assertTrue(drawn(entrance).contains("Sign out"));

        tap(entrance, quarter(entrance, 1, 0));
        assertFalse(activity.isSignedIn());
        assertTrue(drawn(entrance).contains("Sign in"));
    }

    @Test
    public void leaderboardSignsInFirstAndShowsTheBestScore() {
        MainActivity activity = start();
        EntranceView entrance = EntranceView.getInstance(activity);
        Rect middle = entrance.middle_section.getBounds();

        // A tap on the right half of the middle section signs in first and then opens the
        // leaderboard.
        tap(entrance, new Rect(middle.centerX() + 1, middle.top, middle.right, middle.bottom));
        assertTrue(activity.isSignedIn());
        assertEquals(GamesStandIn.ACTION_LEADERBOARD, started(activity).getAction());

        activity.submitScore(300);
        click(activity, R.id.ibtnCup);
        // After submitScore(300) the cup button's intent carries 300 as its best score extra.
        assertEquals(300, started(activity).getLongExtra(GamesStandIn.EXTRA_BEST_SCORE, 0));
    }

    /**
     * A touch on the entrance's quarter and a click on its button both open the page.
     */
    private static void opensPage(int column, int row, int button, String page) {
        MainActivity activity = start();
        EntranceView entrance = EntranceView.getInstance(activity);

        // The touch and the button are checked one after the other on the same activity, each
        // expected to start a view intent for the page.
        tap(entrance, quarter(entrance, column, row));
        Intent view = started(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getDataString());

        click(activity, button);
        assertEquals(page, started(activity).getDataString());
    }

    @Test
    public void rateOpensTheStorePage() {
        // The store page is built from the package name.
        opensPage(0, 1, R.id.ibtnRate, "market://details?id=com.dravorio.fth.swipeandpop");
    }

    @Test
    public void moreGamesOpensTheDeveloperPage() {
        opensPage(1, 1, R.id.ibtnMoreGames, MainActivity.DEVELOPER_PAGE);
    }
}
