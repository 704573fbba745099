/*
 * Holds typed references to the views with IDs in the splash layout: a logo image, a brand
 * container, a bottom container, a progress bar and a version text. inflate inflates
 * R.layout.activity_splash without attaching, adds the root to a parent when asked, then calls
 * bind. bind looks up the five required children in order and constructs the binding only if none
 * is missing; otherwise it throws with the first missing ID. getRoot returns the bound
 * ConstraintLayout.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersions;

  @NonNull
  public final ImageView ivSplashLogo;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutBrand;

  @NonNull
  public final ProgressBar progressSplash;

  /**
   * Private, so every instance comes from bind with all five views present.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appVersions,
      @NonNull ImageView ivSplashLogo, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutBrand, @NonNull ProgressBar progressSplash) {
    this.rootView = rootView;
    this.appVersions = appVersions;
    this.ivSplashLogo = ivSplashLogo;
    this.layoutBottom = layoutBottom;
    this.layoutBrand = layoutBrand;
    this.progressSplash = progressSplash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent yields a root that the caller must place in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so the root itself is returned; a given parent can still
    // supply layout params.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A missing view breaks out with id holding its ID; the normal path ends in the return inside
    // the block.
    missingId: {
      // This ID is spelled appVersions in camelCase while the others use snake case; the spelling
      // must match the layout, and it is the name shown if the view is absent.
      id = R.id.appVersions;
      TextView appVersions = ViewBindings.findChildViewById(rootView, id);
      if (appVersions == null) {
        break missingId;
      }

      id = R.id.iv_splash_logo;
      ImageView ivSplashLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashLogo == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_brand;
      LinearLayout layoutBrand = ViewBindings.findChildViewById(rootView, id);
      if (layoutBrand == null) {
        break missingId;
      }

      id = R.id.progress_splash;
      ProgressBar progressSplash = ViewBindings.findChildViewById(rootView, id);
      if (progressSplash == null) {
        break missingId;
      }

      // Requires the bound root to be a ConstraintLayout for this cast to succeed.
      return new ActivitySplashBinding((ConstraintLayout) rootView, appVersions, ivSplashLogo,
          layoutBottom, layoutBrand, progressSplash);
    }
    // Names the first missing view by its resource name, e.g. one ending in id/progress_splash if
    // only that bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
