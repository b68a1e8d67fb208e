/*
 * Inflates mute_button_layout and keeps typed references to its root, a container and two image
 * views. Either inflate overload hands the new root to bind, which resolves each child by id and
 * either returns a filled binding or throws naming the first absent id. Fields are set once in the
 * private constructor and never change. bind works on any already inflated root that is a
 * ConstraintLayout with the three ids.
 */
package com.callara.displaysdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callara.displaysdk.R;

public final class MuteButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: it is the root cast to ConstraintLayout, the same instance getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout clickableArea;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final ImageView muteImageView;

  @NonNull
  public final ImageView unmuteImageView;

  private MuteButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clickableArea, @NonNull ConstraintLayout imageContainer,
      @NonNull ImageView muteImageView, @NonNull ImageView unmuteImageView) {
    this.rootView = rootView;
    this.clickableArea = clickableArea;
    this.imageContainer = imageContainer;
    this.muteImageView = muteImageView;
    this.unmuteImageView = unmuteImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MuteButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent only supplies layout params, then adds the view itself
   * when attachToParent is true; parent must be non-null in that case.
   */
  @NonNull
  public static MuteButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mute_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MuteButtonLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup jump straight to the exception with id still holding the
    // failed id. Example: with mute_image_view absent, imageContainer resolves, the next lookup
    // returns null, and the message names mute_image_view.
    missingId: {
      ConstraintLayout clickableArea = (ConstraintLayout) rootView;

      id = R.id.imageContainer;
      ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.mute_image_view;
      ImageView muteImageView = ViewBindings.findChildViewById(rootView, id);
      if (muteImageView == null) {
        break missingId;
      }

      id = R.id.unmute_image_view;
      ImageView unmuteImageView = ViewBindings.findChildViewById(rootView, id);
      if (unmuteImageView == null) {
        break missingId;
      }

      return new MuteButtonLayoutBinding((ConstraintLayout) rootView, clickableArea,
          imageContainer, muteImageView, unmuteImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
