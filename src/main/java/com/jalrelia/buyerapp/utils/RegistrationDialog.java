/*
 * Shows a user name and password in a dialog with a one-second countdown label. newInstance packs
 * both strings into the fragment arguments. onCreateView inflates the layout and keeps its three
 * text views. onViewCreated then reads the arguments back, fills the views, sets the title and
 * starts the countdown on the timer view.
 */
package com.jalrelia.buyerapp.utils;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrelia.buyerapp.R;

public class RegistrationDialog extends DialogFragment {
    TextView tvUserName, tvPassword, timer;

    /**
     * The bundle keys "userName" and "Password" are case-sensitive and must match the keys read in
     * onViewCreated.
     */
    public static RegistrationDialog newInstance(String userName, String password) {
        RegistrationDialog frag = new RegistrationDialog();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        args.putString("Password", password);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so the data
     * travels in the arguments bundle rather than through constructor parameters.
     */
    public RegistrationDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_registration, container);
        tvUserName = (TextView) v.findViewById(R.id.tv_username);
        tvPassword = (TextView) v.findViewById(R.id.tv_password);
        timer = (TextView) v.findViewById(R.id.tv_timer);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If a key is absent, the view shows three asterisks instead of null.
        String userName = getArguments().getString("userName", "***");
        String password = getArguments().getString("Password", "***");
        tvUserName.setText(userName);
        tvPassword.setText(password);

        getDialog().setTitle("BUYER REGISTRATION");
        reverseTimer(10, timer);

    }

    public void reverseTimer(int Seconds, final TextView tv) {

        // One extra second is added, so for 10 the timer runs 11000 ms. The first tick, with just
        // under 11000 ms left, then shows 10 rather than 9.
        new CountDownTimer(Seconds * 1000 + 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                // Keeps the shown value in 0 to 59, so a 75-second count would start at 15. The
                // format pads to two digits, so 5 shows as 05.
                seconds = seconds % 60;
                tv.setText("Auto Login in " + String.format("%02d", seconds)
                        + " seconds");
            }

            public void onFinish() {

            }
        }.start();
    }
}
