/*
 * Robolectric tests that launch MainActivity and drive it across its screens, dialogs and saved
 * preferences through static helpers imported from App, such as start, screen, tap, click, idle,
 * prefs and resId. Each test starts a fresh activity, acts by tapping regions of custom views,
 * clicking views by id or calling activity methods, then checks the current screen's class or tag,
 * the stored booleans and the resource id behind drawables. Calls made directly on the activity
 * are followed by idle before the screen is read.
 */
package com.dravorio.fth.swipeandpop;

import static com.dravorio.fth.swipeandpop.App.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndScreensTest {

    @Test
    public void startFromLauncher() {
        MainActivity activity = start();

        FrgEntrance entrance = (FrgEntrance) screen(activity);
        assertEquals(Constants.FRG_ENTRANCE_TAG, entrance.getTag());
        // The entrance view is obtained through getInstance and must be attached under the
        // entrance fragment's root view.
        assertSame(entrance.getView(), EntranceView.getInstance(activity).getParent());
        assertEquals(R.mipmap.sound_on, resId(entrance.ibtnSound.getDrawable()));
    }

    @Test
    public void newGameGivesAFreshBoard() {
        MainActivity activity = start();
        EntranceView entrance = EntranceView.getInstance(activity);
        // The tap is limited to the left half of the middle section: its right edge is centerX
        // minus one, so the centre column is not hit.
        Rect middle = entrance.middle_section.getBounds();
        tap(entrance, new Rect(middle.left, middle.top, middle.centerX() - 1, middle.bottom));
        GameView old = ((FrgGame) screen(activity)).game;
        // A nonzero score on the first board lets the later check of zero tell a new GameView from
        // the reused one.
        old.score = 40;

        activity.startNewGame();
        idle();

        FrgGame game = (FrgGame) screen(activity);
        assertEquals(Constants.FRG_GAME_TAG, game.getTag());
        assertNotSame(old, game.game);
        assertEquals(0, game.game.score);
        assertSame(game.getView(), game.game.getParent());
    }

    @Test
    public void entranceSoundButtonTogglesSound() {
        MainActivity activity = start();

        click(activity, R.id.ibtnSound);

        // The default passed here is true, so false can only come from a stored value that the
        // click wrote.
        assertFalse(prefs().getBoolean(Constants.SOUND_PREF, true));
        assertEquals(R.mipmap.sound_off, resId(((FrgEntrance) screen(activity)).ibtnSound.getDrawable()));
    }

    @Test
    public void menuTogglesAreSavedAndRestyle() {
        MainActivity activity = start();
        GameView game = newGame(activity);
        // Tapping the game view's menu bounds is what opens FrgMenu; the assertion below depends
        // on it.
        tap(game, game.menu.getBounds());
        assertTrue(screen(activity) instanceof FrgMenu);

        click(activity, R.id.dlgbtnlight);
        click(activity, R.id.dlgbtnsound);
        assertFalse(prefs().getBoolean(Constants.LIGHT_PREF, true));
        assertFalse(prefs().getBoolean(Constants.SOUND_PREF, true));
        assertEquals(R.drawable.moon, resId(((ImageView) activity.findViewById(R.id.dlgbtnlight)).getDrawable()));
        assertEquals(R.drawable.sound_off_loff, resId(((ImageView) activity.findViewById(R.id.dlgbtnsound)).getDrawable()));

        click(activity, R.id.btnCart);
        assertTrue(screen(activity) instanceof FrgPurchase);
        // Back from the purchase screen must return to the menu, not to the game or the entrance.
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof FrgMenu);

        click(activity, R.id.btnMenuBack);
        // Leaving the menu must keep the same GameView, and its bomb drawable must now match the
        // light-off setting chosen above.
        assertSame(game, ((FrgGame) screen(activity)).game);
        assertEquals(R.mipmap.bomb_bonus_loff, resId(game.bomb_bonus_drawable));
    }

    @Test
    public void tutorialPages() {
        MainActivity activity = start();
        EntranceView entrance = EntranceView.getInstance(activity);
        Rect bottom = entrance.bottom_section.getBounds();
        // The tap covers the top-left quarter of the bottom section, ending one pixel short of
        // both centre lines.
        tap(entrance, new Rect(bottom.left, bottom.top, bottom.centerX() - 1, bottom.centerY() - 1));
        assertTrue(screen(activity) instanceof FrgTutorial1);

        click(activity, R.id.btnNext_t1);
        assertTrue(screen(activity) instanceof FrgTutorial2);
        click(activity, R.id.btnBack_t2);
        assertTrue(screen(activity) instanceof FrgTutorial1);
        click(activity, R.id.btnNext_t1);
        click(activity, R.id.btnNext_t2);
        assertTrue(screen(activity) instanceof FrgTutorial3);
        click(activity, R.id.btnBack_t3);
        assertTrue(screen(activity) instanceof FrgTutorial2);
        click(activity, R.id.btnHome_t2);
        assertTrue(screen(activity) instanceof FrgEntrance);

        // The tutorial is opened again through the activity, because the walk above ended on the
        // entrance, to reach the start button on the third page.
        activity.showTutorial();
        idle();
        click(activity, R.id.btnNext_t1);
        click(activity, R.id.btnNext_t2);
        click(activity, R.id.btnStartGame_t3);
        assertTrue(screen(activity) instanceof FrgGame);
    }

    @Test
    public void backKey() {
        MainActivity activity = start();
        click(activity, R.id.ibtnResume);
        assertTrue(screen(activity) instanceof FrgGame);

        // Back during a game opens GameExitDialog instead of leaving the screen; answering no must
        // close it and keep FrgGame.
        activity.onBackPressed();
        idle();
        clickIn(dialog(activity, GameExitDialog.class), R.id.dlgbtnExit_no);
        assertNull(dialog(activity, GameExitDialog.class));
        assertTrue(screen(activity) instanceof FrgGame);

        activity.onBackPressed();
        idle();
        clickIn(dialog(activity, GameExitDialog.class), R.id.dlgbtnExit_yes);
        assertNull(dialog(activity, GameExitDialog.class));
        assertTrue(screen(activity) instanceof FrgEntrance);

        activity.showTutorial();
        idle();
        // Back on a tutorial page returns to the entrance, and the activity must not start
        // finishing.
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof FrgEntrance);
        assertFalse(activity.isFinishing());

        // A second back at the entrance is the only step here expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyScreenAndDialogOpensInBothLightSettings() {
        // Every check in the loop runs once with the light setting on and once with it off.
        for (boolean light : new boolean[]{true, false}) {
            // The setting is written before start so the new activity is created with it, and the
            // expected drawables below follow from its value.
            prefs().edit().putBoolean(Constants.LIGHT_PREF, light).commit();
            MainActivity activity = start();
            GameView game = newGame(activity);
            assertEquals(light ? R.mipmap.cancel_lon : R.mipmap.cancel_loff, resId(game.cancel_bonus_drawable));

            // All three dialogs are opened before a single idle and must be found open together;
            // back then brings up the exit dialog over them.
            activity.showBuyBomb();
            activity.showBuyColorChooser();
            activity.showGameOverDialog(0);
            idle();
            assertNotNull(dialog(activity, BuyBombDialog.class));
            assertNotNull(dialog(activity, BuyColorChooserDialog.class));
            ImageView restart = (ImageView) dialog(activity, GameOverDialog.class).getView().findViewById(R.id.dlgbtnNewGame);
            assertEquals(light ? R.drawable.restart_lon : R.drawable.restart_loff, resId(restart.getDrawable()));
            activity.onBackPressed();
            idle();
            ImageView yes = (ImageView) dialog(activity, GameExitDialog.class).getView().findViewById(R.id.dlgbtnExit_yes);
            assertEquals(light ? R.drawable.yes_lon : R.drawable.yes_loff, resId(yes.getDrawable()));

            activity.showMenu();
            idle();
            activity.actionPerformed(R.id.btnCart);
            idle();
            assertTrue(screen(activity) instanceof FrgPurchase);
            activity.showTutorial();
            idle();
            click(activity, R.id.btnNext_t1);
            click(activity, R.id.btnNext_t2);
            ImageView start = (ImageView) activity.findViewById(R.id.btnStartGame_t3);
            assertEquals(light ? R.drawable.start_lon : R.drawable.start_loff, resId(start.getDrawable()));
        }
    }
}
