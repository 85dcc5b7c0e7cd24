package com.quabetra.klondike.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.databinding.DialogBackgroundcolorBinding;
import com.quabetra.klondike.view.RoundedImageView;

/**
 * Background picker, opened by MainActivity after Settings closes on its "Background Color" row.
 * A swatch stores the background index (0-5 colours, 6-11 scenes, 12 photo) and the darken flag
 * of the "_dk" row, then tells MainActivity to redraw the background. Settings skips
 * popup_closed when it hands over to this dialog, so this dialog's dismiss sends it.
 */
public class BackgroundColor extends PopupDialog<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogBackgroundcolorBinding binding = DialogBackgroundcolorBinding.inflate(inflater, container, false);

        RoundedImageView[] colors = { binding.color0, binding.color1, binding.color2,
                binding.color3, binding.color4, binding.color5 };
        RoundedImageView[] darkColors = { binding.color0Dk, binding.color1Dk, binding.color2Dk,
                binding.color3Dk, binding.color4Dk, binding.color5Dk };
        // Scenes in index order from 6; the photo swatch keeps index 12.
        RoundedImageView[] scenes = { binding.colorHillside, binding.colorSeagulls,
                binding.colorButterflies, binding.colorSunset, binding.colorAfrica,
                binding.colorSpace, binding.colorPhoto };

        int current = Preferences.getBackgroundColorIndex();
        boolean darken = Utils.getSimplePref("darken-background", false);
        for (int i = 0; i < colors.length; i++) {
            initSwatch(colors[i], i, false, current == i && !darken);
            initSwatch(darkColors[i], i, true, current == i && darken);
        }
        for (int i = 0; i < scenes.length; i++) {
            initSwatch(scenes[i], 6 + i, false, current == 6 + i);
        }

        return binding.getRoot();
    }

    private void initSwatch(RoundedImageView swatch, int index, boolean darken, boolean selected) {
        if (selected) {
            swatch.setBackgroundResource(R.color.settings_selected);
        }
        swatch.setOnClickListener(v -> {
            Preferences.setBackgroundColorIndex(index);
            Utils.setSimplePref("darken-background", darken);
            requireActivity().sendBroadcast(new Intent("com.quabetra.klondike.update_bkgnd_color"));
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // There is no Done button: a tap outside closes the picker unchanged.
        getDialog().setCanceledOnTouchOutside(true);
    }
}
