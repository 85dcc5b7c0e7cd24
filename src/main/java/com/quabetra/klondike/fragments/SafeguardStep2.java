/*
 * Collects a link code, checks it locally and sends it to the server in a VerifyLink request. On
 * success, the pending email address becomes the match-play email address and is marked verified.
 * Both the connect and cancel paths open a Message popup; its button callback returns to
 * onButtonClicked, where the request code decides whether this dialog closes. mRootView is set in
 * onCreateView and read later by delayed runnables and onButtonClicked, so onCreateView must run
 * first. A non-empty "linkId" argument pre-fills the code and presses connect automatically.
 */
package com.quabetra.klondike.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.ServerBase;
import com.quabetra.klondike.server.VerifyLink;

/**
 * SafeGuard: This is the dialog for a client to enter their link code to verify their email safeguard.
 */
public class SafeguardStep2 extends BaseDialogFragment<BaseDialogFragment.NoInterface> implements Message.MessageButtonListener {

    /**
     * Request codes given to Message.newInstance and handed back to onButtonClicked, so it can
     * tell the cancel confirmation from the success notice.
     */
    private static final int REQUEST_CANCEL_SAFEGUARD = 100;
    private static final int REQUEST_SAFEGUARD_COMPLETE = 101;

    /**
     * Kept after onCreateView returns so the delayed keyboard runnable in onButtonClicked can find
     * the code field again.
     */
    private View mRootView;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        mRootView = inflater.inflate(R.layout.activity_safeguard_step2, container);
        final EditText linkCodeEditText = mRootView.findViewById(R.id.search);
        final TextView buttonCancel = mRootView.findViewById(R.id.cancel);
        final TextView buttonConnect = mRootView.findViewById(R.id.connect);

        ((TextView) mRootView.findViewById(R.id.title)).setTypeface(FontHelper.getHelveticaNeueBold());
        ((TextView) mRootView.findViewById(R.id.text1)).setTypeface(FontHelper.getHelveticaNeueMedium());
        ((TextView) mRootView.findViewById(R.id.text2)).setTypeface(FontHelper.getHelveticaNeueMedium());
        TextView buttonDone = mRootView.findViewById(R.id.done);
        buttonDone.setTypeface( FontHelper.getHelveticaNeueMedium() );
        buttonDone.setOnClickListener( view -> {
            hideKeyboard(linkCodeEditText);
            dismissAllowingStateLoss();
        });

        // With a non-empty "linkId" argument, the field is filled and connect is clicked 500 ms
        // later, running the same validation and request as a manual tap.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String linkId = bundle.getString("linkId");
            if (!TextUtils.isEmpty(linkId)) {
                linkCodeEditText.setText(linkId);
                QuabetraApp.postRunnable(() -> {
                    mRootView.findViewById(R.id.connect).performClick();
                }, 500);
            }
        }

        linkCodeEditText.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        linkCodeEditText.requestFocus( View.FOCUS_DOWN );
        buttonCancel.setOnClickListener(v -> {
            // The confirmation popup is 240 dip tall, or 280 dip on tablet layouts.
            int height = Utils.getDIP(240);
            if (Utils.isTabletLayout()) {
                height = Utils.getDIP(280);
            } else {
                Utils.getSwDp();
            }
            Message message = Message.newInstance(REQUEST_CANCEL_SAFEGUARD);
            Bundle args = message.getArguments();
            if (args != null) {
                // The {email} placeholder in the message is replaced with the pending address the
                // link code was sent for.
                args.putString("message", getString(R.string.safeguard_step2_cancel_message).replace("{email}", Preferences.getPendingEmailAddress()));
                args.putString("title", getString(R.string.safeguard_step2_button1_text)+"?");
                args.putString("button1-text", getString(R.string.yes));
                args.putString("button2-text", getString(R.string.no));
                args.putInt("height", height);
                hideKeyboard(linkCodeEditText);
                // Making this fragment the target lets the Message report its button presses to
                // onButtonClicked with REQUEST_CANCEL_SAFEGUARD.
                message.setTargetFragment(this, 0);
                showFragment(message, "message");
            }
        });
        buttonConnect.setOnClickListener(v -> {
            String linkCode = linkCodeEditText.getText().toString();
            // Codes that fail the local check never reach the server; the else branch shows an
            // error popup instead.
            if (isValidSafeGuardKey(linkCode)){
                hideKeyboard(linkCodeEditText);
                RunnableHelper.pushRequest(new VerifyLink(linkCode, new SimpleHttpListener(){
                    @Override
                    public void onFinishedProgress(ServerBase request, int progress) {
                        // The response can arrive after the dialog has been detached; returning
                        // early avoids calling getString or showFragment without an activity.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        } else if (request.isResponseError()) {
                            showRequestError(request, progress);
                        } else if (request instanceof VerifyLink){
                            // Switch back to normal connect screen
                            Utils.setSimplePref("connect-safeguard", false);

                            // The pending address must be copied before it is cleared; swapping
                            // these two calls would store null as the match-play address.
                            Preferences.setMatchPlayEmailAddress(Preferences.getPendingEmailAddress());
                            Preferences.setPendingEmailAddress(null);
                            Preferences.setEmailVerified(true);
                            Message message = Message.newInstance(REQUEST_SAFEGUARD_COMPLETE);
                            Bundle args = message.getArguments();
                            if (args != null) {
                                // The success popup is 240 dip tall, or 320 dip on tablet layouts.
                                if (Utils.isTabletLayout()) {
                                    args.putInt("height", Utils.getDIP(320));
                                } else {
                                    args.putInt("height", Utils.getDIP(240));
                                }
                                args.putString("title", "Success");
                                args.putString("message", getString(R.string.safeguard_step2_verified_message));
                                // Targeting this fragment sends the popup's button press back with
                                // REQUEST_SAFEGUARD_COMPLETE, which closes this dialog too.
                                message.setTargetFragment(SafeguardStep2.this, 0);
                                showFragment(message, "popup");
                            }
                        }
                    }
                }));
            }else{
                // Error popup height is 200 dip, or 240 dip on tablet layouts.
                int height = Utils.getDIP(200);
                if (Utils.isTabletLayout()) {
                    height = Utils.getDIP(240);
                }

                Bundle b = new Bundle();
                b.putString("title", "Error");
                b.putString("message", getString(R.string.safeguard_step2_safeguardkey_warning));
                b.putInt("height", height);

                // Unlike the other two popups, this one is created with no request code and no
                // target fragment.
                Message m = new Message();
                m.setArguments(b);
                showFragment(m, "popup");
            }
        });

        //Show the keyboard
        QuabetraApp.postRunnable(() -> {
            // The 300 ms delay lets the dialog window appear before the keyboard is requested;
            // getActivity is assumed non-null at that point.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(linkCodeEditText, 0);
        }, 300);

        return mRootView;
    }

    /**
     * This method sets the window starting size.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        Dialog d = getDialog();
        // The window starts at 320 by 500 dip on phones and 480 by 750 dip on tablet layouts.
        int width = Utils.getDIP(320), height = Utils.getDIP(500);
        if (Utils.isTabletLayout()) {
            width = Utils.getDIP(480);
            height = Utils.getDIP(750);
        }
        d.getWindow().getAttributes().windowAnimations = R.style.SlideDialogAnimation;
        d.getWindow().setLayout(width, height);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);
    }

    /**
     * Accepts any string of six or more characters without checking which characters they are; for
     * example "ABC12" is rejected and "ABC123" passes.
     */
    private boolean isValidSafeGuardKey(String safeGuardKey){
        if(TextUtils.isEmpty(safeGuardKey)){
            return false;
        }
        if(safeGuardKey.length()<6){
            return false;
        }
        return true;
    }

    @Override
    public void onButtonClicked(int requestCode, int buttonIndex) {
        switch (requestCode) {
            // Button index 1 confirms the cancel; any other index returns the user to the code
            // field.
            case REQUEST_CANCEL_SAFEGUARD:
                if (buttonIndex == 1 ) {
                    // Clearing the pending address abandons this verification before the dialog
                    // closes.
                    Preferences.setPendingEmailAddress(null);
                    dismissAllowingStateLoss();
                }else{
                    // hideKeyboard closed the keyboard before the popup opened, so after 100 ms
                    // focus and the keyboard are restored to the code field.
                    QuabetraApp.postRunnable(() -> {
                        EditText linkCodeEditText = mRootView.findViewById(R.id.search);
                        linkCodeEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(linkCodeEditText, 0);
                    }, 100);
                }
                break;
            // After the user acknowledges the success notice, this dialog closes as well.
            case REQUEST_SAFEGUARD_COMPLETE:
                dismissAllowingStateLoss();
                break;
        }
    }
}
