/*
 * Wraps the view_savings_skeleton layout, which has no child fields, so the binding only carries
 * its root. inflate builds the view and bind wraps it without any id lookups.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pelvinex.member.R;

public final class ViewSavingsSkeletonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewSavingsSkeletonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSavingsSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSavingsSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params; attaching happens below, so root is the skeleton's own
    // view.
    View root = inflater.inflate(R.layout.view_savings_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSavingsSkeletonBinding bind(@NonNull View rootView) {
    // A null root would pass the cast and give a binding whose getRoot returns null. This check
    // stops that early, with a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewSavingsSkeletonBinding((LinearLayout) rootView);
  }
}
