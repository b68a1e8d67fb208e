/*
 * Inflates native_ad_small and keeps typed references to its root and seven descendant views: two
 * text views, a button, a rating bar and three containers. Both inflate overloads end in bind,
 * which finds each descendant by id in field order and, at the first absent one, throws with that
 * id's resource name. When all are present the private constructor stores them in final fields.
 * The root is reachable through getRoot and also through nativeAdSmallLayout.
 */
package com.callara.displaysdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callara.displaysdk.R;

public final class NativeAdSmallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView advertiserTextview;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button ctaButton;

  @NonNull
  public final FrameLayout customerFeedbackContainerView;

  @NonNull
  public final FrameLayout iconContainer;

  /**
   * Holds the root itself, filled by a cast in bind rather than an id search.
   */
  @NonNull
  public final ConstraintLayout nativeAdSmallLayout;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView titleTextview;

  private NativeAdSmallBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView advertiserTextview, @NonNull ConstraintLayout contentLayout,
      @NonNull Button ctaButton, @NonNull FrameLayout customerFeedbackContainerView,
      @NonNull FrameLayout iconContainer, @NonNull ConstraintLayout nativeAdSmallLayout,
      @NonNull RatingBar ratingBar, @NonNull TextView titleTextview) {
    this.rootView = rootView;
    this.advertiserTextview = advertiserTextview;
    this.contentLayout = contentLayout;
    this.ctaButton = ctaButton;
    this.customerFeedbackContainerView = customerFeedbackContainerView;
    this.iconContainer = iconContainer;
    this.nativeAdSmallLayout = nativeAdSmallLayout;
    this.ratingBar = ratingBar;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout params only, then adds the root when attachToParent is
   * true; a null parent in that case makes addView throw.
   */
  @NonNull
  public static NativeAdSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.native_ad_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdSmallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every search, so after a break it holds the first missing id.
    // Example: if cta_button and rating_bar are both absent, the lookup of cta_button breaks first
    // and is the one reported.
    missingId: {
      id = R.id.advertiser_textview;
      TextView advertiserTextview = ViewBindings.findChildViewById(rootView, id);
      if (advertiserTextview == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cta_button;
      Button ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.customer_feedback_container_view;
      FrameLayout customerFeedbackContainerView = ViewBindings.findChildViewById(rootView, id);
      if (customerFeedbackContainerView == null) {
        break missingId;
      }

      id = R.id.icon_container;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      // The cast does not change id. A root that is not a ConstraintLayout therefore fails here
      // with ClassCastException after the first five lookups succeed.
      ConstraintLayout nativeAdSmallLayout = (ConstraintLayout) rootView;

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.title_textview;
      TextView titleTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleTextview == null) {
        break missingId;
      }

      // rootView fills both the root field and nativeAdSmallLayout, so the two are one view.
      return new NativeAdSmallBinding((ConstraintLayout) rootView, advertiserTextview, contentLayout,
          ctaButton, customerFeedbackContainerView, iconContainer, nativeAdSmallLayout, ratingBar,
          titleTextview);
    }
    // Turns the numeric id left by the break into its package:id/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
