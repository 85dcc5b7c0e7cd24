/*
 * Binds the view_lb_list_header layout, a LinearLayout root with the gamename and updated
 * TextViews, to public fields. inflate builds the tree and passes it to bind. bind requires both
 * children and otherwise throws a NullPointerException naming the missing one.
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

public final class ViewLbListHeaderBinding implements ViewBinding {
    public final TextView gamename;
    private final LinearLayout rootView;
    public final TextView updated;

    private ViewLbListHeaderBinding(LinearLayout rootView, TextView gamename, TextView updated) {
        this.rootView = rootView;
        this.gamename = gamename;
        this.updated = updated;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ViewLbListHeaderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null viewGroup.
     */
    public static ViewLbListHeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_lb_list_header, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * gamename is searched first; if it is absent, updated is never searched, and the message
     * names R.id.gamename even if updated is missing too.
     */
    public static ViewLbListHeaderBinding bind(View view) {
        int missingId = R.id.gamename;
        TextView gamename = ViewBindings.findChildViewById(view, R.id.gamename);
        if (gamename != null) {
            missingId = R.id.updated;
            TextView updated = ViewBindings.findChildViewById(view, R.id.updated);
            if (updated != null) {
                // Casting the root throws ClassCastException for a root that is not a
                // LinearLayout.
                return new ViewLbListHeaderBinding((LinearLayout) view, gamename, updated);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
