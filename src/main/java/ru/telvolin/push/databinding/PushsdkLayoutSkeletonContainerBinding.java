/*
 * View binding for the pushsdk_layout_skeleton_container layout, whose root is a SkeletonContainer
 * holding an error view, a toolbar and a web view. inflate creates the tree, optionally attaches
 * it, and calls bind. bind requires all three children and throws with the missing resource name
 * if any lookup fails.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.push.R;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonContainer;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonErrorView;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonToolbar;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonWebView;

public final class PushsdkLayoutSkeletonContainerBinding implements ViewBinding {
  @NonNull
  private final SkeletonContainer rootView;

  @NonNull
  public final SkeletonErrorView skeletonErrorView;

  @NonNull
  public final SkeletonToolbar skeletonToolbar;

  @NonNull
  public final SkeletonWebView skeletonWebView;

  private PushsdkLayoutSkeletonContainerBinding(@NonNull SkeletonContainer rootView,
      @NonNull SkeletonErrorView skeletonErrorView, @NonNull SkeletonToolbar skeletonToolbar,
      @NonNull SkeletonWebView skeletonWebView) {
    this.rootView = rootView;
    this.skeletonErrorView = skeletonErrorView;
    this.skeletonToolbar = skeletonToolbar;
    this.skeletonWebView = skeletonWebView;
  }

  @Override
  @NonNull
  public SkeletonContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkLayoutSkeletonContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkLayoutSkeletonContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout parameters only; attaching with a null parent would fail on
    // the following addView.
    View root = inflater.inflate(R.layout.pushsdk_layout_skeleton_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkLayoutSkeletonContainerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run error view, toolbar, web view, each setting id first. The first null ends the
    // block, so with only the web view absent, id holds skeleton_web_view when the message is
    // built.
    missingId: {
      id = R.id.skeleton_error_view;
      SkeletonErrorView skeletonErrorView = ViewBindings.findChildViewById(rootView, id);
      if (skeletonErrorView == null) {
        break missingId;
      }

      id = R.id.skeleton_toolbar;
      SkeletonToolbar skeletonToolbar = ViewBindings.findChildViewById(rootView, id);
      if (skeletonToolbar == null) {
        break missingId;
      }

      id = R.id.skeleton_web_view;
      SkeletonWebView skeletonWebView = ViewBindings.findChildViewById(rootView, id);
      if (skeletonWebView == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root must be a SkeletonContainer or the
      // cast throws.
      return new PushsdkLayoutSkeletonContainerBinding((SkeletonContainer) rootView,
          skeletonErrorView, skeletonToolbar, skeletonWebView);
    }
    // The message carries the resource name rather than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
