/*
 * Binds the view_lb_list_item layout to public fields for one list row. Its LinearLayout root
 * holds an ImageView and four TextViews. Both inflate overloads end in bind, which looks up
 * alltime, icon, name, thisweek and today in that order. The binding is built only when all five
 * exist.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

public final class ViewLbListItemBinding implements ViewBinding {
    public final TextView alltime;
    public final ImageView icon;
    public final TextView name;
    private final LinearLayout rootView;
    public final TextView thisweek;
    public final TextView today;

    private ViewLbListItemBinding(LinearLayout rootView, TextView alltime, ImageView icon, TextView name, TextView thisweek, TextView today) {
        this.rootView = rootView;
        this.alltime = alltime;
        this.icon = icon;
        this.name = name;
        this.thisweek = thisweek;
        this.today = today;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ViewLbListItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null viewGroup; false leaves adding the root to the
     * caller.
     */
    public static ViewLbListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_lb_list_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Only the first missing child is reported: the nesting stops at the first null, and missingId
     * holds that child's ID.
     */
    public static ViewLbListItemBinding bind(View view) {
        int missingId = R.id.alltime;
        TextView alltime = ViewBindings.findChildViewById(view, R.id.alltime);
        if (alltime != null) {
            // findChildViewById is generic, so a view found under this ID that is not an ImageView
            // fails the assignment with ClassCastException instead of the missing-view error.
            missingId = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(view, R.id.icon);
            if (icon != null) {
                missingId = R.id.name;
                TextView name = ViewBindings.findChildViewById(view, R.id.name);
                if (name != null) {
                    missingId = R.id.thisweek;
                    TextView thisweek = ViewBindings.findChildViewById(view, R.id.thisweek);
                    if (thisweek != null) {
                        missingId = R.id.today;
                        TextView today = ViewBindings.findChildViewById(view, R.id.today);
                        if (today != null) {
                            // The root is cast to LinearLayout only after all five lookups
                            // succeed.
                            return new ViewLbListItemBinding((LinearLayout) view, alltime, icon, name, thisweek, today);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
