/*
 * Shows a menu screen whose light, sound, cart and back buttons pass their clicks to the hosting
 * MainActivity and then restyle the screen. onAttach stores the activity as mCallback.
 * onCreateView inflates the layout, sets the message font and paints the current theme.
 * onActivityCreated wires the listeners once the layout is inside the activity's hierarchy.
 * updateUI reads the light and sound flags from the activity and chooses a matching background,
 * icon set and text colour, and each click runs it again to show whatever the activity changed.
 */
package com.dravorio.fth.swipeandpop;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class FrgMenu extends Fragment {

    TextView txtMessage;
    /**
     * Root of the inflated layout, assigned in onCreateView; updateUI returns early while it is
     * still null.
     */
    View view;
    /**
     * Host activity cast and stored in onAttach; onCreateView reads its assets, which works
     * because onAttach runs before onCreateView in the fragment lifecycle.
     */
    MainActivity mCallback;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            // A host that is not a MainActivity fails this cast, and the exception is rethrown
            // with the activity's description in the message.
            mCallback = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Communicator");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Buttons are found through the activity rather than view: by onActivityCreated this
        // fragment's layout is part of the activity, so its ids resolve there, but each id must be
        // present for setOnClickListener to have a target.
        getActivity().findViewById(R.id.dlgbtnlight).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // actionPerformed runs before updateUI, so the repaint reads whatever light and
                // sound state the activity left behind.
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        } );

        getActivity().findViewById(R.id.dlgbtnsound).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        } );

        getActivity().findViewById(R.id.btnMenuBack).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        } );

        getActivity().findViewById(R.id.btnCart).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
                updateUI(mCallback);
            }
        });

        // Replaces the back listener set above
        getActivity().findViewById(R.id.btnMenuBack).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // Back goes to the activity's back handling instead of actionPerformed; updateUI
                // still repaints the retained view afterwards.
                mCallback.onBackPressed();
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
        view = inflater.inflate ( R.layout.menu, container, false );
        txtMessage = (TextView) view.findViewById(R.id.dlgtxtMenuMessage);
        String font = "font/idroid.otf";
        // The font comes from the app's assets through the activity's AssetManager, which is why
        // mCallback must already be set here.
        Typeface typeface = Typeface.createFromAsset(mCallback.getAssets(), font);
        txtMessage .setTypeface(typeface);

        // The theme is painted before the view is returned, so the screen first appears already
        // styled.
        MainActivity act = (MainActivity)getActivity();
        updateUI(act);
        return view;
    }

    private void updateUI(MainActivity act) {
        // Without this guard, a call that comes before inflation would dereference a null root.
        if (view==null){return;}
        boolean lightOn = act.isLightOn();
        boolean soundOn = act.isSoundOn();
        // Each child is looked up and null-checked, so a layout that lacks one of these ids still
        // gets the rest styled; in this branch the background changes only when the light button
        // exists.
        if (lightOn){
            if (view.findViewById(R.id.dlgbtnlight) != null) {
                view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_on));
                ((ImageView) view.findViewById(R.id.dlgbtnlight)).setImageResource(R.drawable.sun);
            }
            if (view.findViewById(R.id.btnMenuBack) != null) {
                ((ImageView) view.findViewById(R.id.btnMenuBack)).setImageResource(R.drawable.back_lon);
            }
            // The sound icon depends on both flags: light on with sound off picks sound_off_lon,
            // and light off with sound on picks sound_on_loff.
            if (view.findViewById(R.id.dlgbtnsound) != null) {
                if (soundOn) {
                    ((ImageView) view.findViewById(R.id.dlgbtnsound)).setImageResource(R.drawable.sound_on_lon);
                } else {
                    ((ImageView) view.findViewById(R.id.dlgbtnsound)).setImageResource(R.drawable.sound_off_lon);
                }
            }
            if (view.findViewById(R.id.btnCart) != null) {
                ((ImageView) view.findViewById(R.id.btnCart)).setImageResource(R.drawable.cart_lon);
            }
            if (view.findViewById(R.id.btnMenuBack) != null) {
                ((ImageView) view.findViewById(R.id.btnMenuBack)).setImageResource(R.drawable.back_lon);
            }
            // The message is Black on the lit background and Reddish on the dark one.
            if (view.findViewById(R.id.dlgtxtMenuMessage) != null) {
                ((TextView) view.findViewById(R.id.dlgtxtMenuMessage)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black, null));
            }
        }else{
            // The dark branch repeats these steps with the moon icon and the loff drawables.
            if (view.findViewById(R.id.dlgbtnlight) != null) {
                view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_off));
                ((ImageView) view.findViewById(R.id.dlgbtnlight)).setImageResource(R.drawable.moon);
            }
            if (view.findViewById(R.id.dlgbtnsound) != null) {
                if (soundOn) {
                    ((ImageView) view.findViewById(R.id.dlgbtnsound)).setImageResource(R.drawable.sound_on_loff);
                } else {
                    ((ImageView) view.findViewById(R.id.dlgbtnsound)).setImageResource(R.drawable.sound_off_loff);
                }
            }
            if (view.findViewById(R.id.btnCart) != null) {
                ((ImageView) view.findViewById(R.id.btnCart)).setImageResource(R.drawable.cart_loff);
            }
            if (view.findViewById(R.id.btnMenuBack) != null) {
                ((ImageView) view.findViewById(R.id.btnMenuBack)).setImageResource(R.drawable.back_loff);
            }
            if (view.findViewById(R.id.dlgtxtMenuMessage) != null) {
                ((TextView) view.findViewById(R.id.dlgtxtMenuMessage)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Reddish, null));
            }
        }
    }
}
