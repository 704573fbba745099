/*
 * Binds the activity_notification layout: a CoordinatorLayout root holding an app bar with a back
 * image and page title, a linear progress indicator, a SwipeRefreshLayout, a RecyclerView, and an
 * empty-state LinearLayout. The two inflate methods produce the view tree and always finish in
 * bind. bind resolves the seven ids one after another and throws, naming the first one missing,
 * rather than returning a partly filled binding.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.pelvinex.member.R;

public final class ActivityNotificationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. The cast in bind requires the layout's root to be a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llEmpty;

  /**
   * Typed as the Material LinearProgressIndicator, not ProgressBar, so the view with id
   * progress_bar must be that class. Otherwise the typed lookup fails with a ClassCastException.
   */
  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RecyclerView rvNotifications;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Reached only from bind after every argument was found, so each public field is non-null for
   * the binding's lifetime.
   */
  private ActivityNotificationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView ivBack, @NonNull LinearLayout llEmpty,
      @NonNull LinearProgressIndicator progressBar, @NonNull RecyclerView rvNotifications,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.ivBack = ivBack;
    this.llEmpty = llEmpty;
    this.progressBar = progressBar;
    this.rvNotifications = rvNotifications;
    this.swipeRefresh = swipeRefresh;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws at addView. With a parent, the root takes its
   * LayoutParams and is added as the parent's last child.
   */
  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, which keeps the attach step below as the only
    // place a view is added.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    // After a break this still holds the id that failed, and that id is what the message reports.
    int id;
    missingId: {
      // The lookup order fixes the error report: if appBar and rv_notifications were both missing,
      // only appBar would be named.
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

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_notifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_page_title;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // A successful pass returns here, so the throw below runs only after a break.
      return new ActivityNotificationBinding((CoordinatorLayout) rootView, appBar, ivBack, llEmpty,
          progressBar, rvNotifications, swipeRefresh, tvPageTitle);
    }
    // The id is resolved to its resource name for a readable message. The resulting
    // NullPointerException is unchecked and propagates to whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
