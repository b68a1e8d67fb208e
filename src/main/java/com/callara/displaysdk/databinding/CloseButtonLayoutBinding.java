/*
 * Inflates the close_button_layout resource and keeps typed references to its root, an image view
 * and a text view, so callers reach them without repeated lookups. Both inflate overloads end in
 * bind, which checks that each expected child exists and only then calls the private constructor.
 * All fields are final and fixed from that point. bind also accepts a root inflated elsewhere, as
 * long as it is a ConstraintLayout holding both ids.
 */
package com.callara.displaysdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callara.displaysdk.R;

public final class CloseButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root: bind fills it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout clickableArea;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final TextView countdownTextview;

  private CloseButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clickableArea, @NonNull ImageView closeImageView,
      @NonNull TextView countdownTextview) {
    this.rootView = rootView;
    this.clickableArea = clickableArea;
    this.closeImageView = closeImageView;
    this.countdownTextview = countdownTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the root take layout params from parent; the root
   * is then added by hand only when asked. parent must be non-null if attachToParent is true, or
   * addView throws.
   */
  @NonNull
  public static CloseButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.close_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloseButtonLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves the id of the first missing
    // view for the message below. A root that is not a ConstraintLayout fails earlier with
    // ClassCastException.
    missingId: {
      ConstraintLayout clickableArea = (ConstraintLayout) rootView;

      id = R.id.close_image_view;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.countdown_textview;
      TextView countdownTextview = ViewBindings.findChildViewById(rootView, id);
      if (countdownTextview == null) {
        break missingId;
      }

      return new CloseButtonLayoutBinding((ConstraintLayout) rootView, clickableArea, closeImageView,
          countdownTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
