/*
 * Inflates fullscreen_button_layout and holds typed references to its root, an inner container and
 * two image views. Control runs from either inflate overload into bind, which looks up each child
 * by id, stops at the first one that is absent, and otherwise builds the binding through the
 * private constructor. The references never change after construction. A caller that inflated the
 * layout itself can call bind directly, provided the root is a ConstraintLayout.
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

public final class FullscreenButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; it is taken by casting the root, so it never triggers the
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout clickableArea;

  @NonNull
  public final ImageView fullscreenExitImageView;

  @NonNull
  public final ImageView fullscreenImageView;

  @NonNull
  public final ConstraintLayout imageContainer;

  private FullscreenButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clickableArea, @NonNull ImageView fullscreenExitImageView,
      @NonNull ImageView fullscreenImageView, @NonNull ConstraintLayout imageContainer) {
    this.rootView = rootView;
    this.clickableArea = clickableArea;
    this.fullscreenExitImageView = fullscreenExitImageView;
    this.fullscreenImageView = fullscreenImageView;
    this.imageContainer = imageContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no parent to build params from and
    // are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-specific layout params;
    // attachToParent true with a null parent makes the next call throw.
    View root = inflater.inflate(R.layout.fullscreen_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenButtonLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and overwrite id each time. If fullscreen_image_view is absent,
    // the first lookup succeeds, the second returns null and breaks with id still set to that
    // view's id, so its name is reported even if imageContainer is missing too.
    missingId: {
      ConstraintLayout clickableArea = (ConstraintLayout) rootView;

      id = R.id.fullscreen_exit_image_view;
      ImageView fullscreenExitImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenExitImageView == null) {
        break missingId;
      }

      id = R.id.fullscreen_image_view;
      ImageView fullscreenImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImageView == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      return new FullscreenButtonLayoutBinding((ConstraintLayout) rootView, clickableArea,
          fullscreenExitImageView, fullscreenImageView, imageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
