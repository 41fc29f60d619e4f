/*
 * Binds the pushsdk_layout_web_activity layout: a FrameLayout root holding a ProgressBar, an
 * SdkWebView and a SkeletonErrorView. The inflate overloads inflate the layout and pass the root
 * to bind. bind finds the three children in order and throws naming the first one absent.
 * Otherwise it returns a binding that only holds these references.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.push.R;
import ru.telvolin.push.presentation.browser.SdkWebView;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonErrorView;

public final class PushsdkLayoutWebActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SdkWebView sdkWebView;

  @NonNull
  public final SkeletonErrorView skeletonErrorView;

  private PushsdkLayoutWebActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull SdkWebView sdkWebView,
      @NonNull SkeletonErrorView skeletonErrorView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.sdkWebView = sdkWebView;
    this.skeletonErrorView = skeletonErrorView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkLayoutWebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout parameters and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkLayoutWebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout parameters; attaching is left to
    // the check below.
    View root = inflater.inflate(R.layout.pushsdk_layout_web_activity, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkLayoutWebActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it names the missing view; e.g. a root
    // without sdk_web_view breaks with id equal to R.id.sdk_web_view.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sdk_web_view;
      SdkWebView sdkWebView = ViewBindings.findChildViewById(rootView, id);
      if (sdkWebView == null) {
        break missingId;
      }

      id = R.id.skeleton_error_view;
      SkeletonErrorView skeletonErrorView = ViewBindings.findChildViewById(rootView, id);
      if (skeletonErrorView == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed; a root that is not a FrameLayout
      // causes a ClassCastException instead of the missing-view error.
      return new PushsdkLayoutWebActivityBinding((FrameLayout) rootView, progressBar, sdkWebView,
          skeletonErrorView);
    }
    // Converts the failing ID to its resource name so the exception says which view the layout
    // lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
