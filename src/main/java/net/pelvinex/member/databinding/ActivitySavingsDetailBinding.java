/*
 * Holds typed references to the views with IDs in the savings detail layout: a back image, a
 * filter bar with its button and summary text, a swipe-to-refresh list, an empty-state text and
 * two progress bars. Callers get an instance from inflate, which inflates
 * R.layout.activity_savings_detail and passes the root to bind, or from bind on a tree they
 * already have. bind resolves the nine required children in a fixed order and builds the binding
 * only when all are present; otherwise it throws naming the first missing ID. The root is a
 * LinearLayout, returned by getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class ActivitySavingsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutFilterBar;

  /**
   * Two separate progress bars are kept: this one under progress_loading and the next under
   * progress_pagination, each bound to its own ID so they can be shown independently.
   */
  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ProgressBar progressPagination;

  @NonNull
  public final RecyclerView rvMutations;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Bound as a required view even though it may be hidden much of the time; bind fails if the
   * layout lacks tv_empty.
   */
  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFilterSummary;

  /**
   * Private, reachable only through bind, which supplies non-null views.
   */
  private ActivitySavingsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnFilter, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutFilterBar, @NonNull ProgressBar progressLoading,
      @NonNull ProgressBar progressPagination, @NonNull RecyclerView rvMutations,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmpty,
      @NonNull TextView tvFilterSummary) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.ivBack = ivBack;
    this.layoutFilterBar = layoutFilterBar;
    this.progressLoading = progressLoading;
    this.progressPagination = progressPagination;
    this.rvMutations = rvMutations;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvFilterSummary = tvFilterSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavingsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavingsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false so the returned view is the layout root, while a non-null parent can
    // still supply its layout params.
    View root = inflater.inflate(R.layout.activity_savings_detail, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavingsDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Any null lookup jumps out with id holding the missing ID; the block itself ends in a return.
    missingId: {
      id = R.id.btn_filter;
      MaterialButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_filter_bar;
      LinearLayout layoutFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterBar == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.progress_pagination;
      ProgressBar progressPagination = ViewBindings.findChildViewById(rootView, id);
      if (progressPagination == null) {
        break missingId;
      }

      id = R.id.rv_mutations;
      RecyclerView rvMutations = ViewBindings.findChildViewById(rootView, id);
      if (rvMutations == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_filter_summary;
      TextView tvFilterSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterSummary == null) {
        break missingId;
      }

      // All nine lookups succeeded; the cast requires the bound root to be a LinearLayout.
      return new ActivitySavingsDetailBinding((LinearLayout) rootView, btnFilter, ivBack,
          layoutFilterBar, progressLoading, progressPagination, rvMutations, swipeRefresh, tvEmpty,
          tvFilterSummary);
    }
    // The exception carries the full resource name of the first missing view, e.g. one ending in
    // id/rv_mutations if that list were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
