/*
 * View binding for the pushsdk_layout_unc_error layout, which is inflated straight into a required
 * parent rather than as a standalone tree. The parent becomes the binding's root. bind then finds
 * the reload button, the hint and title text views and the Flow helper beneath it, throwing with
 * the first missing ID's name.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.push.R;

public final class PushsdkLayoutUncErrorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatButton buttonReload;

  @NonNull
  public final TextView errorHint;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final Flow flow;

  private PushsdkLayoutUncErrorBinding(@NonNull View rootView,
      @NonNull AppCompatButton buttonReload, @NonNull TextView errorHint,
      @NonNull TextView errorTitle, @NonNull Flow flow) {
    this.rootView = rootView;
    this.buttonReload = buttonReload;
    this.errorHint = errorHint;
    this.errorTitle = errorTitle;
    this.flow = flow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkLayoutUncErrorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The views are added into the parent, so a null parent is rejected up front with the
    // argument's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent immediately; its return value
    // is not needed because the parent is bound next.
    inflater.inflate(R.layout.pushsdk_layout_unc_error, parent);
    return bind(parent);
  }

  @NonNull
  public static PushsdkLayoutUncErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_reload;
      AppCompatButton buttonReload = ViewBindings.findChildViewById(rootView, id);
      if (buttonReload == null) {
        break missingId;
      }

      id = R.id.error_hint;
      TextView errorHint = ViewBindings.findChildViewById(rootView, id);
      if (errorHint == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      // Flow is a ConstraintLayout helper, but it is looked up by ID like any other child and is
      // required too.
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      // The root stays a plain View, so no cast can fail here.
      return new PushsdkLayoutUncErrorBinding(rootView, buttonReload, errorHint, errorTitle, flow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
