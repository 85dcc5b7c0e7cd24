/*
 * Binds the view_pref_boolean layout, a FrameLayout root with a SwitchCompat and a TextView, to
 * public fields. inflate builds the tree, and bind requires enabled, then text. It throws a
 * NullPointerException naming the first missing ID.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

public final class ViewPrefBooleanBinding implements ViewBinding {
    /**
     * A view found under this ID must be a SwitchCompat; one of another class fails the assignment
     * in bind with ClassCastException.
     */
    public final SwitchCompat enabled;
    private final FrameLayout rootView;
    public final TextView text;

    private ViewPrefBooleanBinding(FrameLayout rootView, SwitchCompat enabled, TextView text) {
        this.rootView = rootView;
        this.enabled = enabled;
        this.text = text;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ViewPrefBooleanBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ViewPrefBooleanBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_pref_boolean, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * If enabled is missing, text is never searched and the message names R.id.enabled.
     */
    public static ViewPrefBooleanBinding bind(View view) {
        int missingId = R.id.enabled;
        SwitchCompat enabled = ViewBindings.findChildViewById(view, R.id.enabled);
        if (enabled != null) {
            missingId = R.id.text;
            TextView text = ViewBindings.findChildViewById(view, R.id.text);
            if (text != null) {
                // This cast succeeds only when the root is a FrameLayout.
                return new ViewPrefBooleanBinding((FrameLayout) view, enabled, text);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
