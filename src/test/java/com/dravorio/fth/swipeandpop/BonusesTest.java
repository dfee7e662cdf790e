/*
 * Tests the bomb and colour chooser bonuses, buying them with coins, and the coin shop, each on a
 * freshly started activity. Values are seeded in the preferences before start so MainActivity and
 * GameView read them at creation. Coin costs show up in the numbers: 200 coins become 125 after a
 * bomb and 50 after a colour chooser.
 */
package com.dravorio.fth.swipeandpop;

import static com.dravorio.fth.swipeandpop.App.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BillingStandIn;
import standin.RewardedAdStandIn;

@RunWith(RobolectricTestRunner.class)
public class BonusesTest {

    private static GameView gameWith(String key, int value) {
        // commit, not apply, so the value is written before start reads it.
        prefs().edit().putInt(key, value).commit();
        return newGame(start());
    }

    @Test
    public void bombExplodesItsPattern() {
        GameView game = gameWith(Constants.BOMB_COUNT_PREF, 1);
        // The bomb goes on 3,3; the assertions expect 3,5, 5,3 and 4,4 to pop with it while 1,1
        // and 6,6 stay.
        board(game, new int[]{3, 3, 1}, new int[]{3, 5, 2}, new int[]{5, 3, 3}, new int[]{4, 4, 4},
                new int[]{1, 1, 4}, new int[]{6, 6, 5});

        // Tapping the bomb icon only arms bomb mode; the next tap on a cell uses it.
        tap(game, game.bomb_bonus_drawable.getBounds());
        assertEquals(Constants.BOMB_BONUS_MODE, game.mode);
        tap(game, game.grid[3][3].getBounds());

        // Four popped cells give a score of 4, and the stored bomb count drops from 1 to 0.
        assertEquals(4, game.score);
        assertEquals(0, prefs().getInt(Constants.BOMB_COUNT_PREF, -1));
        for (int[] gone : new int[][]{{3, 3}, {3, 5}, {5, 3}, {4, 4}})
            assertEquals(0, game.grid[gone[0]][gone[1]].getShapeId());
        assertEquals(4, game.grid[1][1].getShapeId());
        assertEquals(5, game.grid[6][6].getShapeId());
    }

    @Test
    public void colourChooserPopsEveryShapeOfAKind() {
        GameView game = gameWith(Constants.COLOR_COUNT_PREF, 1);
        // Three shape-2 cells far apart and one shape-3 cell; choosing chooser entry 1 pops all
        // three shape-2 cells.
        board(game, new int[]{0, 0, 2}, new int[]{3, 3, 2}, new int[]{6, 6, 2}, new int[]{1, 1, 3});

        tap(game, game.color_bonus_drawable.getBounds());
        assertEquals(Constants.COLOR_BONUS_MODE, game.mode);
        // Cancelling returns to game mode without spending, so the count is still 1.
        tap(game, game.cancel_bonus_drawable.getBounds());
        assertEquals(Constants.GAME_MODE, game.mode);
        assertEquals(1, prefs().getInt(Constants.COLOR_COUNT_PREF, -1));

        tap(game, game.color_bonus_drawable.getBounds());
        tap(game, game.colorChooserShapeBounds[1]);

        assertEquals(3, game.score);
        assertEquals(0, prefs().getInt(Constants.COLOR_COUNT_PREF, -1));
        assertEquals(0, game.grid[3][3].getShapeId());
        assertEquals(3, game.grid[1][1].getShapeId());
    }

    @Test
    public void noBonusLeftOpensItsBuyDialog() {
        GameView game = newGame(start());
        MainActivity activity = game.context;

        // With both counts at 0, each tap opens that bonus's buy dialog and the mode stays in game
        // mode.
        tap(game, game.bomb_bonus_drawable.getBounds());
        tap(game, game.color_bonus_drawable.getBounds());

        assertEquals(Constants.GAME_MODE, game.mode);
        assertNotNull(dialog(activity, BuyBombDialog.class));
        assertNotNull(dialog(activity, BuyColorChooserDialog.class));
    }

    @Test
    public void buyingBonusesWithCoins() {
        GameView game = gameWith(Constants.GAME_COINS_PREF, 200);
        MainActivity activity = game.context;

        activity.showBuyBomb();
        idle();
        clickIn(dialog(activity, BuyBombDialog.class), R.id.btn_buyBomb);
        // 200 minus the bomb's cost leaves 125, and the bomb's count badge now uses
        // red_gradient_rect.
        assertEquals(125, activity.gameCoins);
        assertEquals(1, prefs().getInt(Constants.BOMB_COUNT_PREF, 0));
        assertEquals(R.drawable.red_gradient_rect, resId(game.bomb_bonus_count_drawable));

        activity.showBuyColorChooser();
        idle();
        clickIn(dialog(activity, BuyColorChooserDialog.class), R.id.btn_buycolorchooser);
        // 125 minus the colour chooser's cost leaves 50.
        assertEquals(50, prefs().getInt(Constants.GAME_COINS_PREF, 0));
        assertEquals(1, prefs().getInt(Constants.COLOR_COUNT_PREF, 0));
        assertEquals(R.drawable.red_gradient_rect, resId(game.color_bonus_count_drawable));
    }

    @Test
    public void tooFewCoinsOpenTheCoinShop() {
        // 74 coins are one short of the 75 a bomb costs.
        MainActivity activity = gameWith(Constants.GAME_COINS_PREF, 74).context;

        activity.showBuyBomb();
        idle();
        clickIn(dialog(activity, BuyBombDialog.class), R.id.btn_buyBomb);

        assertEquals(74, activity.gameCoins);
        assertEquals(0, prefs().getInt(Constants.BOMB_COUNT_PREF, 0));
        assertTrue(screen(activity) instanceof FrgPurchase);
    }

    private static MainActivity coinShop() {
        MainActivity activity = newGame(start()).context;
        activity.showBuyColorChooser();
        idle();
        // The colour chooser dialog's coins button must lead to the coin shop, as the assertion
        // checks.
        clickIn(dialog(activity, BuyColorChooserDialog.class), R.id.btn_buyColorchooserCoins);
        assertTrue(screen(activity) instanceof FrgPurchase);
        return activity;
    }

    @Test
    public void unpaidPurchaseGivesNoCoins() {
        MainActivity activity = coinShop();

        // Without setPaid(true) the purchase reports failure here, so no coins are added.
        click(activity, R.id.btn_buy500);

        assertEquals(0, activity.gameCoins);
        assertEquals(0, prefs().getInt(Constants.GAME_COINS_PREF, 0));
    }

    @Test
    public void paidPurchasesGiveTheirCoins() {
        MainActivity activity = coinShop();
        // setPaid is static and would carry into later tests, so it is reset in the finally block.
        BillingStandIn.setPaid(true);
        try {
            click(activity, R.id.btn_buy500);
            assertEquals(500, activity.gameCoins);
            click(activity, R.id.btn_buy1000);
            assertEquals(1500, activity.gameCoins);
            click(activity, R.id.btn_buy2000);
        } finally {
            BillingStandIn.setPaid(false);
        }
        // 500 + 1000 + 2000 = 3500, starting from 0 coins.
        assertEquals(3500, prefs().getInt(Constants.GAME_COINS_PREF, 0));
    }

    @Test
    public void rewardedVideoGivesItsReward() {
        MainActivity activity = coinShop();

        click(activity, R.id.rewardedVideo);

        // Coins start at 0, so the stored total equals one reward.
        assertEquals(RewardedAdStandIn.REWARD, prefs().getInt(Constants.GAME_COINS_PREF, 0));
    }
}
