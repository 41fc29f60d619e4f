/*
 * View binding for the pushsdk_layout_unc_link_container layout, rooted at a LinkContainer and
 * exposing its up button, toolbar frame and title, link web view, progress bar and skeleton error
 * view. inflate builds the tree detached, attaches it only on request, and passes it to bind. bind
 * needs all six children: it returns a full binding when each one is present and otherwise throws
 * with the resource name of the first one it could not find.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.push.R;
import ru.telvolin.push.unc.presentation.ui.link.LinkContainer;
import ru.telvolin.push.unc.presentation.ui.link.LinkWebView;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonErrorView;

public final class PushsdkLayoutUncLinkContainerBinding implements ViewBinding {
  @NonNull
  private final LinkContainer rootView;

  @NonNull
  public final ImageButton buttonUp;

  @NonNull
  public final FrameLayout linkToolbar;

  @NonNull
  public final LinkWebView linkWebView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SkeletonErrorView skeletonErrorView;

  @NonNull
  public final TextView toolbarTitle;

  private PushsdkLayoutUncLinkContainerBinding(@NonNull LinkContainer rootView,
      @NonNull ImageButton buttonUp, @NonNull FrameLayout linkToolbar,
      @NonNull LinkWebView linkWebView, @NonNull ProgressBar progressBar,
      @NonNull SkeletonErrorView skeletonErrorView, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.buttonUp = buttonUp;
    this.linkToolbar = linkToolbar;
    this.linkWebView = linkWebView;
    this.progressBar = progressBar;
    this.skeletonErrorView = skeletonErrorView;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinkContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkLayoutUncLinkContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkLayoutUncLinkContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pushsdk_layout_unc_link_container, parent, false);
    // attachToParent true with a null parent fails here, since attaching is done by hand after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkLayoutUncLinkContainerBinding bind(@NonNull View rootView) {
    int id;
    // Checks go up button, toolbar, web view, progress bar, error view, title, storing each ID
    // before its lookup. A missing progress bar and title therefore report progress_bar, the
    // earlier of the two.
    missingId: {
      id = R.id.button_up;
      ImageButton buttonUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonUp == null) {
        break missingId;
      }

      id = R.id.link_toolbar;
      FrameLayout linkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (linkToolbar == null) {
        break missingId;
      }

      id = R.id.link_web_view;
      LinkWebView linkWebView = ViewBindings.findChildViewById(rootView, id);
      if (linkWebView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // SkeletonErrorView is the same type used by the skeleton container layout, found here under
      // the same ID name.
      id = R.id.skeleton_error_view;
      SkeletonErrorView skeletonErrorView = ViewBindings.findChildViewById(rootView, id);
      if (skeletonErrorView == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only with all six views; a root that is not a LinkContainer makes the cast throw.
      return new PushsdkLayoutUncLinkContainerBinding((LinkContainer) rootView, buttonUp,
          linkToolbar, linkWebView, progressBar, skeletonErrorView, toolbarTitle);
    }
    // getResourceName maps the integer ID back to its name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
