/*
 * Builds a popup with a bold title, a Done button, a label and a seek bar, all starting from
 * Preferences.getWinningDealPercentage(). Each seek bar change that differs from the stored value
 * goes to Preferences.notifyChange, and getLabel rewrites the label. Once the view exists,
 * onViewCreated passes WRAP_CONTENT to setupPopupWindow.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabetra.klondike.R;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Sets the share of winning deals, 0 to 100 percent, from the "All Winning Deals" row of Settings.
 * Settings rebuilds its row on "prefAllWinningDeals".
 */
public class WinningDealPref extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_winningdealpref, container);
        ((TextView) view.findViewById(R.id.title)).setTypeface(FontHelper.getHelveticaNeueBold());
        TextView done = view.findViewById(R.id.done);
        done.setTypeface(FontHelper.getHelveticaNeueMedium());
        done.setOnClickListener(v -> dismissAllowingStateLoss());

        TextView text = view.findViewById(R.id.text);
        text.setTypeface(FontHelper.getHelveticaNeueRegular());
        int percentage = Preferences.getWinningDealPercentage();
        text.setText(getLabel(percentage));

        SeekBar seekbar = view.findViewById(R.id.seekbar);
        // The progress is set before the listener is attached, so placing the stored value sends
        // no notification.
        seekbar.setProgress(percentage);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so changes made in code notify too; a change equal to
                // the stored value, e.g. 40 while 40 is stored, sends nothing.
                if (progress != Preferences.getWinningDealPercentage()) {
                    Preferences.notifyChange("prefAllWinningDeals", progress);
                }
                // The label follows every change, including ones that sent no notification.
                text.setText(getLabel(progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }

    /**
     * The same wording as the Settings row: all deals, all random, or "40% " plus the title.
     */
    private String getLabel(int percentage) {
        // The two ends are checked first, so only 1 to 99 get the percentage prefix.
        if (percentage == 100) {
            return getString(R.string.winningdeal_pref_alldeals);
        } else if (percentage == 0) {
            return getString(R.string.winningdeal_pref_allrandom);
        }
        return percentage + "% " + getString(R.string.winningdeal_pref_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass step, giving setupPopupWindow WRAP_CONTENT for the window
        // size.
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
