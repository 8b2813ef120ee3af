/*
 * Debug screen that shows the player's coin balance and changes it through the player manager. Six
 * buttons offer plus or minus 100, plus or minus 1, reset to the profile's initial amount, and
 * debit of the whole balance. After every change the label re-reads the balance from the manager
 * rather than doing the arithmetic itself, so it always shows whatever the manager actually
 * applied. The layout is shared with other value screens, so the title and the reset and remove
 * labels are set here.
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

public class DebugManageCoinsFragment extends Fragment {

    /***********************************
     *  MEMBERS
     ***********************************/
    private TextView mCoinsValueTextView;

    /***********************************
     *  OVERRIDE
     ***********************************/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Generic value layout: its title and two button labels are filled in below.
        View view = inflater.inflate(R.layout.debug_frgament_manage_values, container, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_debug_title_values);
        titleTextView.setText("MANAGE COINS");

        Button plus100Button = (Button) view.findViewById(R.id.bt_debug_plus_100_values);
        Button minus100Button = (Button) view.findViewById(R.id.bt_debug_minus_100_values);

        Button plus1Button = (Button) view.findViewById(R.id.bt_debug_plus_1_values);
        Button minus1Button = (Button) view.findViewById(R.id.bt_debug_minus_1_values);

        Button initValueButton = (Button) view.findViewById(R.id.bt_debug_init_values);
        Button removeValueButton = (Button) view.findViewById(R.id.bt_debug_remove_values);

        mCoinsValueTextView = (TextView) view.findViewById(R.id.tv_debug_value_values);
        // Shows the current balance before any button is pressed.
        mCoinsValueTextView.setText(String.valueOf(PlayerManager.getCoins()));

        // Each adjust button credits or debits a fixed amount, then refreshes the label from the
        // manager.
        plus100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.creditCoins(100);
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getCoins()));
            }
        });

        minus100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.debitCoins(100);
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getCoins()));
            }
        });

        plus1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.creditCoins(1);
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getCoins()));
            }
        });

        minus1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.debitCoins(1);
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getCoins()));
            }
        });

        initValueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset works out the gap to the initial amount and applies it in one call.
                // For example, with an initial amount of 50 and a balance of 80, the gap is 30 and
                // 30 is debited. With a balance of 20, the gap is -30, so 30 is credited. A gap of
                // 0 debits 0.
                int initCoins = ProfileManager.getInitialCoins();
                int varCoins = PlayerManager.getCoins() - initCoins;
                if (varCoins < 0) {
                    PlayerManager.creditCoins(varCoins * -1);
                } else {
                    PlayerManager.debitCoins(varCoins);
                }
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getCoins()));
            }
        });

        removeValueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debits exactly the current balance, read at click time.
                PlayerManager.debitCoins(PlayerManager.getCoins());
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getCoins()));
            }
        });

        // Labels are set after the listeners, which has no effect on behaviour. They only name the
        // shared layout's buttons for this screen.
        initValueButton.setText("INIT COINS");
        removeValueButton.setText("REMOVE ALL COINS");

        return view;
    }

}
