/*
 * Holds typed references to the views of the background-colour dialog so callers reach them
 * without repeated lookups. Both inflate overloads build the tree and then call bind. bind finds
 * each required child by ID in a fixed order and throws a NullPointerException naming the first ID
 * it cannot find, so no instance ever holds a null view. Every field is final and set once in the
 * private constructor. colorSelectLayout is not looked up but is the root itself.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;
import com.quabetra.klondike.view.RoundedImageView;

public final class DialogBackgroundcolorBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as colorSelectLayout, because bind passes the one
   * root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addPhoto;

  @NonNull
  public final LinearLayout addPhotoButton;

  /**
   * Six numbered views, color0 to color5, each with a Dk counterpart. bind requires all twelve, so
   * a layout missing any one of them cannot be bound.
   */
  @NonNull
  public final RoundedImageView color0;

  @NonNull
  public final RoundedImageView color0Dk;

  @NonNull
  public final RoundedImageView color1;

  @NonNull
  public final RoundedImageView color1Dk;

  @NonNull
  public final RoundedImageView color2;

  @NonNull
  public final RoundedImageView color2Dk;

  @NonNull
  public final RoundedImageView color3;

  @NonNull
  public final RoundedImageView color3Dk;

  @NonNull
  public final RoundedImageView color4;

  @NonNull
  public final RoundedImageView color4Dk;

  @NonNull
  public final RoundedImageView color5;

  @NonNull
  public final RoundedImageView color5Dk;

  /**
   * The named views and colorPhoto are required in the same way as the numbered ones. A missing
   * one stops bind at its place in the lookup order.
   */
  @NonNull
  public final RoundedImageView colorAfrica;

  @NonNull
  public final RoundedImageView colorButterflies;

  @NonNull
  public final RoundedImageView colorHillside;

  @NonNull
  public final RoundedImageView colorPhoto;

  @NonNull
  public final RoundedImageView colorSeagulls;

  /**
   * Not found among the children: bind assigns the root cast to LinearLayout here, so this field
   * and getRoot() refer to the same view.
   */
  @NonNull
  public final LinearLayout colorSelectLayout;

  @NonNull
  public final RoundedImageView colorSpace;

  @NonNull
  public final RoundedImageView colorSunset;

  /**
   * Private, so instances come only from bind, which has already checked each view for null. The
   * constructor only stores the references it is given.
   */
  private DialogBackgroundcolorBinding(@NonNull LinearLayout rootView, @NonNull TextView addPhoto,
      @NonNull LinearLayout addPhotoButton, @NonNull RoundedImageView color0,
      @NonNull RoundedImageView color0Dk, @NonNull RoundedImageView color1,
      @NonNull RoundedImageView color1Dk, @NonNull RoundedImageView color2,
      @NonNull RoundedImageView color2Dk, @NonNull RoundedImageView color3,
      @NonNull RoundedImageView color3Dk, @NonNull RoundedImageView color4,
      @NonNull RoundedImageView color4Dk, @NonNull RoundedImageView color5,
      @NonNull RoundedImageView color5Dk, @NonNull RoundedImageView colorAfrica,
      @NonNull RoundedImageView colorButterflies, @NonNull RoundedImageView colorHillside,
      @NonNull RoundedImageView colorPhoto, @NonNull RoundedImageView colorSeagulls,
      @NonNull LinearLayout colorSelectLayout, @NonNull RoundedImageView colorSpace,
      @NonNull RoundedImageView colorSunset) {
    this.rootView = rootView;
    this.addPhoto = addPhoto;
    this.addPhotoButton = addPhotoButton;
    this.color0 = color0;
    this.color0Dk = color0Dk;
    this.color1 = color1;
    this.color1Dk = color1Dk;
    this.color2 = color2;
    this.color2Dk = color2Dk;
    this.color3 = color3;
    this.color3Dk = color3Dk;
    this.color4 = color4;
    this.color4Dk = color4Dk;
    this.color5 = color5;
    this.color5Dk = color5Dk;
    this.colorAfrica = colorAfrica;
    this.colorButterflies = colorButterflies;
    this.colorHillside = colorHillside;
    this.colorPhoto = colorPhoto;
    this.colorSeagulls = colorSeagulls;
    this.colorSelectLayout = colorSelectLayout;
    this.colorSpace = colorSpace;
    this.colorSunset = colorSunset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached. The caller must add getRoot() to a window or view itself.
   */
  @NonNull
  public static DialogBackgroundcolorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBackgroundcolorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root instead of the parent. The
    // parent, when given, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_backgroundcolor, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBackgroundcolorBinding bind(@NonNull View rootView) {
    // Keeps the ID currently being looked up. A failed lookup leaves the block with id still set
    // to that ID, and the error message names it. For example, if color_2 is absent, add_photo
    // through color_1_dk succeed, id equals R.id.color_2 at the break, and the exception names
    // that resource.
    int id;
    // The labeled block gives a single exit. Any break skips the return and falls through to the
    // throw, so a missing view never yields a partly filled binding.
    missingId: {
      id = R.id.add_photo;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the ID.
      TextView addPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addPhoto == null) {
        break missingId;
      }

      id = R.id.add_photo_button;
      LinearLayout addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      id = R.id.color_0;
      RoundedImageView color0 = ViewBindings.findChildViewById(rootView, id);
      if (color0 == null) {
        break missingId;
      }

      id = R.id.color_0_dk;
      RoundedImageView color0Dk = ViewBindings.findChildViewById(rootView, id);
      if (color0Dk == null) {
        break missingId;
      }

      id = R.id.color_1;
      RoundedImageView color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      id = R.id.color_1_dk;
      RoundedImageView color1Dk = ViewBindings.findChildViewById(rootView, id);
      if (color1Dk == null) {
        break missingId;
      }

      id = R.id.color_2;
      RoundedImageView color2 = ViewBindings.findChildViewById(rootView, id);
      if (color2 == null) {
        break missingId;
      }

      id = R.id.color_2_dk;
      RoundedImageView color2Dk = ViewBindings.findChildViewById(rootView, id);
      if (color2Dk == null) {
        break missingId;
      }

      id = R.id.color_3;
      RoundedImageView color3 = ViewBindings.findChildViewById(rootView, id);
      if (color3 == null) {
        break missingId;
      }

      id = R.id.color_3_dk;
      RoundedImageView color3Dk = ViewBindings.findChildViewById(rootView, id);
      if (color3Dk == null) {
        break missingId;
      }

      id = R.id.color_4;
      RoundedImageView color4 = ViewBindings.findChildViewById(rootView, id);
      if (color4 == null) {
        break missingId;
      }

      id = R.id.color_4_dk;
      RoundedImageView color4Dk = ViewBindings.findChildViewById(rootView, id);
      if (color4Dk == null) {
        break missingId;
      }

      id = R.id.color_5;
      RoundedImageView color5 = ViewBindings.findChildViewById(rootView, id);
      if (color5 == null) {
        break missingId;
      }

      id = R.id.color_5_dk;
      RoundedImageView color5Dk = ViewBindings.findChildViewById(rootView, id);
      if (color5Dk == null) {
        break missingId;
      }

      id = R.id.color_africa;
      RoundedImageView colorAfrica = ViewBindings.findChildViewById(rootView, id);
      if (colorAfrica == null) {
        break missingId;
      }

      id = R.id.color_butterflies;
      RoundedImageView colorButterflies = ViewBindings.findChildViewById(rootView, id);
      if (colorButterflies == null) {
        break missingId;
      }

      id = R.id.color_hillside;
      RoundedImageView colorHillside = ViewBindings.findChildViewById(rootView, id);
      if (colorHillside == null) {
        break missingId;
      }

      id = R.id.color_photo;
      RoundedImageView colorPhoto = ViewBindings.findChildViewById(rootView, id);
      if (colorPhoto == null) {
        break missingId;
      }

      id = R.id.color_seagulls;
      RoundedImageView colorSeagulls = ViewBindings.findChildViewById(rootView, id);
      if (colorSeagulls == null) {
        break missingId;
      }

      // A cast rather than a lookup, because this layout is the root. A root that is not a
      // LinearLayout causes a ClassCastException here, after the earlier IDs have been checked but
      // before color_space and color_sunset.
      LinearLayout colorSelectLayout = (LinearLayout) rootView;

      id = R.id.color_space;
      RoundedImageView colorSpace = ViewBindings.findChildViewById(rootView, id);
      if (colorSpace == null) {
        break missingId;
      }

      id = R.id.color_sunset;
      RoundedImageView colorSunset = ViewBindings.findChildViewById(rootView, id);
      if (colorSunset == null) {
        break missingId;
      }

      // Reaching this line means all 21 lookups returned views. The root is cast again for the
      // rootView field.
      return new DialogBackgroundcolorBinding((LinearLayout) rootView, addPhoto, addPhotoButton,
          color0, color0Dk, color1, color1Dk, color2, color2Dk, color3, color3Dk, color4, color4Dk,
          color5, color5Dk, colorAfrica, colorButterflies, colorHillside, colorPhoto, colorSeagulls,
          colorSelectLayout, colorSpace, colorSunset);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It throws
    // Resources.NotFoundException if the resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. The message is the fixed prefix
    // followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
