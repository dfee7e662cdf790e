/*
 * Builds the entrance screen from the entrance3 layout and wires five image buttons, each to one
 * MainActivity action. It then appends the shared EntranceView and syncs the sound icon. Each
 * handler casts getActivity() to MainActivity, so the host must be one.
 */
package com.dravorio.fth.swipeandpop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class FrgEntrance extends Fragment {

    ImageButton ibtnResume;
    ImageButton ibtnCup;
    ImageButton ibtnRate;
    ImageButton ibtnMoreGames;
    ImageButton ibtnSound;
    ImageButton ibtnNewGame;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the fields survive while onCreateView rebuilds
        // the layout.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.entrance3, container, false);

        // The results are cast and used without null checks, so the layout must contain all five
        // of these ids.
        ibtnResume = (ImageButton)linearLayout.findViewById(R.id.ibtnResume);
        ibtnCup = (ImageButton)linearLayout.findViewById(R.id.ibtnCup);
        ibtnRate = (ImageButton)linearLayout.findViewById(R.id.ibtnRate);
        ibtnMoreGames = (ImageButton)linearLayout.findViewById(R.id.ibtnMoreGames);
        ibtnSound = (ImageButton)linearLayout.findViewById(R.id.ibtnSound);

        // The button with id ibtnResume calls startNewGame, the same action as a tap on the left
        // half of EntranceView's middle panel.
        ibtnResume.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).startNewGame();
            }
        });

        ibtnCup.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showLeaderBoard();
            }
        });

        ibtnRate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).like();
            }
        });

        ibtnMoreGames.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showMoreGames();
            }
        });

        ibtnSound.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).toggleSound();
            }
        });

        // EntranceView is a shared instance like GameView, so it is detached from its old parent
        // before it goes below the button row.
        EntranceView entranceView = EntranceView.getInstance(getActivity());
        if (entranceView.getParent() != null)
            ((ViewGroup) entranceView.getParent()).removeView(entranceView);
        linearLayout.addView(entranceView);
        entranceView.refresh();
        // refresh also reapplies the light or dark background; refreshView must come after
        // ibtnSound is bound above.
        refreshView();

        return linearLayout;
    }


    /**
     * Shows the sound-on or sound-off icon to match MainActivity's current state. It needs
     * ibtnSound bound and the fragment attached.
     */
    public void refreshView() {
        if (((MainActivity)getActivity()).isSoundOn())
            ibtnSound.setImageResource(R.mipmap.sound_on);
        else
            ibtnSound.setImageResource(R.mipmap.sound_off);

    }

}
