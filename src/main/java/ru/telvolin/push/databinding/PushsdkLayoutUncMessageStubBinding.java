/*
 * Binds the pushsdk_layout_unc_message_stub layout, whose date, text, second row and icon_bell
 * fields are StubView instances, alongside an ImageView bell icon, two guidelines and a status
 * view. The inflate overloads inflate the layout and pass its root to bind; bind may also be
 * called on a root the caller inflated. bind resolves eight children by ID in a fixed order and
 * reports the first one absent by name. Otherwise it builds the binding with the ConstraintLayout
 * root serving as both rootView and upperLayer.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.components.widgets.StubView;
import ru.telvolin.push.R;

public final class PushsdkLayoutUncMessageStubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bellIcon;

  @NonNull
  public final Guideline guideline12Dp;

  @NonNull
  public final Guideline guideline56Dp;

  @NonNull
  public final StubView iconBell;

  @NonNull
  public final View notificationStatus;

  /**
   * Looked up between notification_status and unc_date, so if several views are missing, its
   * absence is reported before either of those.
   */
  @NonNull
  public final StubView stubRow2;

  @NonNull
  public final StubView uncDate;

  @NonNull
  public final StubView uncText;

  /**
   * Same object as rootView; set by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout upperLayer;

  private PushsdkLayoutUncMessageStubBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bellIcon, @NonNull Guideline guideline12Dp,
      @NonNull Guideline guideline56Dp, @NonNull StubView iconBell,
      @NonNull View notificationStatus, @NonNull StubView stubRow2, @NonNull StubView uncDate,
      @NonNull StubView uncText, @NonNull ConstraintLayout upperLayer) {
    this.rootView = rootView;
    this.bellIcon = bellIcon;
    this.guideline12Dp = guideline12Dp;
    this.guideline56Dp = guideline56Dp;
    this.iconBell = iconBell;
    this.notificationStatus = notificationStatus;
    this.stubRow2 = stubRow2;
    this.uncDate = uncDate;
    this.uncText = uncText;
    this.upperLayer = upperLayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkLayoutUncMessageStubBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and false: the root gets no layout parameters from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkLayoutUncMessageStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so the parent only supplies layout parameters;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.pushsdk_layout_unc_message_stub, parent, false);
    // Passing true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkLayoutUncMessageStubBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the view that failed; e.g. a
    // layout lacking stub_row_2 but holding the five views before it ends with id equal to
    // R.id.stub_row_2.
    missingId: {
      id = R.id.bell_icon;
      ImageView bellIcon = ViewBindings.findChildViewById(rootView, id);
      if (bellIcon == null) {
        break missingId;
      }

      id = R.id.guideline_12_dp;
      Guideline guideline12Dp = ViewBindings.findChildViewById(rootView, id);
      if (guideline12Dp == null) {
        break missingId;
      }

      id = R.id.guideline_56_dp;
      Guideline guideline56Dp = ViewBindings.findChildViewById(rootView, id);
      if (guideline56Dp == null) {
        break missingId;
      }

      id = R.id.icon_bell;
      StubView iconBell = ViewBindings.findChildViewById(rootView, id);
      if (iconBell == null) {
        break missingId;
      }

      id = R.id.notification_status;
      View notificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatus == null) {
        break missingId;
      }

      id = R.id.stub_row_2;
      StubView stubRow2 = ViewBindings.findChildViewById(rootView, id);
      if (stubRow2 == null) {
        break missingId;
      }

      id = R.id.unc_date;
      StubView uncDate = ViewBindings.findChildViewById(rootView, id);
      if (uncDate == null) {
        break missingId;
      }

      id = R.id.unc_text;
      StubView uncText = ViewBindings.findChildViewById(rootView, id);
      if (uncText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, as does the cast in the
      // constructor call.
      ConstraintLayout upperLayer = (ConstraintLayout) rootView;

      return new PushsdkLayoutUncMessageStubBinding((ConstraintLayout) rootView, bellIcon,
          guideline12Dp, guideline56Dp, iconBell, notificationStatus, stubRow2, uncDate, uncText,
          upperLayer);
    }
    // Only the failure path reaches here; getResourceName turns the numeric ID into a name of the
    // form package:id/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
