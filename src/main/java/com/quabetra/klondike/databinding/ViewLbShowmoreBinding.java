/*
 * Wraps the view_lb_showmore layout, whose LinearLayout root has no child fields, in a binding
 * that exposes only that root. inflate builds the tree and bind wraps it.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quabetra.klondike.R;

public final class ViewLbShowmoreBinding implements ViewBinding {
    private final LinearLayout rootView;

    private ViewLbShowmoreBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ViewLbShowmoreBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The root is attached before bind when asked, so viewGroup must be non-null in that case.
     */
    public static ViewLbShowmoreBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_lb_showmore, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * With no children to check, bind only rejects a null view, throwing a NullPointerException
     * with the message rootView; any other view is cast to LinearLayout.
     */
    public static ViewLbShowmoreBinding bind(View view) {
        if (view != null) {
            return new ViewLbShowmoreBinding((LinearLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
