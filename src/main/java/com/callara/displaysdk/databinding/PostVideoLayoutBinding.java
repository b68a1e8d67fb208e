/*
 * Inflates post_video_layout and keeps typed references to its RelativeLayout root and two
 * LinearLayout children. Both inflate overloads pass the root to bind, which finds each child by
 * id, throws naming the first missing one, and otherwise builds the binding through the private
 * constructor. The stored references are final.
 */
package com.callara.displaysdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callara.displaysdk.R;

public final class PostVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout callToActionLayout;

  @NonNull
  public final LinearLayout replayButtonLayout;

  private PostVideoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout callToActionLayout, @NonNull LinearLayout replayButtonLayout) {
    this.rootView = rootView;
    this.callToActionLayout = callToActionLayout;
    this.replayButtonLayout = replayButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent for layout params only, then adds the root itself when attachToParent is
   * true; that case needs a non-null parent.
   */
  @NonNull
  public static PostVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.post_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostVideoLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search so a break carries the id to report. Example: if only
    // replay_button_layout is absent, the first lookup succeeds and the message names
    // replay_button_layout.
    missingId: {
      id = R.id.call_to_action_layout;
      LinearLayout callToActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (callToActionLayout == null) {
        break missingId;
      }

      id = R.id.replay_button_layout;
      LinearLayout replayButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (replayButtonLayout == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a root that is not a RelativeLayout
      // fails with ClassCastException rather than the missing-view error.
      return new PostVideoLayoutBinding((RelativeLayout) rootView, callToActionLayout,
          replayButtonLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
