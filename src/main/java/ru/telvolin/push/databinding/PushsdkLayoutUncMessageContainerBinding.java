/*
 * Binds the pushsdk_layout_unc_message_container layout: a FrameLayout root, exposed both as
 * rootView and as lowerLayer, holding two TextView buttons. The inflate overloads inflate the
 * layout and hand the root to bind, which looks up the two buttons in order and throws on the
 * first one missing.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.push.R;

public final class PushsdkLayoutUncMessageContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView cancelButton;

  /**
   * Refers to the same FrameLayout as rootView; bind sets it from the root rather than from a
   * child lookup.
   */
  @NonNull
  public final FrameLayout lowerLayer;

  private PushsdkLayoutUncMessageContainerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView actionButton, @NonNull TextView cancelButton,
      @NonNull FrameLayout lowerLayer) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.lowerLayer = lowerLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkLayoutUncMessageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkLayoutUncMessageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only shapes the root's
    // layout parameters; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.pushsdk_layout_unc_message_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkLayoutUncMessageContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it identifies the first of action_button and
    // cancel_button that was not found.
    missingId: {
      id = R.id.action_button;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Casting fails with ClassCastException unless the root is a FrameLayout.
      FrameLayout lowerLayer = (FrameLayout) rootView;

      return new PushsdkLayoutUncMessageContainerBinding((FrameLayout) rootView, actionButton,
          cancelButton, lowerLayer);
    }
    // Only the failure path gets here; the resource name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
