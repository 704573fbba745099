/*
 * Holds typed references to the views with IDs in the role selection layout: a header with a back
 * control, a swipe-to-refresh category list with a loading indicator, and a bottom area with a
 * submit button. inflate inflates R.layout.activity_role_on without attaching, optionally adds the
 * root to a parent, then passes it to bind. bind checks the seven required child views in order
 * and constructs the binding only when all are present, otherwise it throws with the first missing
 * ID. getRoot returns the ConstraintLayout that was bound.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class ActivityRoleOnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  /**
   * Typed as LinearLayout, not a button, so back handling is whatever listener the holder sets on
   * this container.
   */
  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final LinearLayout headerSection;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so instances come only from bind after each lookup returned a view.
   */
  private ActivityRoleOnBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull LinearLayout btnBack,
      @NonNull MaterialButton btnSubmit, @NonNull LinearLayout headerSection,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvCategories,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.headerSection = headerSection;
    this.progressLoading = progressLoading;
    this.rvCategories = rvCategories;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoleOnBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is returned detached and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoleOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so the returned view is the layout root; with a non-null
    // parent the inflater can still build the root's layout params from it.
    View root = inflater.inflate(R.layout.activity_role_on, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoleOnBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A failed lookup breaks out with id set to the missing ID; success leaves through the return
    // at the end of the block.
    missingId: {
      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_back;
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.header_section;
      LinearLayout headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rv_categories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityRoleOnBinding((ConstraintLayout) rootView, bottomContainer, btnBack,
          btnSubmit, headerSection, progressLoading, rvCategories, swipeRefresh);
    }
    // Reports the resource name of the first missing view, e.g. one naming swipe_refresh if only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
