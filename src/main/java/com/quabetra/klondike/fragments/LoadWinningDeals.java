package com.quabetra.klondike.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.R;
import com.quabetra.klondike.data.WinningDealsCache;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.ServerBase;

/**
 * Shown while the winning deals of the game type in argument "gametype" load. It then sends
 * dealsloaded, or random_deal when no deal could be had (offline, or the server did not answer),
 * and MainActivity deals accordingly.
 */
public class LoadWinningDeals extends PopupDialog<BaseDialogFragment.NoInterface> {
    private static final String TAG = "LoadWinningDeals";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loadwinningdeals, container);
        ((TextView) view.findViewById(R.id.title)).setTypeface(FontHelper.getHelveticaNeueBold());

        final WinningDealsCache cache = WinningDealsCache.getInstance(requireArguments().getInt("gametype"));
        if (cache.hasWinningDeals()) {
            QuabetraApp.postRunnable(() -> finish(true));
        }
        else {
            cache.load(new SimpleHttpListener() {
                @Override
                public void onFinishedProgress(ServerBase request, int progress) {
                    finish(cache.hasWinningDeals());
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player waits for the deal; the dialog closes itself.
        getDialog().setCancelable(false);
    }

    private void finish(boolean loaded) {
        Debugging.d(TAG, "finish(), loaded=" + loaded);
        Intent intent = new Intent(loaded ? "com.quabetra.klondike.dealsloaded" : "com.quabetra.klondike.random_deal");
        intent.setPackage(QuabetraApp.getAppContext().getPackageName());
        QuabetraApp.getAppContext().sendBroadcast(intent);
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
