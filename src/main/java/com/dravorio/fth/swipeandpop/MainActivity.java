/*
 * Screens change by replacing the fragment in R.id.fragment_container, and only the menu and coin
 * shop go on the back stack, which onBackPressed relies on. Button presses from fragments and
 * dialogs arrive as view ids in actionPerformed, which toggles settings, spends or adds coins, or
 * moves between screens. gameCoins is read from the preferences in onCreate and written back on
 * every change, so the field and GAME_COINS_PREF stay equal while coin changes go through addCoins
 * and buyBonus. The game-over call comes from GameView's swipe thread and is moved to the UI
 * thread before any state changes.
 */
package com.dravorio.fth.swipeandpop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import standin.BillingStandIn;
import standin.GamesStandIn;
import standin.RewardedAdStandIn;

/**
 * The game's only activity. Every screen is a fragment in one container; the fragments, dialogs
 * and views send their actions here, and the settings, best score, coins and bonuses are kept in
 * the preferences.
 */
public class MainActivity extends FragmentActivity implements Constants {

    /**
     * A store search URI opened by showMoreGames; tests compare the started intent's data string
     * against this constant.
     */
    static final String DEVELOPER_PAGE = "market://search?q=pub:Dravorio";

    // coins the player owns; GameView draws this field
    int gameCoins;

    // the result of the last game, read by GameOverDialog
    private int gameScore;
    /**
     * Set only in showGameOverDialog, to the last score divided by 10 with the remainder dropped.
     */
    private int coinsEarned;

    // outside services
    private final BillingStandIn billing = new BillingStandIn();
    /**
     * isSignedIn asks games directly, so sign-in state lives in that object and not in the
     * preferences.
     */
    private final RewardedAdStandIn rewardedAd = new RewardedAdStandIn();
    private final GamesStandIn games = new GamesStandIn();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs again after every recreation, so the field always starts from the stored value
        // rather than any earlier in-memory count.
        gameCoins = settings().getInt(GAME_COINS_PREF, 0);

        // On a recreation the fragment manager restores the screens itself, and showing the
        // entrance here would replace the restored screen.
        if (savedInstanceState == null) {
            // The shared views hold the activity that made them, so a fresh start makes new ones.
            EntranceView.killInstance();
            GameView.killInstance();
            showEntrance();
        }
    }

    private SharedPreferences settings() {
        // Each call fetches the same private preferences file by name, so a value written through
        // one call is read back by the next.
        return getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
    }

    //region Screens
    /**
     * Shows the fragment in the container; with backToHere the back key returns to the screen
     * shown before it.
     */
    private void show(Fragment fragment, String tag, boolean backToHere) {
        // replace removes whatever fragment is in the container; dialogs are not in it and stay
        // open.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag);
        // Only showMenu and showPurchase pass true, so every back stack entry is one of those two
        // screens.
        if (backToHere)
            transaction.addToBackStack(tag);
        // commit is asynchronous, so the new screen is in place only after the main looper runs
        // it, which is why the tests idle before reading the screen.
        transaction.commit();
    }

    void showEntrance() {
        show(new FrgEntrance(), FRG_ENTRANCE_TAG, false);
    }

    public void startNewGame() {
        // a fresh board
        GameView.killInstance();
        // FrgGame is given a new fragment each time; together with the call above the game starts
        // from a new GameView rather than the old board.
        show(new FrgGame(), FRG_GAME_TAG, false);
    }

    public void showMenu() {
        show(new FrgMenu(), FRG_MENU_TAG, true);
    }

    void showPurchase() {
        show(new FrgPurchase(), FRG_PURCHASE_TAG, true);
    }

    public void showTutorial() {
        // The tutorial screens are kept off the back stack, and onBackPressed sends each of them
        // to the entrance instead.
        show(new FrgTutorial1(), FRG_TUTORIAL_TAG, false);
    }

    public void showBuyBomb() {
        BuyBombDialog.newInstance().show(getSupportFragmentManager(), "BUY_BOMB_DIALOG");
    }

    public void showBuyColorChooser() {
        BuyColorChooserDialog.newInstance().show(getSupportFragmentManager(), "BUY_COLORCHOOSER_DIALOG");
    }

    /**
     * Called from GameView's swipe thread when the board is full.
     */
    public void showGameOverDialog(final int score) {
        // Fragment transactions and the dialog must be shown on the UI thread, so the fields are
        // set inside the runnable as well and are written before the dialog reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameScore = score;
                // one coin for every 10 points
                coinsEarned = score / 10;
                // The coins are added before the dialog is shown, so gameCoins already includes
                // this game's coins when the dialog opens.
                addCoins(coinsEarned);
                GameOverDialog.newInstance().show(getSupportFragmentManager(), "GAME_OVER_DIALOG");
            }
        });
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment current = manager.findFragmentById(R.id.fragment_container);
        // The back stack is checked first, so back from the menu or coin shop always pops even
        // when the screen under it is the game.
        if (manager.getBackStackEntryCount() > 0)
            // menu or coin shop: back to where it came from, after the calling screen's own
            // updateUI has run
            manager.popBackStack();
        else if (current instanceof FrgGame)
            GameExitDialog.newInstance().show(manager, "GAME_EXIT_DIALOG");
        else if (current instanceof FrgTutorial1 || current instanceof FrgTutorial2 || current instanceof FrgTutorial3)
            showEntrance();
        else
            super.onBackPressed();
    }
    //endregion

    //region Actions
    /**
     * Answers the buttons of the fragments and dialogs, by view id.
     */
    public void actionPerformed(int id) {
        // Ids with no case do nothing.
        switch (id) {
            case R.id.dlgbtnlight:
                toggle(LIGHT_PREF);
                break;
            case R.id.dlgbtnsound:
                toggle(SOUND_PREF);
                break;
            case R.id.btnCart:
            case R.id.btn_buyCoins:
                showPurchase();
                break;
            case R.id.btn_buyBomb:
                buyBonus(BOMB_COUNT_PREF, COST_OF_BOMB);
                break;
            case R.id.btn_buycolorchooser:
                buyBonus(COLOR_COUNT_PREF, COST_OF_COLORCHOOSER);
                break;
            case R.id.btn_buy500:
                // Each product id is paired with the coin amount it adds; the coins come only when
                // billing.purchase returns true.
                buyCoins(COIN500, 500);
                break;
            case R.id.btn_buy1000:
                buyCoins(COIN1000, 1000);
                break;
            case R.id.btn_buy2000:
                buyCoins(COIN2000, 2000);
                break;
            case R.id.rewardedVideo:
                // The listener adds whatever amount it is given, so the reward size is decided by
                // rewardedAd.
                rewardedAd.show(new RewardedAdStandIn.RewardListener() {
                    @Override
                    public void onRewarded(int amount) {
                        addCoins(amount);
                    }
                });
                break;
            case R.id.dlgbtnNewGame:
            case R.id.btnNewGame:
                startNewGame();
                break;
            case R.id.dlgbtnHome:
            case R.id.dlgbtnExit_yes:
            case R.id.btnHome_t1:
                showEntrance();
                break;
            case R.id.dlgbtnShare:
                // The shared text is formatted with gameScore from the last game over; the
                // game-over dialog is not dismissed here.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_score, gameScore));
                startActivity(Intent.createChooser(send, getString(R.string.share)));
                break;
            case R.id.btnBack_t2:
                show(new FrgTutorial1(), FRG_TUTORIAL_TAG, false);
                break;
            case R.id.btnNext_t1:
            case R.id.btnBack_t3:
                show(new FrgTutorial2(), FRG_TUTORIAL2_TAG, false);
                break;
            case R.id.btnNext_t2:
                show(new FrgTutorial3(), FRG_TUTORIAL3_TAG, false);
                break;
        }
    }

    private void toggle(String key) {
        // The default is true, so the first toggle of a key never written stores false.
        settings().edit().putBoolean(key, !settings().getBoolean(key, true)).apply();
    }

    public void toggleSound() {
        toggle(SOUND_PREF);
        // findFragmentByTag returns null when the entrance is not added, and then there is nothing
        // to refresh.
        FrgEntrance entrance = (FrgEntrance) getSupportFragmentManager().findFragmentByTag(FRG_ENTRANCE_TAG);
        if (entrance != null)
            entrance.refreshView();
    }

    private void addCoins(int coins) {
        // The field changes at once; apply writes the preference in the background.
        gameCoins += coins;
        settings().edit().putInt(GAME_COINS_PREF, gameCoins).apply();
    }

    /**
     * Pays the cost in coins for one more bonus; with too few coins the coin shop opens instead.
     */
    private void buyBonus(String countKey, int cost) {
        // With 74 coins and a bomb that costs 75, the coin shop opens and neither the coins nor
        // the bonus count change.
        if (gameCoins < cost) {
            showPurchase();
            return;
        }
        gameCoins -= cost;
        // The coin total and the bonus count are put in one editor, so they are written together
        // in one apply.
        settings().edit().putInt(GAME_COINS_PREF, gameCoins)
                .putInt(countKey, settings().getInt(countKey, 0) + 1).apply();
        // The game screen is refreshed only when it exists, so its bonus counts show the new
        // value.
        FrgGame game = (FrgGame) getSupportFragmentManager().findFragmentByTag(FRG_GAME_TAG);
        if (game != null)
            game.updateUI(this);
    }

    private void buyCoins(String productId, int coins) {
        if (billing.purchase(productId))
            addCoins(coins);
    }

    public void decrementBombCount() {
        // Reads the stored count and writes it back one lower in a single edit.
        settings().edit().putInt(BOMB_COUNT_PREF, getBomb_bonus_count() - 1).apply();
    }

    public void decrementColorChooserCount() {
        settings().edit().putInt(COLOR_COUNT_PREF, getColorChooser_bonus_count() - 1).apply();
    }
    //endregion

    //region Services
    /**
     * Keeps the best score, and hands the score to the leaderboard when signed in.
     */
    public void submitScore(int score) {
        // The best score is only ever raised: after 90 then 40 it stays 90.
        if (score > getBestScore())
            settings().edit().putLong(BEST_SCORE_PREF, score).apply();
        // The best score is kept locally even when not signed in; only the leaderboard submission
        // needs sign-in.
        if (isSignedIn())
            games.submitScore(score);
    }

    public void showLeaderBoard() {
        // The leaderboard intent is started after the sign-in call whatever that call's result.
        if (!isSignedIn())
            signInWithGplus();
        startActivity(games.getLeaderboardIntent());
    }

    public void signInWithGplus() {
        games.signIn();
        // The entrance is refreshed so its sign in or sign out label follows the new state.
        refreshEntrance();
    }

    public void signOutFromGplus() {
        games.signOut();
        refreshEntrance();
    }

    private void refreshEntrance() {
        // hasInstance is checked first so that refreshing never creates an entrance view that does
        // not yet exist.
        if (EntranceView.hasInstance())
            EntranceView.getInstance(this).refresh();
    }

    public void like() {
        // The store page is built from this app's package name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void showMoreGames() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DEVELOPER_PAGE)));
    }
    //endregion

    //region State
    public boolean isSignedIn() {
        return games.isSignedIn();
    }

    public boolean isLightOn() {
        // Light and sound both default to true, matching the default used by toggle.
        return settings().getBoolean(LIGHT_PREF, true);
    }

    public boolean isSoundOn() {
        return settings().getBoolean(SOUND_PREF, true);
    }

    public long getBestScore() {
        return settings().getLong(BEST_SCORE_PREF, 0);
    }

    public int getBomb_bonus_count() {
        return settings().getInt(BOMB_COUNT_PREF, 0);
    }

    public int getColorChooser_bonus_count() {
        return settings().getInt(COLOR_COUNT_PREF, 0);
    }

    public int getGameScore() {
        // Holds the last game-over score until the next game over, and is read for the share text.
        return gameScore;
    }

    public int getCoinsEarned() {
        return coinsEarned;
    }
    //endregion
}
