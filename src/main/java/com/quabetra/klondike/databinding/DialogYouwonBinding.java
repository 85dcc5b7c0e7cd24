/*
 * Binds the dialog_youwon layout, whose root RelativeLayout must contain one ImageView with the id
 * you_won, to an object that exposes that image as youWon and the root through getRoot.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

public final class DialogYouwonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView youWon;

  private DialogYouwonBinding(@NonNull RelativeLayout rootView, @NonNull ImageView youWon) {
    this.rootView = rootView;
    this.youWon = youWon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogYouwonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogYouwonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not parent, reaches bind; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_youwon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogYouwonBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.you_won;
      // If this lookup finds nothing, bind breaks out and throws with the you_won resource name,
      // so a binding never holds a null image.
      ImageView youWon = ViewBindings.findChildViewById(rootView, id);
      if (youWon == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other view fails this cast with ClassCastException
      // after the lookup succeeds.
      return new DialogYouwonBinding((RelativeLayout) rootView, youWon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
