/*
 * Inflates native_video_player_progress_bar_layout and keeps typed references to its LinearLayout
 * root, two text views and a seek bar. Either inflate overload hands the root to bind, which
 * searches for each child by id and throws at the first absent one. When all three are found, the
 * private constructor stores them in final fields. Unlike bindings whose root is also a named
 * field, the root here is reachable only through getRoot.
 */
package com.callara.displaysdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callara.displaysdk.R;

public final class NativeVideoPlayerProgressBarLayoutBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns that type and bind casts the root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView elapsedTimeTextView;

  @NonNull
  public final TextView remainingTimeTextView;

  @NonNull
  public final SeekBar seekBar;

  private NativeVideoPlayerProgressBarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView elapsedTimeTextView, @NonNull TextView remainingTimeTextView,
      @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.elapsedTimeTextView = elapsedTimeTextView;
    this.remainingTimeTextView = remainingTimeTextView;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeVideoPlayerProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent provides layout params during inflation without attaching. Attachment is done by hand
   * and requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static NativeVideoPlayerProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.native_video_player_progress_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeVideoPlayerProgressBarLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, each setting id first. Example: if seekBar is missing, both text
    // views resolve and the break leaves id on seekBar's id.
    missingId: {
      id = R.id.elapsedTimeTextView;
      TextView elapsedTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (elapsedTimeTextView == null) {
        break missingId;
      }

      id = R.id.remainingTimeTextView;
      TextView remainingTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeTextView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every lookup succeeds, so a missing child is
      // reported before a wrong root type would fail with ClassCastException.
      return new NativeVideoPlayerProgressBarLayoutBinding((LinearLayout) rootView,
          elapsedTimeTextView, remainingTimeTextView, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
