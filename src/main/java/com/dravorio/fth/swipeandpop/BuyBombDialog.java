/*
 * Shows a borderless purchase dialog with two buttons, and forwards each button's click to the
 * hosting MainActivity through actionPerformed before the dialog closes. onAttach stores the host.
 * onCreateView then inflates the layout, styles it for the activity's light setting through
 * updateUI, and wires both click listeners. updateUI has to run after inflation, because it reads
 * the stored view and returns early while that view is null.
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

public class BuyBombDialog extends DialogFragment {
    View view;
    MainActivity mCallback;
    private Button btn_buy_bomb;
    private Button btn_buy_coins;
    ImageView btnBuyBom;
    ImageView btnBuyCoins;

    TextView txtMessage;

    public BuyBombDialog() {

    }

    /**
     * Creates the fragment with an empty argument bundle, and nothing in this class reads from
     * that bundle.
     */
    public static BuyBombDialog newInstance() {
        BuyBombDialog frag = new BuyBombDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);

        return frag;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity. Any other activity fails here with a ClassCastException
        // that carries the activity's description.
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

        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout's own background drawable shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = inflater.inflate(R.layout.buy_bomb_dialog, container);
        // Styling runs before the button fields are assigned. That order is fine because updateUI
        // looks the buttons up by id itself.
        updateUI((MainActivity) getActivity());

        btn_buy_bomb = (Button) view.findViewById(R.id.btn_buyBomb);
        btn_buy_coins = (Button) view.findViewById(R.id.btn_buyCoins);

        btn_buy_bomb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends this button's view id as the action code, then closes the dialog without
                // doing anything else.
                mCallback.actionPerformed(R.id.btn_buyBomb);
                dismiss();

            }
        });
        btn_buy_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCallback.actionPerformed(R.id.btn_buyCoins);
                dismiss();

            }
        });
        // Back press can close the dialog, and no action is reported to the activity when it does.
        setCancelable(true);
        return view;
    }

    /**
     * Chooses the light-on or light-off versions of the dialog background, the button backgrounds
     * and the button text colours from activity.isLightOn(). Each button lookup is null-checked,
     * so a layout without that id is skipped. Text colours are resolved against mCallback, which
     * onAttach has already set by the time onCreateView calls this.
     */
    private void updateUI(MainActivity activity) {

        if (view == null) return;

        if (activity.isLightOn()) {
            view.setBackgroundResource(R.drawable.dialog_bonus_background_inset_light_on);

            if (view.findViewById(R.id.btn_buyBomb) != null) {

                view.findViewById(R.id.btn_buyBomb).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.btn_buyBomb)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_lon_fg));
            }
            if (view.findViewById(R.id.btn_buyCoins) != null) {

                view.findViewById(R.id.btn_buyCoins).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.btn_buyCoins)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_lon_fg));
            }

        } else {
            // In light-off mode the background comes from MMUtils.getDrawable instead of
            // setBackgroundResource.
            view.setBackground(MMUtils.getDrawable(activity, R.drawable.dialog_bonus_background_inset_light_off));


            if (view.findViewById(R.id.btn_buyBomb) != null) {

                view.findViewById(R.id.btn_buyBomb).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.btn_buyBomb)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_loff_fg));
            }
            if (view.findViewById(R.id.btn_buyCoins) != null) {

                view.findViewById(R.id.btn_buyCoins).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.btn_buyCoins)).setTextColor(ContextCompat.getColor(mCallback, R.color.Purchase_button_loff_fg));
            }
        }
    }
}
