/*
 * Binds the view_lb_detail_header layout to typed public fields. Its LinearLayout root holds two
 * TextViews, a RadioGroup and three RadioButtons. Both inflate overloads end in bind, which finds
 * each child by ID and builds the binding only once all six are present. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

public final class ViewLbDetailHeaderBinding implements ViewBinding {
    public final RadioButton alltime;
    public final TextView gamename;
    public final RadioGroup listButtonGroup;
    private final LinearLayout rootView;
    public final TextView statname;
    public final RadioButton thisweek;
    public final RadioButton today;

    private ViewLbDetailHeaderBinding(LinearLayout rootView, RadioButton alltime, TextView gamename, RadioGroup listButtonGroup, TextView statname, RadioButton thisweek, RadioButton today) {
        this.rootView = rootView;
        this.alltime = alltime;
        this.gamename = gamename;
        this.listButtonGroup = listButtonGroup;
        this.statname = statname;
        this.thisweek = thisweek;
        this.today = today;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ViewLbDetailHeaderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null viewGroup, since addView is called on it before
     * bind runs.
     */
    public static ViewLbDetailHeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_lb_detail_header, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order alltime, gamename, list_button_group, statname, thisweek, today,
     * and the first null ends the search. findChildViewById looks only below the root, so the
     * root's own ID is never matched.
     */
    public static ViewLbDetailHeaderBinding bind(View view) {
        // For example, if alltime and gamename resolve but list_button_group does not, missingId
        // stays R.id.list_button_group and the message names that resource.
        int missingId = R.id.alltime;
        RadioButton alltime = ViewBindings.findChildViewById(view, R.id.alltime);
        if (alltime != null) {
            missingId = R.id.gamename;
            TextView gamename = ViewBindings.findChildViewById(view, R.id.gamename);
            if (gamename != null) {
                missingId = R.id.list_button_group;
                RadioGroup listButtonGroup = ViewBindings.findChildViewById(view, R.id.list_button_group);
                if (listButtonGroup != null) {
                    missingId = R.id.statname;
                    TextView statname = ViewBindings.findChildViewById(view, R.id.statname);
                    if (statname != null) {
                        missingId = R.id.thisweek;
                        RadioButton thisweek = ViewBindings.findChildViewById(view, R.id.thisweek);
                        if (thisweek != null) {
                            missingId = R.id.today;
                            RadioButton today = ViewBindings.findChildViewById(view, R.id.today);
                            if (today != null) {
                                // The cast throws ClassCastException when the root is not a
                                // LinearLayout, even if it contains all six children.
                                return new ViewLbDetailHeaderBinding((LinearLayout) view, alltime, gamename, listButtonGroup, statname, thisweek, today);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; missingId then names the child that was absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
