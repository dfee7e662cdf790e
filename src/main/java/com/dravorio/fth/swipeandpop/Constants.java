package com.dravorio.fth.swipeandpop;

public interface Constants {

    /**
     * Where a moving tile comes from and goes to: GRID for a board cell, or one of the four side
     * arrays, numbered clockwise from the left.
     */
    int RIGHT = 3, LEFT = 1, TOP = 2, BOTTOM = 4;
    /**
     * 0 is GAME_MODE, so the bonus modes start at 1.
     */
    int BOMB_BONUS_MODE = 1, COLOR_BONUS_MODE = 2;
    int GAME_MODE = 0;
    /**
     * These keys name stored preferences. Renaming one orphans the values already saved under the
     * old key.
     */
    String SETTINGS_PREF = "SETTINGS";
    String SAVED_GAME = "SAVED_GAME";
    String SOUND_PREF = "SOUND_PREF";
    String GAME_COINS_PREF = "GAME_COINS_Pref";
    String BEST_SCORE_PREF = "BEST_SCORE_Pref";
    String LIGHT_PREF = "LIGHT_PREF";
    String MY_PREFERENCES = "SwipeAndPop_Pref";
    String FRG_SETTINGS_TAG = "SETTINGS_FRAGMENT";
    String FRG_GAME_TAG = "GAME_FRAGMENT";
    String FRG_MENU_TAG = "MENU_FRAGMENT";
    String FRG_PURCHASE_TAG = "PURCHASE_FRAGMENT";
    String FRG_ENTRANCE_TAG = "ENTRANCE_FRAGMENT";
    public static final String FRG_TUTORIAL_TAG = "TUTORIAL_FRAGMENT";
    public static final String FRG_TUTORIAL2_TAG = "TUTORIAL_FRAGMENT_2";
    public static final String FRG_TUTORIAL3_TAG = "TUTORIAL_FRAGMENT_3";
    int GRID = 0;
    String COIN500 = "c500";
    String COIN1000 = "c1000";
    String COIN2000 = "c2000";

    /**
     * Price in coins for one bomb or one colour chooser.
     */
    int COST_OF_BOMB = 75;
    int COST_OF_COLORCHOOSER = 75;

    String BOMB_COUNT_PREF = "BOMB_COUNT_PREF";
    String COLOR_COUNT_PREF = "COLOR_COUNT_PREF";



}
