/*
 * Shows the coin purchase screen: a rewarded-video button and three buy buttons whose clicks go to
 * the hosting MainActivity by id, after which the screen is restyled. onAttach keeps the activity
 * in mCallback, onCreateView inflates and paints the layout, and onActivityCreated attaches the
 * listeners once the layout is part of the activity. updateUI reads only the light flag. It
 * switches the background, the button backgrounds and the button text colour between a lit set and
 * a dark set.
 */
package com.dravorio.fth.swipeandpop;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FrgPurchase extends Fragment {

    TextView txtMessage;
    /**
     * Inflated root; updateUI does nothing while this is null.
     */
    View view;
    /**
     * Set in onAttach; updateUI also uses it as the Context for colour lookups.
     */
    MainActivity mCallback;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            mCallback = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Communicator");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lookup goes through the activity, which by now contains this fragment's layout, so every
        // listed id must exist there.
        getActivity().findViewById(R.id.rewardedVideo).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // actionPerformed runs first, so the repaint that follows sees any light change it
                // made.
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        } );

        // The three buy buttons differ only by id, and the activity tells them apart through
        // V.getId().
        getActivity().findViewById(R.id.btn_buy500).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        } );

        getActivity().findViewById(R.id.btn_buy1000).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        } );

        getActivity().findViewById(R.id.btn_buy2000).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to container here; the returned view is added by the fragment
        // manager.
        view = inflater.inflate ( R.layout.purchase_coin, container, false );

        MainActivity act = (MainActivity)getActivity();
        // The initial theme is applied before the view is shown.
        updateUI(act);
        return view;
    }

    private void updateUI(MainActivity act) {
        if (view==null){return;}
        boolean lightOn = act.isLightOn();

        if (lightOn){
            // Unlike the per-button styling, the background is set unconditionally.
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_on));
            // Each button is styled only if it is present, and a present one must be a Button for
            // the text colour cast to succeed.
            if (view.findViewById(R.id.rewardedVideo) != null) {
                (view.findViewById(R.id.rewardedVideo)).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.rewardedVideo)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_lon_fg)));
            }
            if (view.findViewById(R.id.btn_buy500) != null) {
                (view.findViewById(R.id.btn_buy500)).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.btn_buy500)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_lon_fg)));
            }
            if (view.findViewById(R.id.btn_buy1000) != null) {
                (view.findViewById(R.id.btn_buy1000)).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.btn_buy1000)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_lon_fg)));
            }
            if (view.findViewById(R.id.btn_buy2000) != null) {
                (view.findViewById(R.id.btn_buy2000)).setBackgroundResource(R.drawable.buy_button_lon);
                ((Button) view.findViewById(R.id.btn_buy2000)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_lon_fg)));
            }
        }else{
            // The dark branch repeats the same steps with the loff button drawable and the loff
            // foreground colour.
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_off));
            if (view.findViewById(R.id.rewardedVideo) != null) {
                (view.findViewById(R.id.rewardedVideo)).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.rewardedVideo)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_loff_fg)));
            }
            if (view.findViewById(R.id.btn_buy500) != null) {
                (view.findViewById(R.id.btn_buy500)).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.btn_buy500)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_loff_fg)));
            }
            if (view.findViewById(R.id.btn_buy1000) != null) {
                (view.findViewById(R.id.btn_buy1000)).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.btn_buy1000)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_loff_fg)));
            }
            if (view.findViewById(R.id.btn_buy2000) != null) {
                (view.findViewById(R.id.btn_buy2000)).setBackgroundResource(R.drawable.buy_button_loff);
                ((Button) view.findViewById(R.id.btn_buy2000)).setTextColor((ContextCompat.getColor(mCallback,  R.color.Purchase_button_loff_fg)));
            }
        }
    }
}
