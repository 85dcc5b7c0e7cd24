/*
 * Lets the player change the name sent to the server. The field starts with the stored name, Save
 * sends the trimmed text as a SetPlayerName request, and only a successful reply closes the dialog
 * and notifies the target fragment. Cancel and Save both hide the keyboard first.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.ServerBase;
import com.quabetra.klondike.server.SetPlayerName;

/**
 * Edits the player name shown on the leaderboards. The server stores the new name; the target
 * fragment then hears of it through PlayerNameChangedListener.
 */
public class PlayerName extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    public interface PlayerNameChangedListener {
        void onNameChanged(String newName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playername, container);
        ((TextView) view.findViewById(R.id.title)).setTypeface(FontHelper.getHelveticaNeueBold());

        final EditText name = view.findViewById(R.id.name);
        // Prefilled with the stored name, so the player edits it rather than typing it anew.
        name.setText(Utils.getUsername());

        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setTypeface(FontHelper.getHelveticaNeueMedium());
        cancel.setOnClickListener(v -> {
            hideKeyboard(name);
            dismissAllowingStateLoss();
        });

        TextView save = view.findViewById(R.id.save);
        save.setTypeface(FontHelper.getHelveticaNeueMedium());
        // There is no local check; the text is only trimmed, so "  Ann " is sent as "Ann".
        save.setOnClickListener(v -> {
            hideKeyboard(name);
            // The server refuses an empty, too long or taken name.
            RunnableHelper.pushRequest(new SetPlayerName(name.getText().toString().trim(), new SimpleHttpListener() {
                @Override
                public void onFinishedProgress(ServerBase request, int progress) {
                    // The reply comes later; if the dialog or its activity is gone by then,
                    // nothing is touched.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    // On an error the dialog stays open with the typed name, so the player can
                    // correct it and save again.
                    if (request.isResponseError()) {
                        showRequestError(request, progress);
                        return;
                    }
                    // instanceof is false for a null target, so without a target the dialog simply
                    // closes. The listener gets the name read back through Utils.getUsername, not
                    // the typed text.
                    if (getTargetFragment() instanceof PlayerNameChangedListener) {
                        ((PlayerNameChangedListener) getTargetFragment()).onNameChanged(Utils.getUsername());
                    }
                    dismissAllowingStateLoss();
                }
            }));
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
