/*
 * Builds the game-over dialog for MainActivity: it shows the coins earned and the game score read
 * from the host, and offers new game, home and share buttons. onAttach keeps the host as
 * mCallback, which onCreateView uses for fonts, values, colours and the light check. New game and
 * home send their view id to the host's actionPerformed and then dismiss. Share sends its id but
 * leaves the dialog open, so it can be pressed again. Theming runs after the listeners are set and
 * only changes backgrounds, images and colours.
 */
package com.dravorio.fth.swipeandpop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class GameOverDialog extends DialogFragment{

    // vars
    MainActivity mCallback;

    // views
    ImageView dlgbtnNewGame, dlgbtnHome, dlgbtnShare;
    TextView txtMessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host other than MainActivity makes this cast fail, and the exception is rethrown
            // with the host named in its message.
            mCallback = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Communicator");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // get the custom view
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getDialog().getWindow() != null) {
            // The transparent window background leaves only the inset drawable chosen below to
            // frame the dialog; this step is skipped when there is no window.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View dialogView = inflater.inflate(R.layout.game_over_dialog, container);

        // set typeface
        txtMessage = (TextView) dialogView.findViewById(R.id.dlgtxtGameOverMessage);
        // The message uses the same asset font as the exit dialog, while the coin and score views
        // below share a second asset font.
        txtMessage.setTypeface(Typeface.createFromAsset(mCallback.getAssets(), "font/idroid.otf"));

        TextView coin = (TextView) dialogView.findViewById(R.id.dlgGOtxtCoin);
        coin.setTypeface(Typeface.createFromAsset(mCallback.getAssets(), "font/verdana.ttf"));
        // Concatenation turns the coin count into a String, so the number itself is displayed as
        // text.
        coin.setText(mCallback.getCoinsEarned() + "");

        TextView score = (TextView) dialogView.findViewById(R.id.dlgGOtxtScore);
        score.setTypeface(Typeface.createFromAsset(mCallback.getAssets(), "font/verdana.ttf"));
        // For example, a game score of 120 shows as "Score: 120".
        score.setText("Score: " + mCallback.getGameScore());

        // get the views
        dlgbtnNewGame = (ImageView) dialogView.findViewById(R.id.dlgbtnNewGame);
        dlgbtnHome = (ImageView) dialogView.findViewById(R.id.dlgbtnHome);
        dlgbtnShare = (ImageView) dialogView.findViewById(R.id.dlgbtnShare);

        // add listeners
        dlgbtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.actionPerformed(R.id.dlgbtnHome);
                dismiss();
            }
        });
        dlgbtnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.actionPerformed(R.id.dlgbtnNewGame);
                dismiss();
            }
        });
        dlgbtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two buttons, share does not dismiss, so the dialog remains
                // after sharing.
                mCallback.actionPerformed(R.id.dlgbtnShare);
            }
        });

        // get resources according to light option
        if(mCallback.isLightOn())  {
            dialogView.setBackgroundResource(R.drawable.dialog_background_inset_light_on);

            // All three text views take one colour per light mode: Black when the light is on,
            // Reddish when it is off.
            txtMessage.setTextColor(ContextCompat.getColor(mCallback, R.color.Black));
            coin.setTextColor(ContextCompat.getColor(mCallback, R.color.Black));
            score.setTextColor(ContextCompat.getColor(mCallback, R.color.Black));

            // Button images are replaced only when all three buttons are found; the _lon and _loff
            // drawables mirror each other for each button.
            if (dialogView.findViewById(R.id.dlgbtnNewGame) != null
                    && dialogView.findViewById(R.id.dlgbtnHome) != null
                    && dialogView.findViewById(R.id.dlgbtnShare) != null) {
                ((ImageView) dialogView.findViewById(R.id.dlgbtnNewGame)).setImageResource(R.drawable.restart_lon);
                ((ImageView) dialogView.findViewById(R.id.dlgbtnHome)).setImageResource(R.drawable.home_lon);
                ((ImageView) dialogView.findViewById(R.id.dlgbtnShare)).setImageResource(R.drawable.share_lon);
            }
        } else {
            dialogView.setBackgroundResource(R.drawable.dialog_background_inset_light_off);

            txtMessage.setTextColor(ContextCompat.getColor(mCallback, R.color.Reddish));
            coin.setTextColor(ContextCompat.getColor(mCallback, R.color.Reddish));
            score.setTextColor(ContextCompat.getColor(mCallback, R.color.Reddish));

            if (dialogView.findViewById(R.id.dlgbtnNewGame) != null
                    && dialogView.findViewById(R.id.dlgbtnHome) != null
                    && dialogView.findViewById(R.id.dlgbtnShare) != null) {
                ((ImageView) dialogView.findViewById(R.id.dlgbtnNewGame)).setImageResource(R.drawable.restart_loff);
                ((ImageView) dialogView.findViewById(R.id.dlgbtnHome)).setImageResource(R.drawable.home_loff);
                ((ImageView) dialogView.findViewById(R.id.dlgbtnShare)).setImageResource(R.drawable.share_loff);
            }
        }

        // cancelable false so that tap outside will not dismiss the dialog
        setCancelable(false);

        return dialogView;
    }

    /**
     * Values are read from the host when the view is created, so nothing is stored in the empty
     * argument bundle.
     */
    public static GameOverDialog newInstance() {
        GameOverDialog frag = new GameOverDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }
}
