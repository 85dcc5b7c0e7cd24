/*
 * Holds typed references to the card-back dialog's views: title, info text, numbered card-back
 * choices, six colour views, an add-photo control and a done button. Both inflate overloads build
 * the tree and then call bind. bind looks up 28 children by ID in a fixed order and throws a
 * NullPointerException naming the first missing ID, so every field of an instance is non-null.
 * Unlike the colour dialog, the root here is a RelativeLayout and no field points at the root
 * itself. All fields are final and set once in the private constructor.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;
import com.quabetra.klondike.view.RoundedImageView;

public final class DialogCardbackBinding implements ViewBinding {
  /**
   * Returned by getRoot and typed as RelativeLayout. bind casts the root to that type, so a root
   * of any other type is rejected.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addPhoto;

  @NonNull
  public final LinearLayout addPhotoButton;

  /**
   * The card-back fields follow string order, with cardback10 to cardback13 between cardback1 and
   * cardback2. bind looks them up in that same order.
   */
  @NonNull
  public final RoundedImageView cardback1;

  @NonNull
  public final RoundedImageView cardback10;

  @NonNull
  public final RoundedImageView cardback11;

  @NonNull
  public final RoundedImageView cardback12;

  @NonNull
  public final RoundedImageView cardback13;

  @NonNull
  public final RoundedImageView cardback2;

  /**
   * Unlike the other numbered entries, cardback3 is a RelativeLayout. Its own ImageView and
   * RoundedImageView are bound as separate fields below, each found by its own ID.
   */
  @NonNull
  public final RelativeLayout cardback3;

  @NonNull
  public final ImageView cardback3Heart;

  @NonNull
  public final RoundedImageView cardback3Iv;

  /**
   * cardback4 follows the same pattern as cardback3: a RelativeLayout plus separately bound heart
   * and image views.
   */
  @NonNull
  public final RelativeLayout cardback4;

  @NonNull
  public final ImageView cardback4Heart;

  @NonNull
  public final RoundedImageView cardback4Iv;

  @NonNull
  public final RoundedImageView cardback5;

  @NonNull
  public final RoundedImageView cardback6;

  @NonNull
  public final RoundedImageView cardback7;

  @NonNull
  public final RoundedImageView cardback8;

  @NonNull
  public final RoundedImageView cardback9;

  /**
   * Six colour views, color0 to color5, all required. This layout has no Dk variants.
   */
  @NonNull
  public final RoundedImageView color0;

  @NonNull
  public final RoundedImageView color1;

  @NonNull
  public final RoundedImageView color2;

  @NonNull
  public final RoundedImageView color3;

  @NonNull
  public final RoundedImageView color4;

  @NonNull
  public final RoundedImageView color5;

  /**
   * done, info and title are plain TextViews and are the last three lookups in bind.
   */
  @NonNull
  public final TextView done;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView title;

  /**
   * Private, so the only way to get an instance is through bind after all 28 lookups succeed. The
   * constructor stores each reference as given.
   */
  private DialogCardbackBinding(@NonNull RelativeLayout rootView, @NonNull TextView addPhoto,
      @NonNull LinearLayout addPhotoButton, @NonNull RoundedImageView cardback1,
      @NonNull RoundedImageView cardback10, @NonNull RoundedImageView cardback11,
      @NonNull RoundedImageView cardback12, @NonNull RoundedImageView cardback13,
      @NonNull RoundedImageView cardback2, @NonNull RelativeLayout cardback3,
      @NonNull ImageView cardback3Heart, @NonNull RoundedImageView cardback3Iv,
      @NonNull RelativeLayout cardback4, @NonNull ImageView cardback4Heart,
      @NonNull RoundedImageView cardback4Iv, @NonNull RoundedImageView cardback5,
      @NonNull RoundedImageView cardback6, @NonNull RoundedImageView cardback7,
      @NonNull RoundedImageView cardback8, @NonNull RoundedImageView cardback9,
      @NonNull RoundedImageView color0, @NonNull RoundedImageView color1,
      @NonNull RoundedImageView color2, @NonNull RoundedImageView color3,
      @NonNull RoundedImageView color4, @NonNull RoundedImageView color5, @NonNull TextView done,
      @NonNull TextView info, @NonNull TextView title) {
    this.rootView = rootView;
    this.addPhoto = addPhoto;
    this.addPhotoButton = addPhotoButton;
    this.cardback1 = cardback1;
    this.cardback10 = cardback10;
    this.cardback11 = cardback11;
    this.cardback12 = cardback12;
    this.cardback13 = cardback13;
    this.cardback2 = cardback2;
    this.cardback3 = cardback3;
    this.cardback3Heart = cardback3Heart;
    this.cardback3Iv = cardback3Iv;
    this.cardback4 = cardback4;
    this.cardback4Heart = cardback4Heart;
    this.cardback4Iv = cardback4Iv;
    this.cardback5 = cardback5;
    this.cardback6 = cardback6;
    this.cardback7 = cardback7;
    this.cardback8 = cardback8;
    this.cardback9 = cardback9;
    this.color0 = color0;
    this.color1 = color1;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    this.color5 = color5;
    this.done = done;
    this.info = info;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no container layout params. The
   * caller places getRoot() itself, for example as a dialog's content.
   */
  @NonNull
  public static DialogCardbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCardbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the call returns the inflated root rather than the parent. A given
    // parent still determines the root's layout params.
    View root = inflater.inflate(R.layout.dialog_cardback, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCardbackBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so the throw after the block names the one that failed.
    int id;
    // A break leaves the block before the return, so the code after it runs only on a failed
    // lookup.
    missingId: {
      id = R.id.add_photo;
      // findChildViewById searches below the root, not the root itself, and returns null when the
      // ID is absent.
      TextView addPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addPhoto == null) {
        break missingId;
      }

      id = R.id.add_photo_button;
      LinearLayout addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      // Lookup order decides which ID is reported. If both cardback2 and cardback10 are missing,
      // cardback10 is checked first, so the exception names cardback10.
      id = R.id.cardback1;
      RoundedImageView cardback1 = ViewBindings.findChildViewById(rootView, id);
      if (cardback1 == null) {
        break missingId;
      }

      id = R.id.cardback10;
      RoundedImageView cardback10 = ViewBindings.findChildViewById(rootView, id);
      if (cardback10 == null) {
        break missingId;
      }

      id = R.id.cardback11;
      RoundedImageView cardback11 = ViewBindings.findChildViewById(rootView, id);
      if (cardback11 == null) {
        break missingId;
      }

      id = R.id.cardback12;
      RoundedImageView cardback12 = ViewBindings.findChildViewById(rootView, id);
      if (cardback12 == null) {
        break missingId;
      }

      id = R.id.cardback13;
      RoundedImageView cardback13 = ViewBindings.findChildViewById(rootView, id);
      if (cardback13 == null) {
        break missingId;
      }

      id = R.id.cardback2;
      RoundedImageView cardback2 = ViewBindings.findChildViewById(rootView, id);
      if (cardback2 == null) {
        break missingId;
      }

      // The declared type must match the view in the layout. A view with this ID but a different
      // class causes a ClassCastException when the result is assigned, not the missing-ID error.
      id = R.id.cardback3;
      RelativeLayout cardback3 = ViewBindings.findChildViewById(rootView, id);
      if (cardback3 == null) {
        break missingId;
      }

      id = R.id.cardback3_heart;
      ImageView cardback3Heart = ViewBindings.findChildViewById(rootView, id);
      if (cardback3Heart == null) {
        break missingId;
      }

      id = R.id.cardback3_iv;
      RoundedImageView cardback3Iv = ViewBindings.findChildViewById(rootView, id);
      if (cardback3Iv == null) {
        break missingId;
      }

      id = R.id.cardback4;
      RelativeLayout cardback4 = ViewBindings.findChildViewById(rootView, id);
      if (cardback4 == null) {
        break missingId;
      }

      id = R.id.cardback4_heart;
      ImageView cardback4Heart = ViewBindings.findChildViewById(rootView, id);
      if (cardback4Heart == null) {
        break missingId;
      }

      id = R.id.cardback4_iv;
      RoundedImageView cardback4Iv = ViewBindings.findChildViewById(rootView, id);
      if (cardback4Iv == null) {
        break missingId;
      }

      id = R.id.cardback5;
      RoundedImageView cardback5 = ViewBindings.findChildViewById(rootView, id);
      if (cardback5 == null) {
        break missingId;
      }

      id = R.id.cardback6;
      RoundedImageView cardback6 = ViewBindings.findChildViewById(rootView, id);
      if (cardback6 == null) {
        break missingId;
      }

      id = R.id.cardback7;
      RoundedImageView cardback7 = ViewBindings.findChildViewById(rootView, id);
      if (cardback7 == null) {
        break missingId;
      }

      id = R.id.cardback8;
      RoundedImageView cardback8 = ViewBindings.findChildViewById(rootView, id);
      if (cardback8 == null) {
        break missingId;
      }

      id = R.id.cardback9;
      RoundedImageView cardback9 = ViewBindings.findChildViewById(rootView, id);
      if (cardback9 == null) {
        break missingId;
      }

      // These IDs match the colour IDs of the background-colour dialog, but each binding searches
      // only its own root, so the lookups are independent.
      id = R.id.color_0;
      RoundedImageView color0 = ViewBindings.findChildViewById(rootView, id);
      if (color0 == null) {
        break missingId;
      }

      id = R.id.color_1;
      RoundedImageView color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      id = R.id.color_2;
      RoundedImageView color2 = ViewBindings.findChildViewById(rootView, id);
      if (color2 == null) {
        break missingId;
      }

      id = R.id.color_3;
      RoundedImageView color3 = ViewBindings.findChildViewById(rootView, id);
      if (color3 == null) {
        break missingId;
      }

      id = R.id.color_4;
      RoundedImageView color4 = ViewBindings.findChildViewById(rootView, id);
      if (color4 == null) {
        break missingId;
      }

      id = R.id.color_5;
      RoundedImageView color5 = ViewBindings.findChildViewById(rootView, id);
      if (color5 == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // title is the last lookup. If it is absent, id holds R.id.title at the break and every
      // earlier view was found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All lookups succeeded. The root is cast to RelativeLayout here, so a wrong root type
      // surfaces only after every child has been found.
      return new DialogCardbackBinding((RelativeLayout) rootView, addPhoto, addPhotoButton,
          cardback1, cardback10, cardback11, cardback12, cardback13, cardback2, cardback3,
          cardback3Heart, cardback3Iv, cardback4, cardback4Heart, cardback4Iv, cardback5, cardback6,
          cardback7, cardback8, cardback9, color0, color1, color2, color3, color4, color5, done,
          info, title);
    }
    // getResourceName converts the numeric ID to its full resource name. It throws
    // Resources.NotFoundException if the ID is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind or inflate need no try block. The message is the fixed prefix
    // plus that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
