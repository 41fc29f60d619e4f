/*
 * View binding for the pushsdk_activity_permissions layout, giving typed access to its two
 * buttons, its logo view and its title and explanation text views. inflate creates the tree
 * without attaching it, optionally adds it to the parent, then calls bind. bind finds each
 * required child by ID and returns a binding only when all five exist, otherwise throwing with the
 * name of the first missing ID.
 */
package ru.telvolin.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.telvolin.push.R;

public final class PushsdkActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNotNow;

  @NonNull
  public final Button buttonPermit;

  @NonNull
  public final View onboardingLogo;

  @NonNull
  public final TextView viewExplanation;

  @NonNull
  public final TextView viewTitle;

  private PushsdkActivityPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNotNow, @NonNull Button buttonPermit, @NonNull View onboardingLogo,
      @NonNull TextView viewExplanation, @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.buttonNotNow = buttonNotNow;
    this.buttonPermit = buttonPermit;
    this.onboardingLogo = onboardingLogo;
    this.viewExplanation = viewExplanation;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushsdkActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushsdkActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pushsdk_activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushsdkActivityPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and the block is left on the first null, so id names exactly
    // the view that was missing. Lookups go in field order, so with both buttons absent the error
    // reports button_not_now.
    missingId: {
      id = R.id.button_not_now;
      Button buttonNotNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotNow == null) {
        break missingId;
      }

      id = R.id.button_permit;
      Button buttonPermit = ViewBindings.findChildViewById(rootView, id);
      if (buttonPermit == null) {
        break missingId;
      }

      id = R.id.onboarding_logo;
      View onboardingLogo = ViewBindings.findChildViewById(rootView, id);
      if (onboardingLogo == null) {
        break missingId;
      }

      id = R.id.view_explanation;
      TextView viewExplanation = ViewBindings.findChildViewById(rootView, id);
      if (viewExplanation == null) {
        break missingId;
      }

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws.
      return new PushsdkActivityPermissionsBinding((ConstraintLayout) rootView, buttonNotNow,
          buttonPermit, onboardingLogo, viewExplanation, viewTitle);
    }
    // getResourceName turns the numeric ID into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
