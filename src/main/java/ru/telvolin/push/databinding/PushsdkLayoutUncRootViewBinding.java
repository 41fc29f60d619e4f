/*
 * View binding for a layout with no bound children: inflate loads the layout and bind only wraps
 * its root, so the binding exposes nothing but getRoot. Both inflate overloads end in bind, where
 * the null check and the FrameLayout cast are the only checks made.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.telvolin.push.R;

/**
 * Binds R.layout.pushsdk_layout_unc_root_view, a FrameLayout that holds the feed's containers.
 */
public final class PushsdkLayoutUncRootViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PushsdkLayoutUncRootViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkLayoutUncRootViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkLayoutUncRootViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; attachToParent with a null parent
    // throws.
    View root = inflater.inflate(R.layout.pushsdk_layout_unc_root_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkLayoutUncRootViewBinding bind(@NonNull View rootView) {
    // Casting null to FrameLayout would succeed, so without this check the binding could hold a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new PushsdkLayoutUncRootViewBinding((FrameLayout) rootView);
  }
}
