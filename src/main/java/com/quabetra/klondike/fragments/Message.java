package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quabetra.klondike.R;

/**
 * A message with an optional title and one or two buttons. The pressed button (1 or 2) goes with
 * the request code to the target fragment when one is set, else to the host activity; request
 * codes of different hosts overlap, so the two are never mixed.
 */
public class Message extends BaseDialogFragment<Message.MessageButtonListener> {

    public interface MessageButtonListener {
        void onButtonClicked(int requestCode, int whichButton);
    }

    private int mClickedButton;

    public Message() {
        setArguments(new Bundle());
    }

    public static Message newInstance(int requestCode) {
        Message message = new Message();
        message.getArguments().putInt("request-code", requestCode);
        return message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A message without button texts gets a single OK button.
        View view = inflateMessage(inflater, container, args.getString("title"), args.getString("message"),
                args.getString("button1-text", getString(R.string.dlg_ok)), v -> onButton(1),
                args.getString("button2-text"), v -> onButton(2));
        if (args.getInt("button2-width") > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.button2).getLayoutParams();
            params.width = args.getInt("button2-width");
            params.weight = 0;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(requireArguments().getInt("height", ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onButton(int whichButton) {
        mClickedButton = whichButton;
        dismissAllowingStateLoss();
    }

    /**
     * The button is reported after the popup is closed, so a listener that closes its own dialog
     * or opens another one finds this one gone.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        int requestCode = requireArguments().getInt("request-code");
        Fragment target = getTargetFragment();
        if (target != null) {
            if (mClickedButton != 0)
                ((MessageButtonListener) target).onButtonClicked(requestCode, mClickedButton);
        } else {
            if (mClickedButton != 0 && dialogCallback != null)
                dialogCallback.onButtonClicked(requestCode, mClickedButton);
            notifyPopupClosed();
        }
    }
}
