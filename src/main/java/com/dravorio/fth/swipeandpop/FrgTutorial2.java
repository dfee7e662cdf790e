/*
 * Shows the second tutorial page with home, next and back buttons, styled once in onCreateView
 * from the activity's light flag. onAttach stores the host as mCallback, onCreateView inflates and
 * paints the page, and onActivityCreated wires the buttons through the activity's view hierarchy.
 * Next and back report their own ids. Home reports the first page's home id, so the activity
 * receives the same id from both home buttons.
 */
package com.dravorio.fth.swipeandpop;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class FrgTutorial2 extends Fragment {

    View view;
    MainActivity mCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate ( R.layout.tutorial_v2, container, false );
        // getActivity() is the host already stored in mCallback, since onAttach has run.
        MainActivity act = (MainActivity)getActivity();
        updateUI(act);
        return view;
    }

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

        // Lookup goes through the activity, so this page's layout must already be attached and
        // must contain each of these ids.
        getActivity().findViewById(R.id.btnHome_t2).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // Reports btnHome_t1 rather than btnHome_t2, so the activity receives the same id
                // it gets from the first page.
                mCallback.actionPerformed(R.id.btnHome_t1);
            }
        } );

        getActivity().findViewById(R.id.btnNext_t2).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
            }
        } );

        // Back reports btnBack_t2, an id specific to this page.
        getActivity().findViewById(R.id.btnBack_t2).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
            }
        } );
    }

    private void updateUI(MainActivity act) {
        // Only the root is checked, so every child id used below must exist in the layout.
        if (view==null){return;}
        boolean lightOn = act.isLightOn();

        // With the light on, both texts turn Black and the three buttons take the lon icons;
        // otherwise the text is Reddish and the icons are loff.
        if (lightOn){
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_on));
            ((TextView) view.findViewById(R.id.txtMesage_t2)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black, null));
            ((TextView) view.findViewById(R.id.txtMesageEg_t2)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black, null));
            ((ImageView) view.findViewById(R.id.btnBack_t2)).setImageResource(R.drawable.back_lon);
            ((ImageView) view.findViewById(R.id.btnHome_t2)).setImageResource(R.drawable.home_lon);
            ((ImageView) view.findViewById(R.id.btnNext_t2)).setImageResource(R.drawable.next_lon);
        }else{
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_off));
            ((TextView) view.findViewById(R.id.txtMesage_t2)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Reddish, null));
            ((TextView) view.findViewById(R.id.txtMesageEg_t2)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Reddish, null));
            ((ImageView) view.findViewById(R.id.btnBack_t2)).setImageResource(R.drawable.back_loff);
            ((ImageView) view.findViewById(R.id.btnHome_t2)).setImageResource(R.drawable.home_loff);
            ((ImageView) view.findViewById(R.id.btnNext_t2)).setImageResource(R.drawable.next_loff);
        }
    }
}
