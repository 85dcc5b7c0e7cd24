package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quabetra.klondike.R;
import com.quabetra.klondike.helper.FontHelper;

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
        View view = inflater.inflate(R.layout.dialog_message, container);
        Bundle args = requireArguments();

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        if (TextUtils.isEmpty(args.getString("title")))
            title.setVisibility(View.GONE);
        else
            title.setText(args.getString("title"));

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(args.getString("message"));

        // A message without button texts gets a single OK button.
        TextView button1 = (TextView) view.findViewById(R.id.button1);
        button1.setTypeface(FontHelper.getHelveticaNeueMedium());
        button1.setText(args.getString("button1-text", getString(R.string.dlg_ok)));
        button1.setOnClickListener(v -> onButton(1));

        TextView button2 = (TextView) view.findViewById(R.id.button2);
        button2.setTypeface(FontHelper.getHelveticaNeueMedium());
        if (args.getString("button2-text") == null) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setText(args.getString("button2-text"));
            button2.setOnClickListener(v -> onButton(2));
            if (args.getInt("button2-width") > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button2.getLayoutParams();
                params.width = args.getInt("button2-width");
                params.weight = 0;
            }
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
