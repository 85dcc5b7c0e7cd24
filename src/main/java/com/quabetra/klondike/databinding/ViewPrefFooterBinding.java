/*
 * Wraps the view_pref_footer layout, a FrameLayout root with no bound children, in a binding that
 * exposes only that root through getRoot. inflate builds the tree and bind wraps it.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.quabetra.klondike.R;

public final class ViewPrefFooterBinding implements ViewBinding {
    private final FrameLayout rootView;

    private ViewPrefFooterBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ViewPrefFooterBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true, the root is added to viewGroup before bind runs, so viewGroup
     * must be non-null.
     */
    public static ViewPrefFooterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_pref_footer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * bind checks nothing but nullness. A null view throws NullPointerException with the message
     * rootView, and a non-null view of another type throws ClassCastException at the cast.
     */
    public static ViewPrefFooterBinding bind(View view) {
        if (view != null) {
            return new ViewPrefFooterBinding((FrameLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
