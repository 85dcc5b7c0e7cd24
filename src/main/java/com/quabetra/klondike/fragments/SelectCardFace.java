package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabetra.klondike.R;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Card face picker, opened from the "Card Face" row of Settings. Styles 1 and 2 are the ones whose
 * card fronts exist; MainActivity reloads the fronts on "prefCardSet".
 */
public class SelectCardFace extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cardface, container);
        TextView title = view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());

        View[] faces = { view.findViewById(R.id.cardface1), view.findViewById(R.id.cardface2) };
        int current = Preferences.getCardSet();
        for (int i = 0; i < faces.length; i++) {
            int style = i + 1;
            if (style == current) {
                faces[i].setBackgroundResource(R.color.settings_selected);
            }
            faces[i].setOnClickListener(v -> {
                Preferences.notifyChange("prefCardSet", style);
                dismissAllowingStateLoss();
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
        // There is no Done button: a tap outside closes the picker unchanged.
        getDialog().setCanceledOnTouchOutside(true);
    }
}
