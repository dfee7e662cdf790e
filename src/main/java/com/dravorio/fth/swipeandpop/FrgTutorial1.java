/*
 * Shows the first tutorial page, themed by the activity's light flag, with home and next buttons
 * that report their own ids to MainActivity. onAttach stores the host, onCreateView inflates the
 * page and paints it once, and onActivityCreated then attaches the listeners. Unlike the menu
 * screens, clicks here do not repaint, so the theme is set only when the view is created.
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

public class FrgTutorial1 extends Fragment {

    View view;
    MainActivity mCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate ( R.layout.tutorial_v1, container, false );
        // getActivity() returns the same host already stored in mCallback, because onAttach has
        // run by this point.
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

        getActivity().findViewById(R.id.btnHome_t1).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // The clicked view's own id is passed, so the activity receives btnHome_t1 or
                // btnNext_t1 from this page.
                mCallback.actionPerformed(V.getId());
            }
        } );

        getActivity().findViewById(R.id.btnNext_t1).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                mCallback.actionPerformed(V.getId());
            }
        } );
    }

    private void updateUI(MainActivity act) {
        // Only the root is guarded; children are not null-checked, so the layout must contain all
        // five ids. The back slot only gets a placeholder image and has no listener.
        if (view==null){return;}
        boolean lightOn = act.isLightOn();

        if (lightOn){
            // Light on gives Black text and lon icons; the dark branch uses Reddish text and loff
            // icons.
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_on));
            ((TextView) view.findViewById(R.id.txtMesage_t1)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black, null));
            ((TextView) view.findViewById(R.id.txtMesageEg_t1)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black, null));
            ((ImageView) view.findViewById(R.id.btnBack_t1)).setImageResource(R.mipmap.empty_placeholder_lon);
            ((ImageView) view.findViewById(R.id.btnHome_t1)).setImageResource(R.drawable.home_lon);
            ((ImageView) view.findViewById(R.id.btnNext_t1)).setImageResource(R.drawable.next_lon);
        }else{
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_off));
            ((TextView) view.findViewById(R.id.txtMesage_t1)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Reddish, null));
            ((TextView) view.findViewById(R.id.txtMesageEg_t1)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Reddish, null));
            ((ImageView) view.findViewById(R.id.btnBack_t1)).setImageResource(R.mipmap.empty_placeholder_loff);
            ((ImageView) view.findViewById(R.id.btnHome_t1)).setImageResource(R.drawable.home_loff);
            ((ImageView) view.findViewById(R.id.btnNext_t1)).setImageResource(R.drawable.next_loff);
        }
    }
}
