/*
 * Binds the toolbar layout's views to typed fields, so callers reach each button container, label
 * and image without doing their own lookups. Both inflate overloads build the tree from
 * R.layout.toolbar_layout and pass it to bind; callers holding an already inflated root can call
 * bind directly. bind looks up every required child by ID and calls the private constructor only
 * when all of them are present. Each field is final and set once, so a binding stays tied to the
 * view tree it was built from. A missing child stops the build with a NullPointerException that
 * names that child's resource.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

/**
 * Instances come only from bind, because the constructor is private; implementing ViewBinding lets
 * generic code reach the root through getRoot.
 */
public final class ToolbarLayoutBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; in a binding built by bind it is the same object
     * as the public toolbar field.
     */
    private final FrameLayout rootView;
    public final LinearLayout autoplay;
    public final ImageView autoplayImage;
    public final ImageView autoplayImageBg;
    public final TextView autoplayLabel;
    public final LinearLayout info;
    public final TextView infoLabel;
    public final LinearLayout infoRev;
    public final TextView infoRevLabel;
    public final LinearLayout newgame;
    public final TextView newgameLabel;
    public final LinearLayout restartgame;
    public final TextView restartgameLabel;
    public final LinearLayout settings;
    public final TextView settingsLabel;
    public final LinearLayout stats;
    public final TextView statsLabel;
    /**
     * Same FrameLayout as rootView, published under the root's own name; bind fills it by casting
     * the root, not by a child lookup.
     */
    public final FrameLayout toolbar;
    public final LinearLayout toolbarBg;
    public final LinearLayout undo;
    public final TextView undoLabel;
    public final LinearLayout undoRev;
    public final TextView undoRevLabel;

    /**
     * Stores each view as given, with no null checks of its own; bind has already confirmed that
     * every child is non-null, so a binding reached through bind holds no null field.
     */
    private ToolbarLayoutBinding(FrameLayout rootView, LinearLayout autoplay, ImageView autoplayImage, ImageView autoplayImageBg, TextView autoplayLabel, LinearLayout info, TextView infoLabel, LinearLayout infoRev, TextView infoRevLabel, LinearLayout newgame, TextView newgameLabel, LinearLayout restartgame, TextView restartgameLabel, LinearLayout settings, TextView settingsLabel, LinearLayout stats, TextView statsLabel, FrameLayout toolbar, LinearLayout toolbarBg, LinearLayout undo, TextView undoLabel, LinearLayout undoRev, TextView undoRevLabel) {
        this.rootView = rootView;
        this.autoplay = autoplay;
        this.autoplayImage = autoplayImage;
        this.autoplayImageBg = autoplayImageBg;
        this.autoplayLabel = autoplayLabel;
        this.info = info;
        this.infoLabel = infoLabel;
        this.infoRev = infoRev;
        this.infoRevLabel = infoRevLabel;
        this.newgame = newgame;
        this.newgameLabel = newgameLabel;
        this.restartgame = restartgame;
        this.restartgameLabel = restartgameLabel;
        this.settings = settings;
        this.settingsLabel = settingsLabel;
        this.stats = stats;
        this.statsLabel = statsLabel;
        this.toolbar = toolbar;
        this.toolbarBg = toolbarBg;
        this.undo = undo;
        this.undoLabel = undoLabel;
        this.undoRev = undoRev;
        this.undoRevLabel = undoRevLabel;
    }

    /**
     * Returns the narrower FrameLayout type as a covariant override of the interface method, so
     * callers need no cast for FrameLayout calls.
     */
    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the XML root's layout attributes are not
     * turned into layout parameters; there is no parent to build them from.
     */
    public static ToolbarLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true, viewGroup must be non-null because it receives addView; when
     * false, it may be null and only shapes the root's layout parameters.
     */
    public static ToolbarLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with attach set to false lets the inflater build parent-typed layout
        // parameters from the root's XML, while the attach step stays with this method.
        View root = layoutInflater.inflate(R.layout.toolbar_layout, viewGroup, false);
        // The root is added before bind runs, so a failing bind throws while the root is already
        // inside viewGroup.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks each required child in a fixed order and returns a binding only when all of them are
     * found; any miss falls out of the nesting to the throw below. A root that is not a ViewGroup
     * fails the first lookup. Another ViewGroup type passes the child checks and fails with
     * ClassCastException at the cast.
     */
    public static ToolbarLayoutBinding bind(View view) {
        // missingId is set just before each lookup, so when that lookup returns null the throw
        // reports that exact child. For example, if autoplay and autoplay_image are found but
        // autoplay_image_bg is not, missingId is R.id.autoplay_image_bg when control reaches the
        // throw.
        int missingId = R.id.autoplay;
        LinearLayout autoplay = ViewBindings.findChildViewById(view, R.id.autoplay);
        // Each nested check guards the next lookup, so once one child is missing the later ones
        // are never searched; found views stay in locals until the constructor call.
        if (autoplay != null) {
            missingId = R.id.autoplay_image;
            ImageView autoplayImage = ViewBindings.findChildViewById(view, R.id.autoplay_image);
            if (autoplayImage != null) {
                missingId = R.id.autoplay_image_bg;
                ImageView autoplayImageBg = ViewBindings.findChildViewById(view, R.id.autoplay_image_bg);
                if (autoplayImageBg != null) {
                    missingId = R.id.autoplay_label;
                    TextView autoplayLabel = ViewBindings.findChildViewById(view, R.id.autoplay_label);
                    if (autoplayLabel != null) {
                        missingId = R.id.info;
                        LinearLayout info = ViewBindings.findChildViewById(view, R.id.info);
                        if (info != null) {
                            missingId = R.id.info_label;
                            TextView infoLabel = ViewBindings.findChildViewById(view, R.id.info_label);
                            if (infoLabel != null) {
                                missingId = R.id.info_rev;
                                LinearLayout infoRev = ViewBindings.findChildViewById(view, R.id.info_rev);
                                if (infoRev != null) {
                                    missingId = R.id.info_rev_label;
                                    TextView infoRevLabel = ViewBindings.findChildViewById(view, R.id.info_rev_label);
                                    if (infoRevLabel != null) {
                                        missingId = R.id.newgame;
                                        LinearLayout newgame = ViewBindings.findChildViewById(view, R.id.newgame);
                                        if (newgame != null) {
                                            missingId = R.id.newgame_label;
                                            TextView newgameLabel = ViewBindings.findChildViewById(view, R.id.newgame_label);
                                            if (newgameLabel != null) {
                                                missingId = R.id.restartgame;
                                                LinearLayout restartgame = ViewBindings.findChildViewById(view, R.id.restartgame);
                                                if (restartgame != null) {
                                                    missingId = R.id.restartgame_label;
                                                    TextView restartgameLabel = ViewBindings.findChildViewById(view, R.id.restartgame_label);
                                                    if (restartgameLabel != null) {
                                                        missingId = R.id.settings;
                                                        LinearLayout settings = ViewBindings.findChildViewById(view, R.id.settings);
                                                        if (settings != null) {
                                                            missingId = R.id.settings_label;
                                                            TextView settingsLabel = ViewBindings.findChildViewById(view, R.id.settings_label);
                                                            if (settingsLabel != null) {
                                                                missingId = R.id.stats;
                                                                LinearLayout stats = ViewBindings.findChildViewById(view, R.id.stats);
                                                                if (stats != null) {
                                                                    missingId = R.id.stats_label;
                                                                    TextView statsLabel = ViewBindings.findChildViewById(view, R.id.stats_label);
                                                                    if (statsLabel != null) {
                                                                        // The toolbar view is the root itself, taken by a
                                                                        // cast because findChildViewById searches only below
                                                                        // the root; so this step has no missingId update and
                                                                        // no null check.
                                                                        FrameLayout toolbar = (FrameLayout) view;
                                                                        missingId = R.id.toolbar_bg;
                                                                        LinearLayout toolbarBg = ViewBindings.findChildViewById(view, R.id.toolbar_bg);
                                                                        if (toolbarBg != null) {
                                                                            missingId = R.id.undo;
                                                                            LinearLayout undo = ViewBindings.findChildViewById(view, R.id.undo);
                                                                            if (undo != null) {
                                                                                missingId = R.id.undo_label;
                                                                                TextView undoLabel = ViewBindings.findChildViewById(view, R.id.undo_label);
                                                                                if (undoLabel != null) {
                                                                                    missingId = R.id.undo_rev;
                                                                                    LinearLayout undoRev = ViewBindings.findChildViewById(view, R.id.undo_rev);
                                                                                    if (undoRev != null) {
                                                                                        missingId = R.id.undo_rev_label;
                                                                                        TextView undoRevLabel = ViewBindings.findChildViewById(view, R.id.undo_rev_label);
                                                                                        if (undoRevLabel != null) {
                                                                                            // The root object is passed twice: once as rootView
                                                                                            // and once as the toolbar field.
                                                                                            return new ToolbarLayoutBinding(toolbar, autoplay, autoplayImage, autoplayImageBg, autoplayLabel, info, infoLabel, infoRev, infoRevLabel, newgame, newgameLabel, restartgame, restartgameLabel, settings, settingsLabel, stats, statsLabel, toolbar, toolbarBg, undo, undoLabel, undoRev, undoRevLabel);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; getResourceName turns missingId into the
        // full package:type/entry resource name used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
