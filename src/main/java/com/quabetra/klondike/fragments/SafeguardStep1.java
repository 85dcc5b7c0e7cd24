/*
 * Collects an e-mail address and starts linking it: the address is checked locally and then sent
 * as a LinkEmail request. On success it is stored as pending and the next step dialog replaces
 * this one. A failed check opens an error Message on top, and a failed request shows the server
 * error; both leave this dialog open for another try.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.LinkEmail;
import com.quabetra.klondike.server.ServerBase;

/**
 * SafeGuard: the player enters an e-mail address; the server sends a link code to it, the address
 * is kept as pending, and SafeguardStep2 takes the code.
 */
public class SafeguardStep1 extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_safeguard_step1, container);
        ((TextView) view.findViewById(R.id.title)).setTypeface(FontHelper.getHelveticaNeueBold());
        ((TextView) view.findViewById(R.id.text1)).setTypeface(FontHelper.getHelveticaNeueMedium());
        final EditText emailEditText = view.findViewById(R.id.email);

        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setTypeface(FontHelper.getHelveticaNeueMedium());
        cancel.setOnClickListener(v -> {
            hideKeyboard(emailEditText);
            dismissAllowingStateLoss();
        });

        TextView connect = view.findViewById(R.id.connect);
        connect.setTypeface(FontHelper.getHelveticaNeueMedium());
        connect.setOnClickListener(v -> {
            // Surrounding spaces are dropped. The value is captured here, so the reply handler
            // stores exactly the address that was sent, even if the field changes in the meantime.
            final String email = emailEditText.getText().toString().trim();
            // Empty input is caught first; otherwise the text must match the platform's e-mail
            // address pattern.
            if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Bundle b = new Bundle();
                b.putString("title", "Error");
                b.putString("message", getString(R.string.safeguard_step1_email_warning));
                // The error popup has a fixed height: 240 on tablet layouts and 200 otherwise,
                // passed through Utils.getDIP.
                b.putInt("height", Utils.getDIP(Utils.isTabletLayout() ? 240 : 200));
                Message m = new Message();
                // These arguments replace the bundle made by the Message constructor, so
                // "request-code" reads as 0 and the single button gets the default OK text.
                m.setArguments(b);
                showFragment(m, "popup");
                // The field keeps its text and the keyboard stays up for a correction.
                return;
            }

            hideKeyboard(emailEditText);
            RunnableHelper.pushRequest(new LinkEmail(email, new SimpleHttpListener() {
                @Override
                public void onFinishedProgress(ServerBase request, int progress) {
                    // Same guard as for any late reply: nothing is done once the dialog or its
                    // activity is gone.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    if (request.isResponseError()) {
                        showRequestError(request, progress);
                        return;
                    }
                    // The code went out by mail; step 2 takes it from the player.
                    Preferences.setPendingEmailAddress(email);
                    // The next step goes to the parent fragment manager under the same "popup"
                    // tag, and it is shown before this dialog closes.
                    new SafeguardStep2().show(getParentFragmentManager(), "popup");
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
