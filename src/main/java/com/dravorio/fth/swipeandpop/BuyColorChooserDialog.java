/*
 * Shows a borderless dialog with two purchase buttons and reports either click to the hosting
 * MainActivity through actionPerformed, then dismisses itself. onAttach stores the host as
 * mCallback. onCreateView inflates the layout, styles it with updateUI according to the activity's
 * light setting, and attaches the click listeners. updateUI depends on the view already being
 * inflated, because it returns immediately while view is null.
 */
package com.dravorio.fth.swipeandpop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BuyColorChooserDialog extends DialogFragment {
    View view;
    MainActivity mCallback;
    private Button btn_buy;
    private Button btn_buyCoins;
    ImageView btnBuyBom;
    ImageView btnBuyCoins;
    TextView txtMessage;

    public BuyColorChooserDialog() {

    }

    /**
     * Creates the fragment with an empty argument bundle, and no argument is read back anywhere in
     * this class.
     */
    public static BuyColorChooserDialog newInstance() {
        BuyColorChooserDialog frag = new BuyColorChooserDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);

        return frag;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a MainActivity is rejected with a ClassCastException built from the
        // activity's toString.
        try {
            mCallback = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Communicator");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Removes the title and clears the window background, so the layout's inset background is
        // the only visible frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = inflater.inflate(R.layout.buy_colorchooser_dialog, container);
        // Runs before btn_buy and btn_buyCoins are assigned, which works because updateUI finds
        // the buttons by id.
        updateUI((MainActivity) getActivity());

        btn_buy = (Button) view.findViewById(R.id.btn_buycolorchooser);
        btn_buyCoins = (Button) view.findViewById(R.id.btn_buyColorchooserCoins);

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes this layout's colour-chooser button id as the action, then closes the
                // dialog.
                mCallback.actionPerformed(R.id.btn_buycolorchooser);
                dismiss();

            }
        });
        btn_buyCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports R.id.btn_buyCoins, the same id the bomb dialog's coins button sends,
                // rather than this layout's own btn_buyColorchooserCoins id.
                mCallback.actionPerformed(R.id.btn_buyCoins);
                dismiss();

            }
        });

        // Back press can close the dialog without calling actionPerformed.
        setCancelable(true);
        return view;
    }

    /**
     * Sets the light-on or light-off background and button styling according to
     * activity.isLightOn(). Each button is checked for null, so a missing id is skipped instead of
     * failing. Colours are resolved through mCallback, which is the same activity object that
     * onAttach stored.
     */
    private void updateUI(MainActivity activity) {

        if (view == null) return;

        if (activity.isLightOn()) {
            view.setBackgroundResource(R.drawable.dialog_bonus_background_inset_light_on);

            if (view.findViewById(R.id.btn_buycolorchooser) != null) {

                view.findViewById(R.id.btn_buycolorchooser).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.btn_buycolorchooser)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_lon_fg));
            }
            if (view.findViewById(R.id.btn_buyColorchooserCoins) != null) {

                view.findViewById(R.id.btn_buyColorchooserCoins).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.btn_buyColorchooserCoins)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_lon_fg));
            }

        } else {
            // In light-off mode the background drawable is loaded through MMUtils.getDrawable, not
            // setBackgroundResource.
            view.setBackground(MMUtils.getDrawable(activity, R.drawable.dialog_bonus_background_inset_light_off));


            if (view.findViewById(R.id.btn_buycolorchooser) != null) {

                view.findViewById(R.id.btn_buycolorchooser).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.btn_buycolorchooser)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_loff_fg));
            }
            if (view.findViewById(R.id.btn_buyColorchooserCoins) != null) {

                view.findViewById(R.id.btn_buyColorchooserCoins).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.btn_buyColorchooserCoins)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_loff_fg));
            }
        }
    }
}
