/*
 * Binds the views of the pushsdk_layout_unc_message layout to typed fields so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * looks up each required child by ID in a fixed order. It either builds the binding from all of
 * them or throws on the first one it cannot find. The resulting object only holds references: the
 * constructor assigns fields and changes nothing in the views.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.components.widgets.StubView;
import ru.telvolin.push.R;

public final class PushsdkLayoutUncMessageBinding implements ViewBinding {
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

  @NonNull
  public final TextView uncDate;

  @NonNull
  public final TextView uncText;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by a child lookup, so
   * both fields reach one layout.
   */
  @NonNull
  public final ConstraintLayout upperLayer;

  /**
   * Private, so instances come only from bind, which checks that every argument was found before
   * calling it.
   */
  private PushsdkLayoutUncMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bellIcon, @NonNull Guideline guideline12Dp,
      @NonNull Guideline guideline56Dp, @NonNull StubView iconBell,
      @NonNull View notificationStatus, @NonNull TextView uncDate, @NonNull TextView uncText,
      @NonNull ConstraintLayout upperLayer) {
    this.rootView = rootView;
    this.bellIcon = bellIcon;
    this.guideline12Dp = guideline12Dp;
    this.guideline56Dp = guideline56Dp;
    this.iconBell = iconBell;
    this.notificationStatus = notificationStatus;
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
  public static PushsdkLayoutUncMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout parameters from a parent and
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkLayoutUncMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent supply layout parameters
    // for the root, while attaching is left to the next step.
    View root = inflater.inflate(R.layout.pushsdk_layout_unc_message, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException, so callers
    // passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkLayoutUncMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID before its lookup, so when a lookup returns null and breaks out of
    // this block, id still names the missing view; e.g. if unc_date is absent, id equals
    // R.id.unc_date and the message below names it.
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

      id = R.id.unc_date;
      TextView uncDate = ViewBindings.findChildViewById(rootView, id);
      if (uncDate == null) {
        break missingId;
      }

      id = R.id.unc_text;
      TextView uncText = ViewBindings.findChildViewById(rootView, id);
      if (uncText == null) {
        break missingId;
      }

      // The root itself serves as upperLayer; this cast, like the one in the constructor call,
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout upperLayer = (ConstraintLayout) rootView;

      return new PushsdkLayoutUncMessageBinding((ConstraintLayout) rootView, bellIcon,
          guideline12Dp, guideline56Dp, iconBell, notificationStatus, uncDate, uncText,
          upperLayer);
    }
    // Reached only after a break; resolving the ID to its resource name gives a readable message
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
