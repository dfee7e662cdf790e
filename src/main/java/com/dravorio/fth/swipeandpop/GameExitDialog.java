/*
 * Shows a non-cancelable exit confirmation over MainActivity, coloured to match the activity's
 * light setting. onAttach stores the host as mCallback, and onCreateView reads assets, colours and
 * isLightOn through it, so the fragment must be attached to a MainActivity before its view is
 * built. The yes button passes R.id.dlgbtnExit_yes to the host's actionPerformed and then
 * dismisses. The no button only dismisses.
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

public class GameExitDialog extends DialogFragment {

    // vars
    MainActivity mCallback;

    // views
    ImageView dlgbtnExit, dlgbtnResume;
    TextView txtMessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for any host that is not a MainActivity, and the exception is
            // rethrown with the host's toString in its message. Attaching elsewhere therefore
            // stops here rather than later in onCreateView.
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
            // A transparent window background leaves the inset drawable set below as the only
            // visible frame; the null check skips this when the dialog has no window.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View dialogView = inflater.inflate(R.layout.game_exit_dialog, container);

        // set typeface
        txtMessage = (TextView) dialogView.findViewById(R.id.dlgtxtGameExitMessage);
        // The font is loaded from the host's assets each time the view is created, which is why
        // mCallback must already be set by onAttach.
        txtMessage.setTypeface(Typeface.createFromAsset(mCallback.getAssets(), "font/idroid.otf"));

        // get resources according to light option
        if(mCallback.isLightOn())  {
            // Light on pairs the light background with black text and the _lon button images;
            // light off uses the light-off background, Reddish text and the _loff images.
            dialogView.setBackgroundResource(R.drawable.dialog_background_inset_light_on);
            txtMessage = (TextView) dialogView.findViewById(R.id.dlgtxtGameExitMessage);
            txtMessage.setTextColor(ContextCompat.getColor(mCallback, R.color.Black));

            // The images are swapped only when both buttons are found in the inflated layout.
            if (dialogView.findViewById(R.id.dlgbtnExit_yes) != null && dialogView.findViewById(R.id.dlgbtnExit_no) != null) {
                ((ImageView) dialogView.findViewById(R.id.dlgbtnExit_yes)).setImageResource(R.drawable.yes_lon);
                ((ImageView) dialogView.findViewById(R.id.dlgbtnExit_no)).setImageResource(R.drawable.no_lon);
            }
        } else {
            dialogView.setBackgroundResource(R.drawable.dialog_background_inset_light_off);
            txtMessage = (TextView) dialogView.findViewById(R.id.dlgtxtGameExitMessage);
            txtMessage.setTextColor(ContextCompat.getColor(mCallback, R.color.Reddish));

            if (dialogView.findViewById(R.id.dlgbtnExit_yes) != null && dialogView.findViewById(R.id.dlgbtnExit_no) != null) {
                ((ImageView) dialogView.findViewById(R.id.dlgbtnExit_yes)).setImageResource(R.drawable.yes_loff);
                ((ImageView) dialogView.findViewById(R.id.dlgbtnExit_no)).setImageResource(R.drawable.no_loff);
            }
        }

        // get the views
        dlgbtnExit = (ImageView) dialogView.findViewById(R.id.dlgbtnExit_yes);
        dlgbtnResume = (ImageView) dialogView.findViewById(R.id.dlgbtnExit_no);

        // add listeners
        dlgbtnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The host is told about the exit choice before the dialog closes itself.
                mCallback.actionPerformed(R.id.dlgbtnExit_yes);
                dismiss();
            }
        });
        dlgbtnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming sends nothing to the host; closing the dialog is the whole action.
                dismiss();
            }
        });

        // cancelable false so that tap outside will not dismiss the dialog
        setCancelable(false);

        return dialogView;
    }

    /**
     * The argument bundle is empty, so no state is passed in; everything shown is read from the
     * host when the view is built.
     */
    public static GameExitDialog newInstance() {
        GameExitDialog frag = new GameExitDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }
}
