/*
 * Gives typed access to the views of the savings screen layout, R.layout.fragment_savings, whose
 * root is a SwipeRefreshLayout. inflate creates the tree and hands its root to bind. bind looks up
 * each required child by id, binds the nested error and skeleton sections through their own
 * binding classes, and passes the results to the private constructor. The first child not found
 * stops binding with a NullPointerException naming its resource.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.pelvinex.member.R;

public final class FragmentSavingsBinding implements ViewBinding {
  /**
   * Same object as swipeRefresh; bind casts the root for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final LinearLayout contentContainer;

  /**
   * Binding for the included error_view child; its own views are fields of ViewErrorBinding.
   */
  @NonNull
  public final ViewErrorBinding errorView;

  @NonNull
  public final FloatingActionButton fabAddSaving;

  @NonNull
  public final CardView headerCard;

  @NonNull
  public final ImageView ivEyeToggle;

  @NonNull
  public final LinearLayout llGrowth;

  @NonNull
  public final RecyclerView rvAccounts;

  /**
   * Binding for the child with id skeleton_container, created by ViewSavingsSkeletonBinding.bind
   * from that child.
   */
  @NonNull
  public final ViewSavingsSkeletonBinding skeletonContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvGrowth;

  @NonNull
  public final TextView tvGrowthArrow;

  @NonNull
  public final TextView tvHeaderTitle;

  /**
   * Called only by bind, after every lookup has returned non-null.
   */
  private FragmentSavingsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout actionsContainer, @NonNull LinearLayout contentContainer,
      @NonNull ViewErrorBinding errorView, @NonNull FloatingActionButton fabAddSaving,
      @NonNull CardView headerCard, @NonNull ImageView ivEyeToggle, @NonNull LinearLayout llGrowth,
      @NonNull RecyclerView rvAccounts, @NonNull ViewSavingsSkeletonBinding skeletonContainer,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvBalance,
      @NonNull TextView tvGrowth, @NonNull TextView tvGrowthArrow, @NonNull TextView tvHeaderTitle) {
    this.rootView = rootView;
    this.actionsContainer = actionsContainer;
    this.contentContainer = contentContainer;
    this.errorView = errorView;
    this.fabAddSaving = fabAddSaving;
    this.headerCard = headerCard;
    this.ivEyeToggle = ivEyeToggle;
    this.llGrowth = llGrowth;
    this.rvAccounts = rvAccounts;
    this.skeletonContainer = skeletonContainer;
    this.swipeRefresh = swipeRefresh;
    this.tvBalance = tvBalance;
    this.tvGrowth = tvGrowth;
    this.tvGrowthArrow = tvGrowthArrow;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSavingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root has no layout params until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSavingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false so that LayoutInflater returns the inflated root instead of the parent; passing
    // parent still lets the root's layout attributes become params for it.
    View root = inflater.inflate(R.layout.fragment_savings, parent, false);
    // Requires a non-null parent when attachToParent is true; addView without an index places the
    // view after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSavingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow the field order, so if both rv_accounts and tv_balance are absent, the error
    // names rv_accounts, which is searched first.
    missingId: {
      id = R.id.actions_container;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      ViewErrorBinding binding_errorView = ViewErrorBinding.bind(errorView);

      id = R.id.fab_add_saving;
      // If the view with this id is not a FloatingActionButton, this assignment throws a
      // ClassCastException instead of taking the missing-view path.
      FloatingActionButton fabAddSaving = ViewBindings.findChildViewById(rootView, id);
      if (fabAddSaving == null) {
        break missingId;
      }

      id = R.id.header_card;
      CardView headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = R.id.iv_eye_toggle;
      ImageView ivEyeToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivEyeToggle == null) {
        break missingId;
      }

      id = R.id.ll_growth;
      LinearLayout llGrowth = ViewBindings.findChildViewById(rootView, id);
      if (llGrowth == null) {
        break missingId;
      }

      id = R.id.rv_accounts;
      RecyclerView rvAccounts = ViewBindings.findChildViewById(rootView, id);
      if (rvAccounts == null) {
        break missingId;
      }

      id = R.id.skeleton_container;
      View skeletonContainer = ViewBindings.findChildViewById(rootView, id);
      if (skeletonContainer == null) {
        break missingId;
      }
      // Runs once the skeleton container is found, so a failure inside
      // ViewSavingsSkeletonBinding.bind is raised before tv_balance and the later views are
      // searched.
      ViewSavingsSkeletonBinding binding_skeletonContainer = ViewSavingsSkeletonBinding.bind(skeletonContainer);

      // Not looked up: the root itself fills this field, and a root of another type fails here
      // with a ClassCastException rather than the missing-view error.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_growth;
      TextView tvGrowth = ViewBindings.findChildViewById(rootView, id);
      if (tvGrowth == null) {
        break missingId;
      }

      id = R.id.tv_growth_arrow;
      TextView tvGrowthArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvGrowthArrow == null) {
        break missingId;
      }

      id = R.id.tv_header_title;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      // rootView and swipeRefresh receive the same cast root.
      return new FragmentSavingsBinding((SwipeRefreshLayout) rootView, actionsContainer,
          contentContainer, binding_errorView, fabAddSaving, headerCard, ivEyeToggle, llGrowth,
          rvAccounts, binding_skeletonContainer, swipeRefresh, tvBalance, tvGrowth, tvGrowthArrow,
          tvHeaderTitle);
    }
    // Produces a name such as "net.pelvinex.member:id/tv_balance" from the id of the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view appears in the message; the views after it were never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
