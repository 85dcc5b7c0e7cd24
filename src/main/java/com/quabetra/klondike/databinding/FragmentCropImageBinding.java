/*
 * Binds the fragment_crop_image layout, whose root RelativeLayout must contain a back image, a
 * crop label, a CropImageView from the com.edmodo.cropper library, a title, a title bar and its
 * background view. bind looks up these six children by id and throws with the name of the first
 * one that is missing; otherwise it builds the binding. The root appears twice, once as the value
 * of getRoot and once as the public rootView field, and both hold the same object.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.edmodo.cropper.CropImageView;
import com.quabetra.klondike.R;

public final class FragmentCropImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView crop;

  @NonNull
  public final CropImageView cropImageView;

  /**
   * Main root
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titlebar;

  /**
   * Declared as a plain View, so any view class under the titlebar_background id is accepted.
   */
  @NonNull
  public final View titlebarBackground;

  /**
   * Parameter order matters: bind passes the cast root as rootView_ and its local rootView_, which
   * is that same cast root, as rootView.
   */
  private FragmentCropImageBinding(@NonNull RelativeLayout rootView_, @NonNull ImageView back,
      @NonNull TextView crop, @NonNull CropImageView cropImageView, @NonNull RelativeLayout rootView,
      @NonNull TextView title, @NonNull RelativeLayout titlebar, @NonNull View titlebarBackground) {
    this.rootView_ = rootView_;
    this.back = back;
    this.crop = crop;
    this.cropImageView = cropImageView;
    this.rootView = rootView;
    this.title = title;
    this.titlebar = titlebar;
    this.titlebarBackground = titlebarBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not parent, is passed to bind; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_crop_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.crop;
      TextView crop = ViewBindings.findChildViewById(rootView, id);
      if (crop == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      // Typed to the cropper library class; a view of any other class under this id fails the
      // implicit cast with ClassCastException.
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only below
      // rootView. A root that is not a RelativeLayout fails here, after three lookups and before
      // the title lookup.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titlebar;
      RelativeLayout titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.titlebar_background;
      View titlebarBackground = ViewBindings.findChildViewById(rootView, id);
      if (titlebarBackground == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same cast root, so getRoot and the rootView field
      // always agree.
      return new FragmentCropImageBinding((RelativeLayout) rootView, back, crop, cropImageView,
          rootView_, title, titlebar, titlebarBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
