/*
 * Binds R.layout.fragment_sub_category, whose root is itself the RecyclerView, so no child lookup
 * is needed and both rootView and rvSubCategory hold that one view.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.pelvinex.member.R;

public final class FragmentSubCategoryBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvSubCategory;

  private FragmentSubCategoryBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvSubCategory) {
    this.rootView = rootView;
    this.rvSubCategory = rvSubCategory;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false so that the inflated RecyclerView, not parent, reaches bind; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sub_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubCategoryBinding bind(@NonNull View rootView) {
    // The only failure check here; there is no missing-view path because nothing below the root is
    // searched.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails on this cast with a ClassCastException.
    RecyclerView rvSubCategory = (RecyclerView) rootView;

    return new FragmentSubCategoryBinding((RecyclerView) rootView, rvSubCategory);
  }
}
