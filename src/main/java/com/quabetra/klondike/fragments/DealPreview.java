/*
 * Builds the preview popup for a freshly dealt game. A "winning-deal" argument switches the title
 * and message to that deal's id and description; without it the random-deal texts are shown. The
 * checkbox and the Redeal button report to the listener held in dialogCallback, and every dismiss
 * runs through PopupDialog.onDismiss.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.os.BundleCompat;

import com.quabetra.klondike.R;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Shown once a new deal is on the table: what kind of deal it is (a winning deal comes as
 * "winning-deal" with "game-name"), Play or Redeal, and a "don't show again" box.
 */
public class DealPreview extends PopupDialog<DealPreview.DealPreviewListener> {

    public interface DealPreviewListener {
        void onDealPreviewChanged(boolean enabled);
        void onRedeal();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dealpreview, container);
        Bundle args = getArguments();
        // Without arguments, or without a "winning-deal" parcel, deck stays null and the
        // random-deal branch below is taken.
        com.quabetra.klondike.data.WinningDeal deck = args == null ? null :
                BundleCompat.getParcelable(args, "winning-deal", com.quabetra.klondike.data.WinningDeal.class);

        TextView title = view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        TextView message = view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        if (deck != null) {
            // The "{dealid}" placeholder in the title string is replaced by the deal's id.
            title.setText(getString(R.string.dlg_winningdeal_title).replace("{dealid}", deck.getDealId()));
            message.setText(WinningDeal.describe(requireContext(), deck, args.getString("game-name")));
        } else {
            title.setText(R.string.dlg_randomdeal_title);
            message.setText(R.string.dlg_dealpreview_random);
        }

        CheckBox dontShow = view.findViewById(R.id.dont_show);
        dontShow.setTypeface(FontHelper.getHelveticaNeueRegular());
        // The box means "don't show again", so the flag is inverted: ticking it reports enabled =
        // false, and unticking it reports true.
        dontShow.setOnCheckedChangeListener((v, isChecked) -> {
            if (dialogCallback != null)
                dialogCallback.onDealPreviewChanged(!isChecked);
        });

        TextView play = view.findViewById(R.id.button1);
        play.setTypeface(FontHelper.getHelveticaNeueMedium());
        // Play only closes the popup; the inherited onDismiss then calls notifyPopupClosed.
        play.setOnClickListener(v -> dismissAllowingStateLoss());

        // onRedeal ends the game first, so the dismiss sends no popup_closed.
        TextView redeal = view.findViewById(R.id.button2);
        redeal.setTypeface(FontHelper.getHelveticaNeueMedium());
        redeal.setOnClickListener(v -> {
            // The null check lets Redeal still close the popup when no listener is attached.
            if (dialogCallback != null)
                dialogCallback.onRedeal();
            dismissAllowingStateLoss();
        });
        return view;
    }
}
