/*
 * View binding for the player layout: inflate loads R.layout.pushsdk_activity_player and hands the
 * root to bind, which finds each required child by id and fails at once if one is absent. Callers
 * use the one-argument inflate, the three-argument inflate when a parent should supply layout
 * params, or bind on a view already inflated; all three end in bind, so the same checks always
 * apply. The binding keeps only final references and does no later lookups, so its fields point at
 * the views found at bind time for as long as that hierarchy lives.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.components.widgets.SdkProgressBar;
import ru.telvolin.push.R;
import ru.telvolin.push.player.widgets.SdkErrorView;
import ru.telvolin.push.player.widgets.SdkMediaController;
import ru.telvolin.push.player.widgets.SdkToolBar;
import ru.telvolin.push.player.widgets.SdkVideoView;

/**
 * Binds the player screen's six child views; the banner is added and removed by the activity
 * itself, so it is not bound here.
 */
public final class PushsdkActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SdkErrorView errorView;

  @NonNull
  public final SdkMediaController mediaController;

  @NonNull
  public final FrameLayout previewPlaceholder;

  @NonNull
  public final SdkProgressBar progressBar;

  @NonNull
  public final SdkToolBar toolBar;

  @NonNull
  public final SdkVideoView videoView;

  /**
   * Private, so every instance comes from bind, which has already checked that each view is
   * present.
   */
  private PushsdkActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull SdkErrorView errorView, @NonNull SdkMediaController mediaController,
      @NonNull FrameLayout previewPlaceholder, @NonNull SdkProgressBar progressBar,
      @NonNull SdkToolBar toolBar, @NonNull SdkVideoView videoView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.mediaController = mediaController;
    this.previewPlaceholder = previewPlaceholder;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root that bind cast to FrameLayout, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static PushsdkActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach means the root's own layout_ attributes get no parent to apply
    // to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; attachToParent with a null parent
    // throws.
    View root = inflater.inflate(R.layout.pushsdk_activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkActivityPlayerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after it can still read which id failed.
    int id;
    // Lookups run in field order with id holding the last one tried, so the exception names the
    // first absent view and later views are not searched.
    missingId: {
      id = R.id.error_view;
      // ViewBindings.findChildViewById searches the root's children and their subtrees, not the
      // root itself, so a view whose id sits on the root is not found.
      SdkErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.media_controller;
      // Each failed lookup jumps straight past the constructor, so no partly filled binding can be
      // built.
      SdkMediaController mediaController = ViewBindings.findChildViewById(rootView, id);
      if (mediaController == null) {
        break missingId;
      }

      id = R.id.preview_placeholder;
      FrameLayout previewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (previewPlaceholder == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The generic lookup's result is cast on assignment, so a view of another type under this id
      // throws ClassCastException.
      SdkProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      SdkToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      SdkVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Root must be a FrameLayout, or this cast throws ClassCastException.
      return new PushsdkActivityPlayerBinding((FrameLayout) rootView, errorView,
          mediaController, previewPlaceholder, progressBar, toolBar, videoView);
    }
    // A missing view ends in NullPointerException with the full resource name, so no field is ever
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only tool_bar is absent, id holds R.id.tool_bar, the message carries its full
    // resource name and video_view is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
