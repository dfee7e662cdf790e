/*
 * Hosts the shared GameView inside the game layout and asks it to update its UI. The fragment is
 * retained across configuration changes. updateUI can also be called from outside, and it fetches
 * the shared view itself if onCreateView has not yet run.
 */
package com.dravorio.fth.swipeandpop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FrgGame extends Fragment {

    GameView game;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.game, container, false);

        game = GameView.getInstance(getActivity());

        // A View can have only one parent, so without this removal addView would throw
        // IllegalStateException when the layout is rebuilt around the same shared view.
        if(game.getParent()!=null)
            ((ViewGroup)game.getParent()).removeView(game);

        linearLayout.addView(game);

        // update UI (including GameView.updateUI)
        MainActivity activity = (MainActivity)getActivity();

        updateUI(activity);

        return linearLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public void updateUI(MainActivity activity) {
        if (null == game)
            game = GameView.getInstance(activity);
        game.updateUI();
    }

}
