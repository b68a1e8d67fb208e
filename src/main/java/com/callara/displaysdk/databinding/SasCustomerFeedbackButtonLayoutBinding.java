/*
 * Inflates sas_customer_feedback_button_layout and keeps typed references to its ConstraintLayout
 * root and one image view. Both inflate overloads end in bind, which looks up the image view by id
 * and throws naming it if absent; otherwise the private constructor stores the references.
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

public final class SasCustomerFeedbackButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, obtained by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout clickableArea;

  @NonNull
  public final ImageView closeImageView;

  private SasCustomerFeedbackButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clickableArea, @NonNull ImageView closeImageView) {
    this.rootView = rootView;
    this.clickableArea = clickableArea;
    this.closeImageView = closeImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SasCustomerFeedbackButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SasCustomerFeedbackButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachment follows when attachToParent is true, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.sas_customer_feedback_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SasCustomerFeedbackButtonLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only one id is searched, so any missing-view error names close_image_view. The cast above it
    // runs first, so a root of another type throws ClassCastException before that search.
    missingId: {
      ConstraintLayout clickableArea = (ConstraintLayout) rootView;

      id = R.id.close_image_view;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      return new SasCustomerFeedbackButtonLayoutBinding((ConstraintLayout) rootView, clickableArea,
          closeImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
