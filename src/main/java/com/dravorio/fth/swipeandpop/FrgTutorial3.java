/*
 * Shows the last tutorial page with home, back and start buttons, painted once in onCreateView
 * according to the activity's light flag. onAttach stores MainActivity in mCallback, onCreateView
 * inflates and styles the page, and onActivityCreated wires the buttons to actionPerformed. Home
 * and start send the ids btnHome_t1 and btnNewGame rather than their own, so the activity receives
 * the same ids as from the first page's home button and the new-game button. Back sends its own
 * id.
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

public class FrgTutorial3 extends Fragment {

    View view;
    MainActivity mCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate ( R.layout.tutorial_v3, container, false );
        // getActivity() is the host already stored in mCallback by onAttach.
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

        getActivity().findViewById(R.id.btnHome_t3).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // Sends the same home id as the other tutorial pages.
                mCallback.actionPerformed(R.id.btnHome_t1);
            }
        } );

        getActivity().findViewById(R.id.btnStartGame_t3).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // Start reuses the new-game id rather than its own btnStartGame_t3.
                mCallback.actionPerformed(R.id.btnNewGame);
            }
        } );

        getActivity().findViewById(R.id.btnBack_t3).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( final View V )
            {
                // Back passes its own id, btnBack_t3.
                mCallback.actionPerformed(V.getId());
            }
        } );
    }

    private void updateUI(MainActivity act) {
        // There are no per-child null checks, so the layout must define all four ids used below.
        if (view==null){return;}
        boolean lightOn = act.isLightOn();

        if (lightOn){
            // Light on gives Black text and lon icons, including start_lon; light off switches to
            // Reddish text and loff icons.
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_on));
            ((TextView) view.findViewById(R.id.txtMesage_t3)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black, null));
            ((ImageView) view.findViewById(R.id.btnBack_t3)).setImageResource(R.drawable.back_lon);
            ((ImageView) view.findViewById(R.id.btnHome_t3)).setImageResource(R.drawable.home_lon);
            ((ImageView) view.findViewById(R.id.btnStartGame_t3)).setImageResource(R.drawable.start_lon);
        }else{
            view.setBackground(MMUtils.getDrawable(act, R.drawable.menu_bg_light_off));
            ((TextView) view.findViewById(R.id.txtMesage_t3)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.Reddish, null));
            ((ImageView) view.findViewById(R.id.btnBack_t3)).setImageResource(R.drawable.back_loff);
            ((ImageView) view.findViewById(R.id.btnHome_t3)).setImageResource(R.drawable.home_loff);
            ((ImageView) view.findViewById(R.id.btnStartGame_t3)).setImageResource(R.drawable.start_loff);
        }
    }
}
