/*
 * Holds typed references to the views with IDs in the sub-category layout: an app bar with two
 * header variants (a standard toolbar row and a large title block), a back image, a page title and
 * a list. Callers obtain an instance from inflate, which inflates R.layout.activity_sub_category
 * and passes the root to bind, or call bind on an existing tree. bind resolves the eight required
 * children in a fixed order and builds the binding only when all are present; otherwise it throws
 * naming the first missing ID. Both header containers are always bound, so switching between them
 * is left to whoever holds the binding.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.pelvinex.member.R;

public final class ActivitySubCategoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView ivBack;

  /**
   * Both this large header and layoutStandardToolbar must exist in the layout, even when only one
   * of them is visible at a time.
   */
  @NonNull
  public final LinearLayout layoutBiglistHeader;

  @NonNull
  public final LinearLayout layoutStandardToolbar;

  @NonNull
  public final RecyclerView rvSubCategory;

  @NonNull
  public final TextView tvBigHeaderDesc;

  @NonNull
  public final TextView tvBigMainTitle;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so bind is the only way to create a binding and it passes only non-null views.
   */
  private ActivitySubCategoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutBiglistHeader, @NonNull LinearLayout layoutStandardToolbar,
      @NonNull RecyclerView rvSubCategory, @NonNull TextView tvBigHeaderDesc,
      @NonNull TextView tvBigMainTitle, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.ivBack = ivBack;
    this.layoutBiglistHeader = layoutBiglistHeader;
    this.layoutStandardToolbar = layoutStandardToolbar;
    this.rvSubCategory = rvSubCategory;
    this.tvBigHeaderDesc = tvBigHeaderDesc;
    this.tvBigMainTitle = tvBigMainTitle;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false so the layout root is returned, while a non-null parent can still
    // supply its layout params.
    View root = inflater.inflate(R.layout.activity_sub_category, parent, false);
    // Setting attachToParent to true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubCategoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A null lookup breaks out with id set to the missing ID; success leaves through the return at
    // the end of the block.
    missingId: {
      // The ID is spelled appBar in camelCase, unlike the snake-case IDs after it; the lookup only
      // succeeds if the layout uses exactly this spelling.
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_biglist_header;
      LinearLayout layoutBiglistHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutBiglistHeader == null) {
        break missingId;
      }

      id = R.id.layout_standard_toolbar;
      LinearLayout layoutStandardToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutStandardToolbar == null) {
        break missingId;
      }

      id = R.id.rv_sub_category;
      RecyclerView rvSubCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvSubCategory == null) {
        break missingId;
      }

      id = R.id.tv_big_header_desc;
      TextView tvBigHeaderDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBigHeaderDesc == null) {
        break missingId;
      }

      id = R.id.tv_big_main_title;
      TextView tvBigMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBigMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_page_title;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root must be a CoordinatorLayout for
      // this cast.
      return new ActivitySubCategoryBinding((CoordinatorLayout) rootView, appBar, ivBack,
          layoutBiglistHeader, layoutStandardToolbar, rvSubCategory, tvBigHeaderDesc, tvBigMainTitle,
          tvPageTitle);
    }
    // The thrown message names the first missing view by resource name, e.g. one ending in
    // id/tv_page_title if only that text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
