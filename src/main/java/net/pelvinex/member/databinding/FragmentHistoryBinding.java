/*
 * Gives typed access to the fragment_history layout: a SwipeRefreshLayout root holding a filter
 * bar with a button and summary text, a history RecyclerView, separate ProgressBars for loading
 * and pagination, and an empty-state text. The inflate overloads inflate the layout and hand its
 * root to bind, which looks up seven children by id in field-name order. Any missing child aborts
 * binding with an exception naming its id. The root is stored both as rootView and as the
 * swipeRefresh field.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentHistoryBinding implements ViewBinding {
  /**
   * The value getRoot returns; bind also passes it as swipeRefresh, so both names point to one
   * view.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final LinearLayout layoutFilterBar;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ProgressBar progressPagination;

  @NonNull
  public final RecyclerView rvHistory;

  /**
   * Assigned from the root by cast, never by an id search, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFilterSummary;

  private FragmentHistoryBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnFilter, @NonNull LinearLayout layoutFilterBar,
      @NonNull ProgressBar progressLoading, @NonNull ProgressBar progressPagination,
      @NonNull RecyclerView rvHistory, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmpty, @NonNull TextView tvFilterSummary) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.layoutFilterBar = layoutFilterBar;
    this.progressLoading = progressLoading;
    this.progressPagination = progressPagination;
    this.rvHistory = rvHistory;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvFilterSummary = tvFilterSummary;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root layout params from XML are not applied, and the returned view is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false yields proper layout params while still returning the
    // inflated root for bind.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView would otherwise
    // throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_filter;
      MaterialButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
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

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      // No lookup is needed because the root is the refresh layout; the cast throws a
      // ClassCastException if the root has some other type.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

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

      // Reached only when all seven lookups returned non-null, so every field of the new instance
      // is set.
      return new FragmentHistoryBinding((SwipeRefreshLayout) rootView, btnFilter, layoutFilterBar,
          progressLoading, progressPagination, rvHistory, swipeRefresh, tvEmpty, tvFilterSummary);
    }
    // id holds whichever lookup broke out first. For example, if progress_pagination is missing,
    // the earlier btn_filter, layout_filter_bar and progress_loading were found and
    // progress_pagination is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
