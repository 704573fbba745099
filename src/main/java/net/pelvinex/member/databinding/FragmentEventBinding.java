/*
 * Holds typed references to the views of the fragment_event layout, whose root is a
 * SwipeRefreshLayout containing a header, an events RecyclerView, skeleton, empty and error
 * containers, and a retry button. Both inflate overloads end in bind, which resolves nine children
 * by id in field-name order. It builds the binding only when every child is present, and otherwise
 * it throws naming the first missing id. The root is exposed twice, through getRoot and through
 * the swipeRefresh field, and both refer to the same SwipeRefreshLayout.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class FragmentEventBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same instance that is stored in swipeRefresh.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final RecyclerView rvEvents;

  @NonNull
  public final LinearLayout skeletonContainer;

  /**
   * Not found by id: bind casts the root into this field, so it always equals getRoot().
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvEventHeaderSubtitle;

  @NonNull
  public final TextView tvEventHeaderTitle;

  private FragmentEventBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnRetry, @NonNull LinearLayout emptyView,
      @NonNull LinearLayout errorView, @NonNull LinearLayout headerContainer,
      @NonNull RecyclerView rvEvents, @NonNull LinearLayout skeletonContainer,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvError,
      @NonNull TextView tvEventHeaderSubtitle, @NonNull TextView tvEventHeaderTitle) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.headerContainer = headerContainer;
    this.rvEvents = rvEvents;
    this.skeletonContainer = skeletonContainer;
    this.swipeRefresh = swipeRefresh;
    this.tvError = tvError;
    this.tvEventHeaderSubtitle = tvEventHeaderSubtitle;
    this.tvEventHeaderTitle = tvEventHeaderTitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params declared on the root are dropped and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens below, so the inflated
    // root rather than the parent reaches bind.
    View root = inflater.inflate(R.layout.fragment_event, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.error_view;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.rv_events;
      RecyclerView rvEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.skeleton_container;
      LinearLayout skeletonContainer = ViewBindings.findChildViewById(rootView, id);
      if (skeletonContainer == null) {
        break missingId;
      }

      // The swipe layout is the root itself, so it is taken by cast instead of lookup and can
      // never trigger the missing-view branch. A root of another type throws a ClassCastException
      // instead.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_event_header_subtitle;
      TextView tvEventHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_event_header_title;
      TextView tvEventHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventHeaderTitle == null) {
        break missingId;
      }

      // The root goes into the constructor twice, once as rootView and once as swipeRefresh.
      return new FragmentEventBinding((SwipeRefreshLayout) rootView, btnRetry, emptyView, errorView,
          headerContainer, rvEvents, skeletonContainer, swipeRefresh, tvError, tvEventHeaderSubtitle,
          tvEventHeaderTitle);
    }
    // Only the first missing id in lookup order is reported. For example, if both rv_events and
    // tv_error are absent, rv_events is named because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
