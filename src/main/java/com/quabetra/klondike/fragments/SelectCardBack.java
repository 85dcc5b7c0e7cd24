package com.quabetra.klondike.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.databinding.DialogCardbackBinding;
import com.quabetra.klondike.helper.BitmapHelper;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.view.RoundedImageView;

/**
 * Card back picker, opened from the "Card Back" row of Settings: back 1..13 and colour 0..5.
 * Each choice is announced as "prefCardBack", so MainActivity redraws the backs and Settings its
 * list.
 */
public class SelectCardBack extends BaseDialogFragment<BaseDialogFragment.NoInterface> {
    private RoundedImageView[] mBacks;
    private RoundedImageView[] mColors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogCardbackBinding binding = DialogCardbackBinding.inflate(inflater, container, false);
        binding.title.setTypeface(FontHelper.getHelveticaNeueBold());
        binding.info.setTypeface(FontHelper.getHelveticaNeueRegular());
        binding.done.setTypeface(FontHelper.getHelveticaNeueMedium());
        binding.done.setOnClickListener(v -> dismissAllowingStateLoss());

        mBacks = new RoundedImageView[] { binding.cardback1, binding.cardback2, binding.cardback3Iv,
                binding.cardback4Iv, binding.cardback5, binding.cardback6, binding.cardback7,
                binding.cardback8, binding.cardback9, binding.cardback10, binding.cardback11,
                binding.cardback12, binding.cardback13 };
        for (int i = 0; i < mBacks.length; i++) {
            int back = i + 1;
            mBacks[i].setOnClickListener(v -> {
                Preferences.setCardBack(back);
                notifyCardBackChanged();
            });
        }

        mColors = new RoundedImageView[] { binding.color0, binding.color1, binding.color2,
                binding.color3, binding.color4, binding.color5 };
        for (int i = 0; i < mColors.length; i++) {
            int colorIndex = i;
            mColors[i].setImageDrawable(new ColorDrawable(BitmapHelper.CARD_BACK_COLORS[i]));
            mColors[i].setOnClickListener(v -> {
                Preferences.setCardBackColorIndex(colorIndex);
                notifyCardBackChanged();
            });
        }

        updateSelection();
        return binding.getRoot();
    }

    /**
     * The cached back image is dropped so the cards redraw with the new choice. notifyChange also
     * stores its value, so it passes the stored card back, whichever part changed.
     */
    private void notifyCardBackChanged() {
        BitmapHelper.getInstance().clearBackImage();
        Preferences.notifyChange("prefCardBack", Preferences.getCardBack());
        updateSelection();
    }

    /**
     * Frames the chosen back and colour, and shows every back in the chosen colour.
     */
    private void updateSelection() {
        int back = Preferences.getCardBack();
        int colorIndex = Preferences.getCardBackColorIndex();
        int selected = getResources().getColor(R.color.settings_selected);
        for (int i = 0; i < mBacks.length; i++) {
            mBacks[i].setBackgroundColor(i + 1 == back ? selected : Color.TRANSPARENT);
            mBacks[i].setColorFilter(BitmapHelper.CARD_BACK_COLORS[colorIndex], PorterDuff.Mode.MULTIPLY);
        }
        for (int i = 0; i < mColors.length; i++) {
            mColors[i].setBackgroundColor(i == colorIndex ? selected : Color.TRANSPARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
