/*
 * Binds the view_pref_dialog layout, a FrameLayout root with one TextView, so callers reach that
 * text view through a field. inflate builds the tree and bind checks the single child.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

public final class ViewPrefDialogBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView text;

    private ViewPrefDialogBinding(FrameLayout rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ViewPrefDialogBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null viewGroup, which receives addView before bind.
     */
    public static ViewPrefDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_pref_dialog, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single child there is no missingId variable; a failed lookup can only concern
     * R.id.text.
     */
    public static ViewPrefDialogBinding bind(View view) {
        TextView text = ViewBindings.findChildViewById(view, R.id.text);
        if (text != null) {
            return new ViewPrefDialogBinding((FrameLayout) view, text);
        }
        // The ID is fixed, so the message always names the text resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.text)));
    }
}
