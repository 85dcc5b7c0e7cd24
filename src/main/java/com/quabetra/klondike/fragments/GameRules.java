/*
 * Reads the HTML asset named by the "filename" argument, turns it into styled text and shows it
 * under the "title" argument with a Done button. The window is four fifths of the screen tall, and
 * closing it calls notifyPopupClosed.
 */
package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;

/**
 * Shows the rules page of the active game: the HTML asset named by "filename" under "title".
 */
public class GameRules extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        CharSequence rules = null;
        try {
            String html = Utils.convertStreamToString(requireContext().getAssets().open(args.getString("filename")));
            rules = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } catch (Throwable t) {
            Debugging.reportError(t);
        }
        return inflateMessage(inflater, container, args.getString("title"), rules,
                getString(R.string.dlg_done), v -> dismissAllowingStateLoss(), null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a 2000-pixel screen this gives 2000 * 4 / 5 = 1600. Multiplying first matters,
        // because 4 / 5 alone is 0 in integer arithmetic.
        setupPopupWindow(getScreenHeight() * 4 / 5);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyPopupClosed();
    }
}
