/*
 * Plays the game through swipes, taps and direct calls on a fresh GameView, then checks the grid,
 * score, sounds, game-over dialog and stored values. Edge shapes are placed by writing the per-row
 * and per-column incoming arrays before a swipe, and boards are built with App.board. Sound checks
 * read the view's private SoundPool by reflection and mark the click sound loaded first. Grouping
 * and combo scoring are also tested directly on Graph and check_smash_combos2 without a swipe.
 */
package com.dravorio.fth.swipeandpop;

import static com.dravorio.fth.swipeandpop.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /**
     * Two circles at the right end of row 3 and a circle waiting on the left edge: a right swipe
     * brings it next to them and the three pop.
     */
    private static GameView threeInRow3(MainActivity activity, int[]... others) {
        GameView game = newGame(activity);
        board(game, others);
        game.grid[3][5].setShapeId(1);
        game.grid[3][6].setShapeId(1);
        // The incoming shape for row 3 from the left edge; a right swipe moves it across until it
        // reaches the circles.
        game.shape_array_left[3] = 1;
        return game;
    }

    private static ShadowSoundPool loadedSounds(GameView game) {
        // notifyResourceLoaded marks the click sound as loaded, so a play request for it is
        // recorded.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(game, "soundPool"));
        sounds.notifyResourceLoaded(R.raw.click, true);
        return sounds;
    }

    @Test
    public void swipeRightPopsAGroupAndScores() throws InterruptedException {
        // The extra shape at 0,6 must survive the pop, and the cell beside it must be filled after
        // the swipe.
        GameView game = threeInRow3(start(), new int[]{0, 6, 2});
        ShadowSoundPool sounds = loadedSounds(game);

        swipe(game, 3, 1, 3, 5);

        assertEquals(3, game.score);
        // The whole of row 3 is empty afterwards, including the circle that slid in.
        for (int col = 0; col < 7; col++)
            assertEquals(0, game.grid[3][col].getShapeId());
        assertEquals(2, game.grid[0][6].getShapeId());
        assertNotEquals(0, game.grid[0][5].getShapeId());
        assertTrue(sounds.wasResourcePlayed(R.raw.click));
        assertTrue(sounds.wasResourcePlayed(R.raw.point));
    }

    @Test
    public void swipesMoveEachWay() throws InterruptedException {
        GameView game = newGame(start());
        // A single blocker at 3,3; each incoming shape stops in the cell next to it, on the side
        // it came from.
        board(game, new int[]{3, 3, 1});
        game.shape_array_top[3] = 2;
        swipe(game, 1, 3, 5, 3);
        assertEquals(2, game.grid[2][3].getShapeId());

        game.shape_array_bottom[3] = 3;
        swipe(game, 5, 3, 1, 3);
        assertEquals(3, game.grid[4][3].getShapeId());

        game.shape_array_right[3] = 4;
        swipe(game, 3, 5, 3, 1);
        assertEquals(4, game.grid[3][4].getShapeId());
        // No three equal shapes ever touch, so nothing pops and the score stays 0.
        assertEquals(0, game.score);
    }

    @Test
    public void aPressDuringASwipeStartsNoSwipeOnRelease() throws InterruptedException {
        GameView game = newGame(start());
        board(game, new int[]{3, 3, 1});
        game.shape_array_top[3] = 2;
        Rect from = game.grid[1][3].getBounds(), to = game.grid[5][3].getBounds();
        touch(game, MotionEvent.ACTION_DOWN, from.exactCenterX(), from.exactCenterY());
        touch(game, MotionEvent.ACTION_UP, to.exactCenterX(), to.exactCenterY());
        // pressed while the swipe still runs, released after it has ended
        Rect press = game.grid[3][3].getBounds();
        touch(game, MotionEvent.ACTION_DOWN, press.exactCenterX(), press.exactCenterY());
        game.sd_thread.join(20000);
        touch(game, MotionEvent.ACTION_UP, press.exactCenterX(), press.exactCenterY());
        game.sd_thread.join(20000);
        idle();

        // Only the first swipe happened: the shape stopped at 2,3 and nothing new came in at 1,3.
        assertEquals(2, game.grid[2][3].getShapeId());
        assertEquals(0, game.grid[1][3].getShapeId());
    }

    @Test
    public void noSoundsWhenSoundIsOff() throws InterruptedException {
        // Sound is turned off before start so the view reads the setting at creation.
        prefs().edit().putBoolean(Constants.SOUND_PREF, false).commit();
        GameView game = threeInRow3(start(), new int[]{0, 6, 2});
        ShadowSoundPool sounds = loadedSounds(game);

        swipe(game, 3, 1, 3, 5);

        assertEquals(3, game.score);
        assertFalse(sounds.wasResourcePlayed(R.raw.click));
        assertFalse(sounds.wasResourcePlayed(R.raw.point));
    }

    @Test
    public void emptiedBoardIsSeededAgain() throws InterruptedException {
        GameView game = threeInRow3(start());

        swipe(game, 3, 1, 3, 5);

        // The assertion expects exactly one shape on the emptied board, at the centre 3,3.
        assertEquals(3, game.score);
        for (int row = 0; row < 7; row++)
            for (int col = 0; col < 7; col++)
                assertEquals(row == 3 && col == 3, game.grid[row][col].getShapeId() != 0);
    }

    @Test
    public void fullBoardEndsTheGame() throws InterruptedException {
        MainActivity activity = start();
        GameView game = newGame(activity);
        // no two equal shapes side by side
        for (int row = 0; row < 7; row++)
            for (int col = 0; col < 7; col++)
                game.grid[row][col].setShapeId((row + 2 * col) % 5 + 1);
        // The only gap is 3,0; the incoming 4 differs from its neighbours 3, 5 and 1, so the board
        // fills with nothing to pop.
        game.grid[3][0].setShapeId(0);
        game.shape_array_left[3] = 4;
        // 123 gives 12 coins and becomes the best score, as the assertions below check.
        game.score = 123;

        swipe(game, 3, 1, 3, 5);

        GameOverDialog dialog = (GameOverDialog) dialog(activity, GameOverDialog.class);
        assertEquals("12", ((TextView) dialog.getView().findViewById(R.id.dlgGOtxtCoin)).getText().toString());
        assertEquals("Score: 123", ((TextView) dialog.getView().findViewById(R.id.dlgGOtxtScore)).getText().toString());
        assertEquals(123, prefs().getLong(Constants.BEST_SCORE_PREF, 0));
        assertEquals(12, prefs().getInt(Constants.GAME_COINS_PREF, 0));
        assertEquals(12, activity.gameCoins);
    }

    @Test
    public void lowerScoreKeepsTheBestScore() {
        MainActivity activity = start();
        activity.submitScore(90);
        activity.submitScore(40);
        assertEquals(90, activity.getBestScore());
        // A new game reads the stored best score, 90, into best_score.
        assertEquals(90, newGame(activity).best_score);
    }

    private static GameOverDialog gameOver(MainActivity activity, int score) {
        newGame(activity).score = score;
        // Calls showGameOverDialog directly, without playing a swipe to a full board.
        activity.showGameOverDialog(score);
        idle();
        return (GameOverDialog) dialog(activity, GameOverDialog.class);
    }

    @Test
    public void gameOverNewGame() {
        MainActivity activity = start();
        GameOverDialog dialog = gameOver(activity, 50);
        GameView old = ((FrgGame) screen(activity)).game;
        clickIn(dialog, R.id.dlgbtnNewGame);

        assertNull(dialog(activity, GameOverDialog.class));
        GameView game = ((FrgGame) screen(activity)).game;
        // The new game has its own GameView with a score of 0.
        assertNotSame(old, game);
        assertEquals(0, game.score);
    }

    @Test
    public void gameOverHome() {
        MainActivity activity = start();
        clickIn(gameOver(activity, 50), R.id.dlgbtnHome);

        assertNull(dialog(activity, GameOverDialog.class));
        assertTrue(screen(activity) instanceof FrgEntrance);
    }

    @Test
    public void gameOverShare() {
        MainActivity activity = start();
        clickIn(gameOver(activity, 50), R.id.dlgbtnShare);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("50"));
        // Sharing leaves the game-over dialog open.
        assertNotNull(dialog(activity, GameOverDialog.class));
    }

    @Test
    public void graphGroupsEqualOrthogonalNeighbours() {
        GameView game = newGame(start());
        // 0,0, 0,1 and 1,1 touch orthogonally and form one group of three; 2,2 touches 1,1 only
        // diagonally and stays alone, and 6,5 and 6,6 hold different shapes, so the sizes are 1,
        // 1, 1 and 3 with empty cells not counted.
        board(game, new int[]{0, 0, 1}, new int[]{0, 1, 1}, new int[]{1, 1, 1}, new int[]{2, 2, 1},
                new int[]{6, 5, 2}, new int[]{6, 6, 3});

        ArrayList<Integer> sizes = new ArrayList<>();
        for (ArrayList<Node> group : new Graph(game.grid).bfs())
            sizes.add(group.size());
        Collections.sort(sizes);

        assertEquals(java.util.Arrays.asList(1, 1, 1, 3), sizes);
    }

    @Test
    public void comboMultipliesThePoppedCells() {
        GameView game = newGame(start());
        // Four connected shape-2 cells and a pair of shape-3 cells.
        board(game, new int[]{2, 2, 2}, new int[]{2, 3, 2}, new int[]{3, 3, 2}, new int[]{4, 3, 2},
                new int[]{0, 0, 3}, new int[]{0, 1, 3});
        game.connected_components = new Graph(game.grid).bfs();

        // The call with 2 scores 8 for the four shape-2 cells and adds a +8 popup, emptying them
        // while the shape-3 pair stays.
        assertTrue(game.check_smash_combos2(2));
        assertEquals(8, game.score);
        assertEquals("+8", game.ps_list.get(0).str_score);
        assertEquals(0, game.grid[3][3].getShapeId());
        assertEquals(3, game.grid[0][1].getShapeId());

        game.connected_components = new Graph(game.grid).bfs();
        // With only the pair left, the call with 3 returns false and the score stays at 8.
        assertFalse(game.check_smash_combos2(3));
        assertEquals(8, game.score);
    }
}
