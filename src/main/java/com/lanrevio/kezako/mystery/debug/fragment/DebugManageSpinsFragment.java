/*
 * Debug screen that shows the player's spin count and changes it through PlayerManager: add or
 * subtract 1 or 100, reset to the profile's initial count, or debit everything. Each button
 * handler makes its change first and then reads PlayerManager.getSpins() back into the value
 * label. The label therefore shows what the manager reports rather than a total computed here. The
 * layout is a generic values screen, and its title and the last two button labels are set in code.
 */
package com.lanrevio.kezako.mystery.debug.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

public class DebugManageSpinsFragment extends Fragment {

    /**
     * Components
     */
    private TextView mSpinsValueTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_frgament_manage_values, container, false);

        //Titles
        TextView spinsTitleTextView = (TextView) view.findViewById(R.id.tv_debug_title_values);
        spinsTitleTextView.setText("MANAGE SPINS");

        //Values
        Button plus100SpinsButton = (Button) view.findViewById(R.id.bt_debug_plus_100_values);
        Button minus100SpinsButton = (Button) view.findViewById(R.id.bt_debug_minus_100_values);
        Button plus1SpinsButton = (Button) view.findViewById(R.id.bt_debug_plus_1_values);
        Button minus1SpinsButton = (Button) view.findViewById(R.id.bt_debug_minus_1_values);
        Button initSpinsButton= (Button) view.findViewById(R.id.bt_debug_init_values);
        Button removeSpinsButton= (Button) view.findViewById(R.id.bt_debug_remove_values);

        //Value
        mSpinsValueTextView = (TextView) view.findViewById(R.id.tv_debug_value_values);
        // Shows the starting value once; after this, only the click handlers refresh it.
        mSpinsValueTextView.setText(String.valueOf(PlayerManager.getSpins()));


        plus100SpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.creditSpins(100);
                // Reads the count back from PlayerManager instead of adding 100 to the shown text,
                // so the label matches the stored value.
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getSpins()));
            }
        });

        minus100SpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the credit buttons: change first, then refresh from the manager.
                PlayerManager.debitSpins(100);
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getSpins()));
            }
        });

        plus1SpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.creditSpins(1);
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getSpins()));
            }
        });

        minus1SpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.debitSpins(1);
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getSpins()));
            }
        });

        initSpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the count back to the initial value by applying the signed difference.
                // With initial 50 and current 30 the difference is -20, so 20 are credited. With
                // current 80 it is 30, so 30 are debited. With no difference, debitSpins(0) is
                // called.
                int initSpins = ProfileManager.getInitialSpins();
                int currentSpins = PlayerManager.getSpins();
                int variationSpins = currentSpins - initSpins;
                if(variationSpins < 0){
                    PlayerManager.creditSpins(variationSpins * -1);
                }else{
                    PlayerManager.debitSpins(variationSpins);
                }
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getSpins()));
            }
        });

        removeSpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debits the whole current count, read just before the call, in one step.
                PlayerManager.debitSpins(PlayerManager.getSpins());
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getSpins()));
            }
        });

        //Init text buttons
        initSpinsButton.setText("INIT SPINS");
        removeSpinsButton.setText("REMOVE ALL SPINS");

        return view;
    }
}
