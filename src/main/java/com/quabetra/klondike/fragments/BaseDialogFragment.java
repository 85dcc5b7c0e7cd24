package com.quabetra.klondike.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.server.ServerBase;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the app's popups. T is the listener the host activity may implement; dialogCallback is
 * the activity when it does, else null. A shown popup registers itself as Utils' open popup, and
 * on dismiss hands that back to the popup it was opened over.
 */
public abstract class BaseDialogFragment<T> extends DialogFragment {

    /**
     * Type argument for popups that report to no listener.
     */
    public interface NoInterface {}

    protected T dialogCallback;

    private DialogFragment mPreviousPopup;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // T is read from the subclass declaration, e.g. Settings extends BaseDialogFragment<SettingsListener>.
        Type type = getClass().getGenericSuperclass();
        Type callbackType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
        if (callbackType instanceof Class && ((Class<?>) callbackType).isInstance(getActivity()))
            dialogCallback = (T) getActivity();
        else
            dialogCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every popup draws its own title in its layout.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Utils.getPopupDialog() != this) {
            mPreviousPopup = Utils.getPopupDialog();
            Utils.setPopupDialog(this);
        }
        updateNavigation(Preferences.isStatusBarEnabled());
    }

    /**
     * Subclasses that clear the popup themselves (Settings, WinningStats) leave it untouched here.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (Utils.getPopupDialog() == this) {
            boolean previousShowing = mPreviousPopup != null && mPreviousPopup.getDialog() != null
                    && mPreviousPopup.getDialog().isShowing();
            Utils.setPopupDialog(previousShowing ? mPreviousPopup : null);
        }
        super.onDismiss(dialog);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Shown in this popup's fragment manager, so a target fragment set on f stays valid. Also safe
     * from server callbacks that arrive after the state was saved.
     */
    public void showFragment(DialogFragment f, String tag) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.add(f, tag);
        ft.commitAllowingStateLoss();
    }

    public void showRequestError(ServerBase request, int progress) {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.dlg_error_title));
        args.putString("message", request.getErrorMessage());
        Message message = new Message();
        message.setArguments(args);
        showFragment(message, "popup");
    }

    /**
     * A popup window has its own system bars: it hides the status bar as the activity does.
     */
    public void updateNavigation(boolean showStatusBar) {
        Dialog dialog = getDialog();
        if (showStatusBar)
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Centred popup of the standard width with the given height (px or WRAP_CONTENT); the layout
     * draws its own panel over a transparent window.
     */
    protected void setupPopupWindow(int height) {
        Dialog dialog = getDialog();
        int width = Utils.getDIP(Utils.isTabletLayout() ? 420 : 300);
        dialog.getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The shared dialog_message layout filled in: a title (hidden when empty), the message and one
     * or two buttons (the second is hidden without a text).
     */
    protected View inflateMessage(LayoutInflater inflater, ViewGroup container, CharSequence title, CharSequence message,
                                  CharSequence button1, View.OnClickListener onButton1,
                                  CharSequence button2, View.OnClickListener onButton2) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setTypeface(FontHelper.getHelveticaNeueBold());
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView messageView = view.findViewById(R.id.message);
        messageView.setTypeface(FontHelper.getHelveticaNeueRegular());
        messageView.setText(message);

        TextView button1View = view.findViewById(R.id.button1);
        button1View.setTypeface(FontHelper.getHelveticaNeueMedium());
        button1View.setText(button1);
        button1View.setOnClickListener(onButton1);

        TextView button2View = view.findViewById(R.id.button2);
        button2View.setTypeface(FontHelper.getHelveticaNeueMedium());
        button2View.setText(button2);
        button2View.setOnClickListener(onButton2);
        button2View.setVisibility(button2 == null ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * MainActivity resumes the paused game on popup_closed. Nothing is sent while another popup is
     * still open, nor once the game has ended: a new deal is then on its way through
     * start_new_game, and resuming would replay the ended one.
     */
    protected void notifyPopupClosed() {
        Game game = GameCache.getInstance().getActiveGame();
        if (getActivity() == null || Utils.isPopupOpen() || (game != null && game.isEnded()))
            return;
        Intent intent = new Intent("com.quabetra.klondike.popup_closed");
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
