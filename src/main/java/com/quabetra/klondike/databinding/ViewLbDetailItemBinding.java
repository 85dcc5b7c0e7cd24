/*
 * Binds the view_lb_detail_item layout, a LinearLayout root with four TextViews, to public fields
 * so one row can be filled. inflate creates the tree and hands it to bind. bind requires date,
 * name, rank and value in that order and throws a NullPointerException naming the first one that
 * is absent.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

public final class ViewLbDetailItemBinding implements ViewBinding {
    public final TextView date;
    public final TextView name;
    public final TextView rank;
    private final LinearLayout rootView;
    public final TextView value;

    private ViewLbDetailItemBinding(LinearLayout rootView, TextView date, TextView name, TextView rank, TextView value) {
        this.rootView = rootView;
        this.date = date;
        this.name = name;
        this.rank = rank;
        this.value = value;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ViewLbDetailItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null viewGroup.
     */
    public static ViewLbDetailItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_lb_detail_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * missingId is updated before each search. So if date and name are found but rank is not, the
     * exception names R.id.rank and value is never searched.
     */
    public static ViewLbDetailItemBinding bind(View view) {
        int missingId = R.id.date;
        TextView date = ViewBindings.findChildViewById(view, R.id.date);
        if (date != null) {
            missingId = R.id.name;
            TextView name = ViewBindings.findChildViewById(view, R.id.name);
            if (name != null) {
                missingId = R.id.rank;
                TextView rank = ViewBindings.findChildViewById(view, R.id.rank);
                if (rank != null) {
                    missingId = R.id.value;
                    TextView value = ViewBindings.findChildViewById(view, R.id.value);
                    if (value != null) {
                        // The cast fixes the root type; a root other than LinearLayout fails here
                        // even with all four children present.
                        return new ViewLbDetailItemBinding((LinearLayout) view, date, name, rank, value);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
