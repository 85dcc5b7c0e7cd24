package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Shows the rules page of the active game: the HTML asset named by "filename" under "title".
 */
public class GameRules extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        Bundle args = requireArguments();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(args.getString("title"));

        TextView rules = (TextView) view.findViewById(R.id.message);
        rules.setTypeface(FontHelper.getHelveticaNeueRegular());
        try {
            String html = Utils.convertStreamToString(requireContext().getAssets().open(args.getString("filename")));
            rules.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } catch (Throwable t) {
            Debugging.reportError(t);
        }

        TextView done = (TextView) view.findViewById(R.id.button1);
        done.setTypeface(FontHelper.getHelveticaNeueMedium());
        done.setText(R.string.dlg_done);
        done.setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.button2).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(getScreenHeight() * 4 / 5);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyPopupClosed();
    }
}
