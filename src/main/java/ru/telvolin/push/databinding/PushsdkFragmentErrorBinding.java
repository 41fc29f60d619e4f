/*
 * View binding for the pushsdk_fragment_error layout, which binds no child views and only wraps
 * its ConstraintLayout root. The one-argument inflate delegates with no parent, and the
 * three-argument form inflates, optionally attaches, then binds.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.telvolin.push.R;

public final class PushsdkFragmentErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PushsdkFragmentErrorBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkFragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pushsdk_fragment_error, parent, false);
    // Attaching is done here rather than by the inflater; with attachToParent true the parent must
    // not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkFragmentErrorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast without a type check, so a view that is not a ConstraintLayout throws
    // ClassCastException.
    return new PushsdkFragmentErrorBinding((ConstraintLayout) rootView);
  }
}
