/*
 * Shows the game's settings as a dialog anchored to the bottom of the screen. Its list is rebuilt
 * by SettingsAdapter.update from the active game's own settings plus fixed sections, and each row
 * is an inner AdapterItem that builds and binds its own view. Switch and seekbar changes are
 * written at once through Preferences.notifyChange. Text and dialog rows send clicks through
 * mOnClickTextPref, keyed by the row's tag. Answers from Message dialogs come back through
 * onButtonClicked and set flags that onDismiss acts on, as do the draw-3 state captured at open
 * and the background-color request.
 */
package com.quabetra.klondike.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.applovin.sdk.AppLovinSdk;
import com.safedk.android.utils.Logger;
import com.quabetra.klondike.AdapterItem;
import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.IValidation;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.adapters.AbsBaseAdapter;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.GameItem;
import com.quabetra.klondike.data.GameListCache;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.data.SettingItem;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.helper.AdsHelper;
import com.quabetra.klondike.helper.EmailIntentBuilder;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.ShareHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.CreateAccount;
import com.quabetra.klondike.server.RemoveAllSolitaireStats;
import com.quabetra.klondike.server.ServerBase;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings extends BaseDialogFragment<Settings.SettingsListener> implements PlayerName.PlayerNameChangedListener, Message.MessageButtonListener {
    private static final String TAG = "Settings";
    private SettingsAdapter mAdapter;
    /**
     * Draw-3 state of the active game when the dialog opened; onDismiss compares it with the
     * stored prefDraw3 to decide whether a new game must be started.
     */
    private boolean mDraw3Enabled;

    /**
     * Request codes handed to Message.newInstance; the Message dialog reports them back through
     * onButtonClicked so it can tell which prompt was answered.
     */
    private static final int REQUEST_STATS_DISABLE_SYNC = 100;
    private static final int REQUEST_STATS_ENABLE_SYNC = 101;
    private static final int REQUEST_DELETE_MY_ACCOUNT = 102;
    /**
     * Set only when the background color row is tapped. onDismiss then skips the popup_closed
     * broadcast and the game restart, and calls onBackgroundColor instead.
     */
    private boolean mUpdateBackgroundColor;
    /**
     * Set by a confirmed "enable sync" answer and acted on in onDismiss; every assignment also
     * sets mUnsyncStats to the opposite value, so both are never true at once.
     */
    private boolean mSyncStats = false;
    private boolean mUnsyncStats = false;
    /**
     * Read once when the fragment instance is created, so the stats removal in onDismiss depends
     * on whether sync was on at that moment, not on the current switch position.
     */
    private boolean mSyncEnabled = Preferences.syncPlayerStatsEnabled();


    /**
     * Callbacks made from onDismiss through dialogCallback, after the dialog has been closed.
     */
    public interface SettingsListener {
        public void onBackgroundColor();
        public void onSyncStats();
    }

    @Override
    public void onResume() {
        // update() clears and rebuilds every row, so values changed by child dialogs opened from
        // this one show up when it resumes; before onCreateView there is no adapter, hence the
        // null check.
        super.onResume();
        Debugging.d(TAG, "onResume(), mSyncEnabled=" + mSyncEnabled);
        if (mAdapter != null) {
            mAdapter.update();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows are not filled here: the adapter stays empty until onResume calls update().
        View view = inflater.inflate(R.layout.dialog_settings, container);
        // Game type 11 counts as draw-3, matching the 11/10 choice in onDismiss. The value is
        // copied into prefDraw3 so that GameSelectPref, which reads that pref when it is built,
        // starts in step with the running game.
        mDraw3Enabled = GameCache.getInstance().getActiveGameType() == 11 ? true : false;
        Utils.setSimplePref("prefDraw3", mDraw3Enabled);

        TextView done = view.findViewById(R.id.done);
        done.setTypeface(FontHelper.getHelveticaNeueMedium());
        // Done closes the dialog only when isValid() passes; state loss is allowed so dismissal
        // still works after the host state has been saved.
        done.setOnClickListener( v -> {if (isValid()) dismissAllowingStateLoss();});

        TextView title = view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());

        ListView listview = view.findViewById(R.id.listview_content);
        listview.setClipChildren(false);
        listview.setDivider(null);
        // A transparent selector and no dividers leave each row's own layout to draw all feedback.
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mAdapter = new SettingsAdapter();
        mAdapter.setListView(listview);

		// This registration must be paired with the unregister in onDismiss. From API 33 it is
		// flagged RECEIVER_NOT_EXPORTED so only broadcasts from inside the app are delivered;
		// older versions use the two-argument form.
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.quabetra.klondike.settings_changed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(mReceiver, filter);
        }

        Dialog dialog = requireDialog();
        // Returning true consumes the back key, so the dialog cannot be backed out of while any
        // row fails validation; returning false lets the normal cancel run.
        dialog.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && isValid() != true) {
                return true;
            } else {
                return false;
            }
        });

        if (TextUtils.isEmpty(Utils.getUserid())) {
            //
            // A new user ID should have already been generated by now,
            // but we shouldn't ever rely on that.  Call the CreateAccount()
            // REST API here to ensure that a user ID has been generated.
            //
            RunnableHelper.pushRequest(new CreateAccount(new SimpleHttpListener() {
                @Override
                public void onFinishedProgress(ServerBase runnable, int progress) {
                    // This only redraws the rows already in the list. Rows whose presence depends
                    // on the user id, such as Delete My Account, are chosen in update() and appear
                    // on the next rebuild.
                    mAdapter.notifyDataSetChanged();
                }
            }));
        }

        // Registers this dialog as the current popup; onDismiss clears it again with null.
        Utils.setPopupDialog(this);

        return view;
	}

    /**
     * Walks every row. Rows that do not implement IValidation count as valid, so an empty list or
     * a list with no such rows returns true.
     */
    private boolean isValid() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Object item = mAdapter.getItem(i);
            if (item instanceof IValidation) {
                IValidation validation = (IValidation)item;
                if (validation.isValid() != true) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called back by the PlayerName dialog, which gets this fragment as its target. It updates the
     * shown name in place without a rebuild and does nothing if the list holds no PlayerNamePref.
     */
    public void onNameChanged(String newName) {
        PlayerNamePref item = mAdapter.getPlayerNameItem();
        if (item != null) {
            item.setNewName(newName);
        }
    }

    /**
     * Button 1 carries the "yes" text in both sync prompts, and button 2 carries the delete button
     * text in the account prompt. A declined sync prompt puts the switch back through
     * enableSwitch, whose ignore flag stops a second prompt from opening.
     */
    public void onButtonClicked(int requestCode, int button) {
        switch (requestCode) {
            case REQUEST_STATS_DISABLE_SYNC:
                if (button == 1) {
                    mAdapter.notifyDataSetChanged();
                    // Stats are only queued for removal here; the server request is made in
                    // onDismiss.
                    mUnsyncStats = true;
                    mSyncStats = false;
                } else {
                    PlayerAccount account = mAdapter.getPlayerAccountItem();
                    account.enableSwitch(true);
                }
                break;

            case REQUEST_STATS_ENABLE_SYNC:
                if (button == 1) {
                    mAdapter.notifyDataSetChanged();
                    mSyncStats = true;
                    mUnsyncStats = false;
                } else {
                    PlayerAccount account = mAdapter.getPlayerAccountItem();
                    account.enableSwitch(false);
                }
                break;

            case REQUEST_DELETE_MY_ACCOUNT:
                if (button == 2) {
                    // Only button 2 goes on to the support e-mail; any other button just closes
                    // the prompt.
                    deleteMyAccount();
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Utils.setPopupDialog(null);
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            // When leaving to pick a background color, popup_closed is not sent and no new game is
            // started.
            if (!mUpdateBackgroundColor) {
                getActivity().sendBroadcast(new Intent("com.quabetra.klondike.popup_closed"));
                boolean draw3Enabled = Utils.getSimplePref("prefDraw3", false);
                // Example: the dialog opened on type 10 (mDraw3Enabled false) and the game-select
                // row was tapped once, storing prefDraw3 true. The values differ, so newtype is 11
                // and that game item is logged and broadcast as the new game. Tapping twice
                // returns to false and starts nothing.
                if (mDraw3Enabled != draw3Enabled) {
                    int newtype = (draw3Enabled == true ? 11 : 10);
                    GameItem item = GameListCache.getInstance().getItemFromGameType(newtype);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("game", item.getDesc());
                    QuabetraApp.logEvent("gameSelected", map);
                    Intent intent = new Intent("com.quabetra.klondike.start_new_game");
                    intent.putExtra("gameitem", item);
                    getActivity().sendBroadcast(intent);
                }
            }
        }
        if (mUpdateBackgroundColor && dialogCallback != null) {
            dialogCallback.onBackgroundColor();
        }
        if (mSyncStats && dialogCallback != null) {
            dialogCallback.onSyncStats();
        }
        // The remove-stats request is sent only if the disable prompt was confirmed and sync was
        // on when this instance was created; a null listener means no reply is handled.
        if (mUnsyncStats && mSyncEnabled == true) {
            RemoveAllSolitaireStats request = new RemoveAllSolitaireStats(null);
            RunnableHelper.pushRequest(request);
        }
        super.onDismiss(dialog);
	}

    /**
     * Sizes the dialog window: 320dip wide on phones and 480dip on tablet layouts, with screen
     * height as the base height.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();

        int width = Utils.getDIP(320);
        int height = getScreenHeight();
        int keyboardHeight = 0;
        if (Utils.isPortrait() == true) {
            //
            // Leave room at the bottom so the keyboard doesn't cover content.
            //
            keyboardHeight = Utils.getDIP(24);
            // Example: on a phone in portrait the height is the screen height minus 24dip. An
            // xlarge tablet in portrait passes both checks and loses 48dip in total.
            height -= keyboardHeight;
        }

        if (Utils.isTabletLayout() == true) {
            width = Utils.getDIP(480);
            if (Utils.isXLargeLayout() == true) {
                if (Utils.isPortrait() == true) {
                    //
                    // Leave room at the bottom so the keyboard doesn't cover content.
                    //
                    keyboardHeight = Utils.getDIP(24);
                    height -= keyboardHeight;
                }
            }
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideDialogAnimation;
        // Bottom gravity together with the slide animation makes the sheet slide up from the
        // bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Outside taps do not close the dialog, but back still cancels it, subject to the
        // validation check in the key listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    /**
     * Shared by every BooleanPref switch. The switch's tag, reset on each bind, names the row, and
     * the pref is written only if it differs from the stored value. The status bar setting is also
     * applied to the screen at once.
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = (v, isChecked) -> {
        if (v.getTag() instanceof BooleanPref) {
            BooleanPref pref = (BooleanPref)v.getTag();
            pref.notifyChange(isChecked);
            if (pref.mPrefName.equals("prefStatusBar")) {
                updateNavigation(Preferences.isStatusBarEnabled());
            }
        }
    };

    /**
     * Handles clicks for TextPref and DialogPref rows by matching the string tag each row sets on
     * its view; unknown tags do nothing. Any exception, such as requireActivity() with no activity
     * attached or no app to handle a view intent, is reported instead of thrown.
     */
    private final View.OnClickListener mOnClickTextPref = v -> {
        try {
            if ("sendLogs".equals(v.getTag())) {
                Utils.sendDeviceLogs(getActivity());
            } else if ("tapToRate".equals(v.getTag())) {
                QuabetraApp.logEvent("ratingDialogDisplayed", null);
                // Opens the store listing for this package through a market URI; builds flagged by
                // isAmazon use a web store page instead.
                String url = "market://details?id=" + requireActivity().getPackageName();
                if (QuabetraApp.isAmazon()) {
                    url = "http://www.amazon.com/gp/mas/dl/android?p=" + requireActivity().getPackageName();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                safedk_Settings_startActivity_1ceba03f5d57430c68e2fc347e297dc2(this, intent);
                // The app is marked as rated as soon as the store intent is sent, whether or not a
                // rating follows.
                Utils.setSimplePref("prefRatedApp", true);
            } else if ("privacyPolicy".equals(v.getTag())) {
                QuabetraApp.logEvent("clickedPrivacyPolicy", null);
                String url = "http://www.cardgames.example/legalese.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                safedk_Settings_startActivity_1ceba03f5d57430c68e2fc347e297dc2(this, intent);
            } else if ("contactUs".equals(v.getTag())) {
                QuabetraApp.logEvent("clickedContactUs", null);
                String url = "http://www.cardgames.example/contact.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                safedk_Settings_startActivity_1ceba03f5d57430c68e2fc347e297dc2(this, intent);
            } else if ("shareThisApp".equals(v.getTag())) {
                QuabetraApp.logEvent("clickedShareThisApp", null);
                ShareHelper.shareApp(getActivity());
            } else if ("removeAds".equals(v.getTag())) {
                QuabetraApp.logEvent("clickedRemoveAds", null);
                Intent intent = new Intent("com.quabetra.klondike.start_iap");
                requireActivity().sendBroadcast(intent);
            } else if ("prefBackgroundColor".equals(v.getTag())) {
                // The flag must be set before dismissing, since onDismiss reads it to choose the
                // background-color path.
                mUpdateBackgroundColor = true;
                dismissAllowingStateLoss();
            } else if ("prefAllWinningDeals".equals(v.getTag())) {
                WinningDealPref pref = new WinningDealPref();
                pref.show(requireActivity().getSupportFragmentManager(), "winningdeals");
            } else if ("cardFace".equals(v.getTag())) {
                SelectCardFace pref = new SelectCardFace();
                pref.show(requireActivity().getSupportFragmentManager(), "cardface");
            } else if ("cardBack".equals(v.getTag())) {
                SelectCardBack pref = new SelectCardBack();
                pref.show(requireActivity().getSupportFragmentManager(), "cardback");
            } else if ("mediationDebugger".equals(v.getTag())) {
                AppLovinSdk.getInstance(requireActivity()).showMediationDebugger();
            } else if ("privacyOptions".equals(v.getTag())) {
                AdsHelper.Companion.getInstance().showPrivacyOptionsForm();
            } else if ("resetConsent".equals(v.getTag())) {
                AdsHelper.Companion.getInstance().resetConsent();
            } else if ("deleteAccount".equals(v.getTag())) {
                // Asks for confirmation first: 220dip tall on phones, 320dip on tablets. If the
                // new fragment has no arguments, nothing is shown. The answer comes back to
                // onButtonClicked with REQUEST_DELETE_MY_ACCOUNT.
                Message fragment = Message.newInstance(REQUEST_DELETE_MY_ACCOUNT);
                Bundle args = fragment.getArguments();
                if (args != null) {
                    int height = 220;
                    if (Utils.isTabletLayout() == true) {
                        height = 320;
                    }
                    args.putString("message", getString(R.string.delete_account_message));
                    args.putString("title", getString(R.string.delete_account_title));
                    args.putString("button1-text", getString(R.string.delete_account_button1_text));
                    args.putString("button2-text", getString(R.string.delete_account_button2_text));
                    args.putInt("height", Utils.getDIP(height));
                    fragment.setTargetFragment(this, 0);
                    fragment.show(requireActivity().getSupportFragmentManager(), "deleteAccount");
                }
            }
        } catch (Exception e) {
			Debugging.reportError(e);
        }
    };

    /**
     * Fills the {playername}, {validationcode} and {version} placeholders in the e-mail body with
     * the user name, user id and version name, then opens an e-mail composer addressed to support.
     * The row that leads here is added only when both the id and the name are non-empty.
     */
    private void deleteMyAccount() {
        String body = getString(R.string.delete_account_email_body);
        body = body.replace("{playername}", Utils.getUsername());
        body = body.replace("{validationcode}", Utils.getUserid());
        body = body.replace("{version}", Utils.getVersionName());

        EmailIntentBuilder.from(requireActivity())
            .to("support@cardgames.example")
            .subject(getString(R.string.delete_account_email_subject))
            .body(body)
            .start();
    }


	/**
	 * Rebuilds the whole list when the card back or the winning-deal setting is changed from one
	 * of the child dialogs; broadcasts for other setting names are ignored.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            try {
                String settingName = intent.getStringExtra("setting-name");
                if ("prefCardBack".equals(settingName) ||
                    "prefAllWinningDeals".equals(settingName)) {
                    if (mAdapter != null) {
                        mAdapter.update();
                    }
                }
            } catch (Exception e) {
				Debugging.reportError(e);
            }
		}
	};

    /**
     * Inflates its view once and keeps it, ignoring convertView, so each Header instance always
     * returns the same view.
     */
    static class Header implements AdapterItem {
        private final String mTitle;
        private View mView;

        Header(String title) {
            mTitle = title;
        }

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_header, null);
                TextView text = mView.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueBold());
                text.setText(mTitle);
            }
            return mView;
        }
    }

    /**
     * Same caching as Header, using the subheader layout and a medium typeface.
     */
    static class Subheader implements AdapterItem {
        private final String mTitle;
        private View mView;

        Subheader(String title) {
            mTitle = title;
        }

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_subheader, null);
                TextView text = mView.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueMedium());
                text.setText(mTitle);
            }
            return mView;
        }
    }

    /**
     * Caches a single inflated footer view per instance.
     */
    static class Footer implements AdapterItem {
        private View mView;

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_footer, null);
            }
            return mView;
        }
    }

    /**
     * A seekbar row for an integer pref in the range 0 to mMaxValue. Moving the bar writes the
     * pref at once, and the hint-delay and corner-radius rows rewrite their own title as it moves.
     */
    class IntegerPref implements AdapterItem {
        private final String mPrefName;
        private String mTitle;
        private final int mDefault;
        private final int mMaxValue;

        IntegerPref(String prefname, String title, int defaultValue, int maxValue) {
            mPrefName = prefname;
            mTitle = title;
            mDefault = defaultValue;
            mMaxValue = maxValue;
            // These two rows ignore the title passed in and build it from the current stored
            // value; for hint delay, {delay} in the label string is replaced with that value.
            if (prefname.equals("prefHintDelay") == true) {
                String delay = Integer.toString(Preferences.getHintDelay());
                String title2 = getString(R.string.settings_hint_delay_label);
                title2 = title2.replace("{delay}", delay);
                mTitle = title2;
            } else if (prefname.equals("prefCardCornerRadius") == true) {
				int radius = Preferences.getCardCornerRadius();
				mTitle = "Card Corner Radius: " + radius;
			}
        }

        public View getView(View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled view is reused only if it is this item's integer row, recognised by the id
            // and tag stamped below, since its seekbar listener writes this item's pref.
            if (v == null || v.getId() != R.id.view_pref_integer || v.getTag() != this) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_integer, null);
                v.setId(R.id.view_pref_integer);
                v.setTag(this);
                TextView text = v.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                SeekBar seekbar = v.findViewById(R.id.seekbar);
                // The bar runs from 0 to mMaxValue; for example, prefCardSpeed allows 0 to 100
                // with 50 as the default.
                seekbar.setMax(mMaxValue);
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Writes on every change, user drags and programmatic setProgress alike;
                        // notifyChange skips the write when the value matches the stored one.
                        notifyChange(progress);
                        if (mPrefName.equals("prefHintDelay") == true) {
                            // A hint delay of 0 means hints are off, so the title switches to that
                            // string instead of a delay value.
                            if (progress == 0) {
                                mTitle = getString(R.string.settings_hints_are_off);
                            } else {
                                String delay = Integer.toString(Preferences.getHintDelay());
                                String title = getString(R.string.settings_hint_delay_label);
                                title = title.replace("{delay}", delay);
                                mTitle = title;
                            }
                            View v = (View) seekBar.getTag();
                            // The seekbar's tag is the row view, set only after setProgress during
                            // binding. The first setProgress on a new view can fire this callback
                            // while the tag is still null, hence the check.
                            if (v != null) {
                                TextView text = v.findViewById(R.id.text);
                                text.setText(mTitle);
                            }
                        } else if (mPrefName.equals("prefCardCornerRadius") == true) {
                            int radius = Preferences.getCardCornerRadius();
                            mTitle = "Card Corner Radius: " + radius;
                            View v = (View) seekBar.getTag();
                            if (v != null) {
                                TextView text = v.findViewById(R.id.text);
                                text.setText(mTitle);
                            }
                        }
                    }
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The win sound plays only when the finger is lifted, so the new volume is
                        // heard once rather than on every step.
                        if (mPrefName.equals("prefSoundLevel") == true) {
                            Utils.playSound(R.raw.win);
                        }
                    }
                });
            }

            TextView text = v.findViewById(R.id.text);
            text.setText(mTitle);

            SeekBar seekbar = v.findViewById(R.id.seekbar);
            // Shows the stored value, or mDefault if none is stored.
            seekbar.setProgress(Utils.getSimplePref(mPrefName, mDefault));
            seekbar.setTag(v);

            return v;
        }

        /**
         * Compares with the stored value first so that binding, which calls setProgress with the
         * stored value, does not write again.
         */
        void notifyChange(int value) {
            int oldvalue = Utils.getSimplePref(mPrefName, mDefault);
            if (oldvalue != value) {
                Preferences.notifyChange(mPrefName, value);
            }
        }
    }

    /**
     * A switch row for a boolean pref; changes go through the shared mOnCheckedChangeListener.
     */
    class BooleanPref implements AdapterItem {
        private final String mPrefName;
        private final String mTitle;
        private final boolean mDefault;

        BooleanPref(String prefname, String title, boolean defaultValue) {
            mPrefName = prefname;
            mTitle = title;
            mDefault = defaultValue;
        }

        public View getView(View convertView, ViewGroup parent) {
            View v = convertView;

            // Any recycled boolean row can be reused, because the row identity lives in the
            // switch's tag, which is reset on every bind.
            if (v == null || v.getId() != R.id.view_pref_boolean) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_boolean, null);
                v.setId(R.id.view_pref_boolean);
                TextView text = v.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                SwitchCompat enabled = v.findViewById(R.id.enabled);
                enabled.setOnCheckedChangeListener(mOnCheckedChangeListener);
            }

            SwitchCompat enabled = v.findViewById(R.id.enabled);
            // The tag must be set before setChecked. Rebinding a recycled switch can fire the
            // listener, which then finds this row and sees the stored value, so notifyChange
            // writes nothing.
            enabled.setTag(this);
            enabled.setChecked(Utils.getSimplePref(mPrefName, mDefault));

            TextView text = v.findViewById(R.id.text);
            text.setText(mTitle);

            return v;
        }

        /**
         * Writes only when the value differs from the stored value or mDefault.
         */
        void notifyChange(boolean value) {
            boolean oldvalue = Utils.getSimplePref(mPrefName, mDefault);
            if (oldvalue != value) {
                Preferences.notifyChange(mPrefName, value);
            }
        }
    }

    /**
     * A clickable text row. Its cached view carries the action name as its tag, which
     * mOnClickTextPref matches.
     */
    class TextPref implements AdapterItem {
        private final String mTitle;
        private final String mPrefName;
        private View mView;

        TextPref(String prefname, String title) {
            mPrefName = prefname;
            mTitle = title;
        }

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_text, null);
                TextView text = mView.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                mView.setOnClickListener(mOnClickTextPref);
                mView.setTag(mPrefName);
            }

            TextView text = mView.findViewById(R.id.text);
            text.setText(mTitle);

            return mView;
        }
    }

    class DialogPref implements AdapterItem {
        private final String mPrefName;
        private final String mTitle;

        DialogPref(String prefname, String title) {
            mPrefName = prefname;
            mTitle = title;
        }

        public View getView(View convertView, ViewGroup parent) {
            View v = convertView;

            // Recycles any dialog row; the click target is chosen by the tag, which is reset on
            // every bind.
            if (v == null || v.getId() != R.id.view_pref_dialog) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_dialog, null);
                v.setId(R.id.view_pref_dialog);
                TextView text = v.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                v.setOnClickListener(mOnClickTextPref);
            }
            v.setTag(mPrefName);

            String title = mTitle;
            // The winning-deal title shows the stored percentage: 100 and 0 use their own strings,
            // and for example 75 shows "75% " followed by the title string.
            if (mPrefName.equals("prefAllWinningDeals") == true) {
                int percentage = Preferences.getWinningDealPercentage();
                if (percentage == 100) {
                    title = getString(R.string.winningdeal_pref_alldeals);
                } else if (percentage == 0) {
                    title = getString(R.string.winningdeal_pref_allrandom);
                } else {
                    title = percentage + "% " + getString(R.string.winningdeal_pref_title);
                }
            }

            TextView text = v.findViewById(R.id.text);
            text.setText(title);

            return v;
        }
    }

    /**
     * Toggles between dealing one and three cards. Its state is read from prefDraw3 when the row
     * is built and flipped on each tap; onDismiss compares the stored value with the draw-3 state
     * captured at open.
     */
    static class GameSelectPref implements AdapterItem {
        private boolean prefDraw3;

        GameSelectPref() {
			prefDraw3 = Utils.getSimplePref("prefDraw3", false);
        }

        public View getView(View convertView, ViewGroup parent) {
            View v = convertView;

            // A view is reused only if it was bound to this same instance. The click lambda reads
            // this instance's prefDraw3 field, so a view from another instance would show the
            // wrong state.
            if (v == null || v.getId() != R.id.view_pref_gameselect || v.getTag() != this) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_gameselect, null);
                v.setId(R.id.view_pref_gameselect);
                TextView text = v.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                text = v.findViewById(R.id.taphere);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                v.setOnClickListener(view -> {
                    if (view.getTag() instanceof GameSelectPref) {
                        GameSelectPref gameselect = (GameSelectPref)view.getTag();
                        String label, tap;
                        // Flips the stored value, then relabels the row from the new state.
                        // Example: false becomes true, so the row shows "Deal 3 Cards" and offers
                        // Deal 1.
                        gameselect.notifyChange(!prefDraw3);
                        label = prefDraw3 == true ? "Deal 3 Cards" : "Deal 1 Card";
                        ((TextView)view.findViewById(R.id.text)).setText(label);
                        tap = prefDraw3 == true ? "tap here for Deal 1" : "tap here for Deal 3";
                        ((TextView)view.findViewById(R.id.taphere)).setText(tap);
                    }
                });
            }

            String text = prefDraw3 == true ? "Deal 3 Cards" : "Deal 1 Card";
            ((TextView)v.findViewById(R.id.text)).setText(text);
            String tap = prefDraw3 == true ? "tap here for Deal 1" : "tap here for Deal 3";
            ((TextView)v.findViewById(R.id.taphere)).setText(tap);

            v.setTag(this);

            return v;
        }

        /**
         * Always writes, with no comparison, and keeps the local copy equal to what was stored.
         */
        void notifyChange(boolean value) {
            Preferences.notifyChange("prefDraw3", value);
			prefDraw3 = value;
        }
    }

    /**
     * Caches one view showing the version name with the version code in parentheses.
     */
    static class Version implements AdapterItem {
        private View mView;

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                String version = "Version " + Utils.getVersionName() + " (" + Utils.getVersionCode() + ")";
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_version, null);
                TextView text = mView.findViewById(R.id.text);
                text.setText(version);
            }
            return mView;
        }
    }

    /**
     * Shows the player name when stats sync is on and an inactive label when it is off; with sync
     * off, tapping the row does nothing.
     */
    class PlayerNamePref implements AdapterItem {
        private View mView;

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_player_name, null);
                TextView text = mView.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                text = mView.findViewById(R.id.playername);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                mView.setOnClickListener(view -> {
                    if (Preferences.syncPlayerStatsEnabled() == false) {
                        return;
                    }
                    try {
                        PlayerName fragment = new PlayerName();
                        // Setting this fragment as the target lets PlayerName report back through
                        // onNameChanged.
                        fragment.setTargetFragment(Settings.this, 0);
                        fragment.show(requireActivity().getSupportFragmentManager(), "popup");
                    } catch (Exception e) {
                        Debugging.reportError(e);
                    }
                });
            }

            // Re-read on every bind, so a rebuild or redraw picks up a changed sync switch.
            boolean isSyncStatsEnabled = Preferences.syncPlayerStatsEnabled();
            TextView name = mView.findViewById(R.id.playername);
            if (isSyncStatsEnabled == true) {
                name.setText(Utils.getUsername());
            } else {
                name.setText(R.string.inactive);
            }

            return mView;
        }

        /**
         * Updates the name text only if the view has already been inflated; otherwise the next
         * bind shows the stored name.
         */
        public void setNewName(String newName) {
            if (mView != null) {
                TextView tv = mView.findViewById(R.id.playername);
                tv.setText(newName);
            }
        }
    }

    /**
     * Reuses the text-row layout but is not a TextPref, so its click is handled here rather than
     * by mOnClickTextPref.
     */
    class PlayerEmailPref implements AdapterItem {
        private View mView;

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_text, null);
                TextView text = mView.findViewById(R.id.text);
                text.setText(R.string.settings_player_email);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                mView.setOnClickListener(view -> {
                    if (Preferences.syncPlayerStatsEnabled() == false) {
                        return;
                    }
                    try {
                        // A pending address opens the second safeguard step, a confirmed address
                        // opens the connected screen, and with neither the first step opens.
                        if (!TextUtils.isEmpty(Preferences.getPendingEmailAddress())) {
                            SafeguardStep2 fragment = new SafeguardStep2();
                            fragment.show(requireActivity().getSupportFragmentManager(), "popup");
                        } else if (!TextUtils.isEmpty(Preferences.getMatchPlayEmailAddress())) {
                            SafeguardConnected fragment = new SafeguardConnected();
                            fragment.show(requireActivity().getSupportFragmentManager(), "popup");
                        } else {
                            SafeguardStep1 fragment = new SafeguardStep1();
                            fragment.show(requireActivity().getSupportFragmentManager(), "popup");
                        }
                    } catch (Exception e) {
                        Debugging.reportError(e);
                    }
                });
            }

            return mView;
        }
    }

    /**
     * The stats-sync switch row. Turning it either way opens a Message prompt whose answer is
     * handled in onButtonClicked.
     */
    class PlayerAccount implements AdapterItem {
        private View mView;
        /**
         * True only during enableSwitch, so switch changes made by code skip the confirmation
         * prompt.
         */
        boolean mIgnoreSyncStatsChanged;

        /**
         * Raises the ignore flag, sets the switch, then lowers the flag. If the view was never
         * inflated, the lookup throws and the exception is printed instead.
         */
        public void enableSwitch(Boolean isChecked) {
            try {
                Debugging.d(TAG, "enableSwitch(), checked=" + isChecked);
                mIgnoreSyncStatsChanged = true;
                SwitchCompat sync = mView.findViewById(R.id.enabled);
                sync.setChecked(isChecked);
                mIgnoreSyncStatsChanged = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public View getView(View convertView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pref_player_account, null);
                View info = mView.findViewById(R.id.info);
                info.setOnClickListener(view -> {
                    try {
                        QuabetraApp.logEvent("settingsPlayerAccountInfo", null);
                        PlayerAccountInfo fragment = new PlayerAccountInfo();
                        fragment.show(requireActivity().getSupportFragmentManager(), "popup");
                    } catch (Exception e) {
                        Debugging.reportError(e);
                    }
                });
                TextView text = mView.findViewById(R.id.text);
                text.setTypeface(FontHelper.getHelveticaNeueRegular());
                SwitchCompat sync = mView.findViewById(R.id.enabled);
                // Set only when the view is first inflated; the cached view is not rebound from
                // the pref afterwards.
                sync.setChecked(Preferences.syncPlayerStatsEnabled());
                sync.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The pref is written before the ignore check, so changes made through
                    // enableSwitch are also stored.
                    Preferences.notifyChange("prefSyncStatsEnabled", isChecked);
                    if (mIgnoreSyncStatsChanged == true) {
                        return;
                    }
                    if (isChecked == false) {
                        //
                        // Prompt player if they are sure they want to disable stat synchronization.
                        //
                        int height = 280;
                        if (Utils.isTabletLayout() == true) {
                            height = 360;
                        }
                        Message fragment = Message.newInstance(REQUEST_STATS_DISABLE_SYNC);
                        Bundle args = fragment.getArguments();
                        if (args != null) {
                            args.putString("message", getString(R.string.disable_stats_message));
                            args.putString("title", getString(R.string.disable_stats_title));
                            args.putString("button1-text", getString(R.string.yes));
                            args.putString("button2-text", getString(R.string.no));
                            args.putInt("height", Utils.getDIP(height));
                            fragment.setTargetFragment(Settings.this, 0);
                            fragment.show(requireActivity().getSupportFragmentManager(), "message");
                        }
                    } else {
                        //
                        // Prompt player which what happened or could have happened to their stats.
                        //
                        int height = 280;
                        if (Utils.isTabletLayout() == true) {
                            height = 380;
                        }
                        Message fragment = Message.newInstance(REQUEST_STATS_ENABLE_SYNC);
                        Bundle args = fragment.getArguments();
                        if (args != null) {
                            args.putString("message", getString(R.string.enable_stats_message));
                            args.putString("title", getString(R.string.enable_stats_title));
                            args.putString("button1-text", getString(R.string.yes));
                            args.putString("button2-text", getString(R.string.no));
                            args.putInt("height", Utils.getDIP(height));
                            fragment.setTargetFragment(Settings.this, 0);
                            fragment.show(requireActivity().getSupportFragmentManager(), "message");
                        }
                    }
                });
            }

            return mView;
        }
    }

    class SettingsAdapter extends AbsBaseAdapter {

        @Override
        public String TAG() {
            return "EditListAdapter";
        }

        /**
         * Each AdapterItem builds its own row; any other object falls back to the base adapter's
         * view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            if (item instanceof AdapterItem) {
                return ((AdapterItem)item).getView(convertView, parent);
            }
            return super.getView(position, convertView, parent);
        }

        /**
         * Clears and rebuilds every row, then notifies the list. Rows are added in display order:
         * game settings, account, graphics, advanced, screen and other options, then the version
         * row.
         */
        public void update() {
            clear();

            Game game = GameCache.getInstance().getActiveGame();
            // The game section, with its game-select row and footer, appears only when an active
            // game has at least one setting.
            if (game != null) {
                ArrayList<SettingItem> settings = game.getSettings();
                if (settings.size() > 0) {
                    mItems.add(new Header("Game Mode"));
                    mItems.add(new GameSelectPref());
                    for (SettingItem item : settings) {
                        String prefname = item.Name;
                        String title = item.Desc;
                        // Only dialog, boolean, integer and custom types add a row; any other type
                        // is skipped.
                        switch (item.Type) {
                            case "dialog":
                                mItems.add(new DialogPref(prefname, title));
                                break;
                            case "boolean":
                                // Only the exact string "true" gives a true default; anything
                                // else, including null, gives false.
                                boolean defvalueb = "true".equals(item.Default) ? true : false;
                                mItems.add(new BooleanPref(prefname, title, defvalueb));
                                break;
                            case "integer":
                                // A Default that is not an integer makes parseInt throw
                                // NumberFormatException, which leaves update().
                                int defvaluei = Integer.parseInt(item.Default);
                                int maxvaluei = item.MaxValue;
                                mItems.add(new IntegerPref(prefname, title, defvaluei, maxvaluei));
                                break;
                            case "custom":
                                // Custom items are added exactly as provided, so their own getView
                                // draws them.
                                mItems.add(item.mCustomItem);
                                break;
                        }
                    }
                    mItems.add(new Footer());
                }
            }

            // "Customize" section...
            mItems.add(new Header("Customize"));

            // "Player Account" section...
            mItems.add(new PlayerAccount());
            mItems.add(new PlayerNamePref());
            mItems.add(new PlayerEmailPref());

            // "Graphics and Sound" section...
            mItems.add(new Subheader("Graphics and Sounds"));
            mItems.add(new TextPref("cardFace", "Card Face"));
            mItems.add(new TextPref("cardBack", "Card Back"));
            String title = getString(R.string.settings_background_color);
            mItems.add(new DialogPref("prefBackgroundColor", title));
            title = getString(R.string.settings_card_speed);
            mItems.add(new IntegerPref("prefCardSpeed", title, 50, 100));
            title = getString(R.string.settings_sound_level);
            mItems.add(new IntegerPref("prefSoundLevel", title, 75, 100));
            title = getString(R.string.settings_deal_animation);
            mItems.add(new BooleanPref("prefDealAnimation", title, true));
            title = getString(R.string.settings_winning_animation);
            mItems.add(new BooleanPref("prefWinningAnimation", title, true));
            title = getString(R.string.settings_winning_sounds);
            mItems.add(new BooleanPref("prefWinningSounds", title, true));
            title = getString(R.string.settings_illegal_move_animation);
            mItems.add(new BooleanPref("prefIllegalMoveAnim", title, true));
            title = getString(R.string.settings_illegal_move_sound);
            mItems.add(new BooleanPref("prefIllegalMoveSound", title, true));

            // "Advanced Options" section...
            title = getString(R.string.settings_advanced_options);
            mItems.add(new Subheader(title));
            title = getString(R.string.settings_all_winning_deals);
            mItems.add(new DialogPref("prefAllWinningDeals", title));
            mItems.add(new IntegerPref("prefHintDelay", "Hint Delay:", 17, 100));
            title = getString(R.string.settings_autoplay_hint);
            mItems.add(new BooleanPref("prefAutoplayHint", title, true));
            mItems.add(new BooleanPref("prefDealPreview", "Deal Preview Popup", true));
            title = getString(R.string.settings_autoplay_to_win);
            mItems.add(new BooleanPref("prefAutoplayToWin", title, false));
            title = getString(R.string.settings_streak_protector);
            mItems.add(new BooleanPref("prefStreakProtector", title, true));

            // "Screen Options" section...
            title = getString(R.string.settings_screen_options);
            mItems.add(new Subheader(title));
            title = getString(R.string.settings_status_bar);
            mItems.add(new BooleanPref("prefStatusBar", title, false));
            title = getString(R.string.settings_left_handed_layout);
            mItems.add(new BooleanPref("prefReverseLayout", title, false));
            title = getString(R.string.settings_enable_pinch_to_zoom);
            mItems.add(new BooleanPref("prefPinchToZoom", title, false));
            title = getString(R.string.settings_long_press_hides);
            mItems.add(new BooleanPref("prefLongPressHidesToolbar", title, false));
            title = getString(R.string.settings_lock_orientation);
            mItems.add(new BooleanPref("prefLockOrientation", title, false));
            title = getString(R.string.settings_show_score);
            mItems.add(new BooleanPref("prefShowScore", title, true));
            title = getString(R.string.settings_show_time);
            mItems.add(new BooleanPref("prefShowTime", title, true));
            title = getString(R.string.settings_show_moves);
            mItems.add(new BooleanPref("prefShowMoves", title, true));
            title = getString(R.string.settings_show_stock_count);
            mItems.add(new BooleanPref("prefShowStock", title, false));
            title = getString(R.string.settings_show_icon_labels);
            mItems.add(new BooleanPref("prefShowIconLabels", title, true));
            title = getString(R.string.settings_swap_undo_and_info);
            mItems.add(new BooleanPref("prefSwapUndoAndInfo", title, false));
            mItems.add(new Footer());

            // "Other Options" section...
            mItems.add(new Header("Other Options"));
            title = getString(R.string.settings_share_this_app);
            mItems.add(new TextPref("shareThisApp", title));
            title = getString(R.string.settings_privacy_policy);
            mItems.add(new TextPref("privacyPolicy", title));
            AdsHelper ads = AdsHelper.Companion.getInstance();
            // Privacy Options is listed only when the ads helper exists and reports that a privacy
            // form is required.
            if (ads != null && ads.isPrivacyOptionsRequired()) {
                mItems.add(new TextPref("privacyOptions", "Privacy Options"));
            }
            // Remove Ads is hidden on builds flagged by isAmazon and on paid builds.
            if (QuabetraApp.isAmazon() == false && QuabetraApp.isPaid() == false) {
                title = getString(R.string.settings_remove_ads);
                mItems.add(new TextPref("removeAds", title));
            }
            title = getString(R.string.settings_tap_to_rate);
            mItems.add(new TextPref("tapToRate", title));
            mItems.add(new TextPref("contactUs", "Contact Us"));

            // Delete My Account needs both a user id and a user name, since the e-mail body uses
            // both.
            if (!TextUtils.isEmpty(Utils.getUserid()) && !TextUtils.isEmpty(Utils.getUsername())) {
                mItems.add(new TextPref("deleteAccount", "Delete My Account"));
            }

            mItems.add(new Footer());

            mItems.add(new Version());

            notifyDataSetChanged();
        }

        /**
         * Returns the first PlayerNamePref in the list, or null if there is none.
         */
        public PlayerNamePref getPlayerNameItem() {
            for (Object item : mItems) {
                if (item instanceof PlayerNamePref) {
                    return (PlayerNamePref)item;
                }
            }
            return null;
        }

        /**
         * Returns the first PlayerAccount row; onButtonClicked calls enableSwitch on it directly.
         */
        public PlayerAccount getPlayerAccountItem() {
            for (Object item : mItems) {
                if (item instanceof PlayerAccount) {
                    return (PlayerAccount)item;
                }
            }
            return null;
        }
    }

	/**
	 * Logs the call, returns without doing anything for a null intent, and otherwise starts the
	 * activity from the given fragment.
	 */
	public static void safedk_Settings_startActivity_1ceba03f5d57430c68e2fc347e297dc2(Settings settings, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quabetra/klondike/fragments/Settings;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		settings.startActivity(intent);
	}
}
