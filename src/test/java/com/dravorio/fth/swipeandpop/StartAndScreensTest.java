package com.dravorio.fth.swipeandpop;

import static com.dravorio.fth.swipeandpop.App.*;
import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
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
        assertEquals(Constants.FRG_ENTRACE_TAG, entrance.getTag());
        assertSame(entrance.getView(), EntranceView.getInstance(activity).getParent());
        assertEquals(R.mipmap.sound_on, resId(entrance.ibtnSound.getDrawable()));
    }

    @Test
    public void newGameGivesAFreshBoard() {
        MainActivity activity = start();
        EntranceView entrance = EntranceView.getInstance(activity);
        android.graphics.Rect middle = entrance.middle_section.getBounds();
        tap(entrance, new android.graphics.Rect(middle.left, middle.top, middle.centerX() - 1, middle.bottom));
        GameView old = ((FrgGame) screen(activity)).game;
        old.score = 40;

        activity.startNewGame();
        idle();

        FrgGame game = (FrgGame) screen(activity);
        assertEquals(Constants.FRG_GAME_TAG, game.getTag());
        assertNotSame(old, game.game);
        assertEquals(0, game.game.score);
        assertSame(game.getView(), game.game.getParent());
    }
}
