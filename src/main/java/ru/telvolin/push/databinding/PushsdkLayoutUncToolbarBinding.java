/*
 * Binds the pushsdk_layout_unc_toolbar layout, whose views are inflated directly into a
 * caller-supplied parent, so the parent itself becomes the binding's root. inflate adds the
 * layout's views to parent and then binds against parent. bind can also be called on any view that
 * already holds those children. bind finds six children by ID in order and throws naming the first
 * one absent.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.push.R;

public final class PushsdkLayoutUncToolbarBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever was passed to bind, for inflate the parent, rather
   * than a view declared by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonUp;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final Guideline guidelineCenterHor;

  @NonNull
  public final ImageView viewAvatar;

  @NonNull
  public final TextView viewName;

  @NonNull
  public final View viewStub;

  private PushsdkLayoutUncToolbarBinding(@NonNull View rootView, @NonNull ImageButton buttonUp,
      @NonNull TextView errorTitle, @NonNull Guideline guidelineCenterHor,
      @NonNull ImageView viewAvatar, @NonNull TextView viewName, @NonNull View viewStub) {
    this.rootView = rootView;
    this.buttonUp = buttonUp;
    this.errorTitle = errorTitle;
    this.guidelineCenterHor = guidelineCenterHor;
    this.viewAvatar = viewAvatar;
    this.viewName = viewName;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload; it needs parent because the binding's root is the parent itself.
   */
  @NonNull
  public static PushsdkLayoutUncToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Turns a null argument into an immediate NullPointerException with the message parent, before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, so they
    // are already there when bind searches its children.
    inflater.inflate(R.layout.pushsdk_layout_unc_toolbar, parent);
    // Lookups cover all of parent's children, including any it held before this call, and each
    // returns the first match for its ID.
    return bind(parent);
  }

  @NonNull
  public static PushsdkLayoutUncToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, after a break, it names the first of the six
    // views not found; no cast is needed because the root stays a plain View.
    missingId: {
      id = R.id.button_up;
      ImageButton buttonUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonUp == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.guideline_center_hor;
      Guideline guidelineCenterHor = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenterHor == null) {
        break missingId;
      }

      id = R.id.view_avatar;
      ImageView viewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (viewAvatar == null) {
        break missingId;
      }

      id = R.id.view_name;
      TextView viewName = ViewBindings.findChildViewById(rootView, id);
      if (viewName == null) {
        break missingId;
      }

      id = R.id.view_stub;
      View viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      return new PushsdkLayoutUncToolbarBinding(rootView, buttonUp, errorTitle, guidelineCenterHor,
          viewAvatar, viewName, viewStub);
    }
    // Reached only when a lookup broke out; the resource name identifies which view the layout
    // lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
