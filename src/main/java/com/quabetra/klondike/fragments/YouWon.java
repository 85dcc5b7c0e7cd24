/*
 * Shows the "you won" bitmap with a win sound, then moves on either when the player taps or when a
 * 3-second timer fires. Both paths share the mShowAnimationRunnable field, and tapping removes the
 * pending runnable so the next step does not run twice. The timer path dismisses the dialog, then
 * either marks the board animation as interrupted if the game is no longer active, runs a winning
 * animation pattern, or opens the winning stats.
 */
package com.quabetra.klondike.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.activity.AbsBaseActivity;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.YouWonBitmap;

public class YouWon extends BaseDialogFragment<BaseDialogFragment.NoInterface> {
    private final static String TAG = "YouWon";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_youwon, container);
        ImageView youWon = view.findViewById(R.id.you_won);
        youWon.setImageBitmap(YouWonBitmap.INSTANCE.getBitmap());

        view.setOnClickListener(v -> {
            try {
                // Cancels the pending timer so the stats are not opened again by the runnable
                // after this tap.
                QuabetraApp.removeRunnable(mShowAnimationRunnable);
                dismissAllowingStateLoss();
                QuabetraApp.doWinningStats((AbsBaseActivity) getActivity());
            } catch (Exception ex) {
                Debugging.reportError(ex);
            }
        });

        QuabetraApp.postRunnable(mShowAnimationRunnable, 3000);
        if (Preferences.isWinningSoundEnabled())
            Utils.playSound(R.raw.win_spider);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int width = getScreenWidth();
        int height = getScreenHeight();
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;
        // Sized to the full screen with a transparent background and no cancel, so only a tap or
        // the timer can close it.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    /**
     * Runs on the 3000 ms timer posted in onCreateView.
     */
    private final Runnable mShowAnimationRunnable = () -> {
        try {
            dismissAllowingStateLoss();
            if (!QuabetraApp.isGameActive()) {
                Debugging.d(TAG, "Game not active. Ignore animation...");
                QuabetraApp.getGameBoard().setAnimationInterrupted();
                return;
            }

            if (Preferences.isWinningAnimationEnabled()) {
                // This pattern is used when no sequence preference is set.
                int curPattern = 1;
                String animPattern = Utils.getSimplePref("winAnimationSequence", null);
                if (!Utils.isNullOrEmpty(animPattern)) {
                    String[] patterns = animPattern.split(",");
                    // The stored index wraps through the comma-separated sequence. With "2,5,3"
                    // and a stored index of 4, 4 % 3 gives 1, so pattern 5 runs and 2 is stored.
                    // Next time pattern 3 runs and the index resets to 0. The modulo keeps the
                    // index in range if the sequence gets shorter.
                    int patternIndex = Utils.getSimplePref("animationIndex", 0) % patterns.length;
                    if (patternIndex < patterns.length - 1)
                        Utils.setSimplePref("animationIndex", patternIndex + 1);
                    else
                        Utils.setSimplePref("animationIndex", 0);
                    curPattern = Utils.ParseInteger(patterns[patternIndex]);
                }

                // Returns after starting the animation, so the stats dialog is not opened from
                // here on this path.
                QuabetraApp.getGameBoard().doWinningAnimation(curPattern);
                return;
            }

            QuabetraApp.doWinningStats((AbsBaseActivity) getActivity());
        } catch (Exception ex) {
            Debugging.reportError(ex);
        }
    };
}
