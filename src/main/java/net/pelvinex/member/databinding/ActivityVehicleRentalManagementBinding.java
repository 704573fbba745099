/*
 * Gives typed, final references to the nine views of the activity_vehicle_rental_management
 * layout, among them a tab strip, a pager, a swipe-to-refresh container, a progress bar and an
 * empty-state text. inflate builds the view tree and passes its root to bind, which resolves each
 * view by id and passes them, with the root, to the private constructor. bind fails with an
 * exception that names the first id it cannot find, so no instance exists for a partial layout.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import net.pelvinex.member.R;

/**
 * The fields are final, so binding a different tree means getting a new instance from inflate or
 * bind.
 */
public final class ActivityVehicleRentalManagementBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout bottomActionContainer;

  @NonNull
  public final MaterialButton btnAddAction;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmptyState;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the views that bind found; it runs only after all nine lookups have succeeded.
   */
  private ActivityVehicleRentalManagementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout bottomActionContainer,
      @NonNull MaterialButton btnAddAction, @NonNull ProgressBar progressLoading,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmptyState,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomActionContainer = bottomActionContainer;
    this.btnAddAction = btnAddAction;
    this.progressLoading = progressLoading;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvEmptyState = tvEmptyState;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleRentalManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleRentalManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the call returns the layout's own root rather
    // than parent, and bind receives that root; the root is added explicitly below.
    View root = inflater.inflate(R.layout.activity_vehicle_rental_management, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleRentalManagementBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The ids are tried in a fixed order, and the first null jumps past the return to the throw.
    // For example, a layout lacking both swipe_refresh and view_pager reports swipe_refresh.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_action_container;
      LinearLayout bottomActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionContainer == null) {
        break missingId;
      }

      id = R.id.btn_add_action;
      MaterialButton btnAddAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAction == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // The layout must declare a SwipeRefreshLayout, or a subclass of it, under swipe_refresh;
      // otherwise the assignment fails with ClassCastException.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty_state;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting rootView requires the layout's root element to be a CoordinatorLayout, as
      // getRoot's return type promises.
      return new ActivityVehicleRentalManagementBinding((CoordinatorLayout) rootView, appBar,
          bottomActionContainer, btnAddAction, progressLoading, swipeRefresh, tabLayout, toolbar,
          tvEmptyState, viewPager);
    }
    // id still holds the last id tried, which is the one whose view was missing, and it is turned
    // into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the readable name, not the raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
