/*
 * Binds the withdrawal screen layout to typed fields so callers can reach its views without
 * looking up ids themselves. A caller gets an instance either from inflate, which builds the
 * layout and then hands its root to bind, or by passing an existing root straight to bind. bind
 * looks up twenty-three required views under the root in a fixed order and stops at the first one
 * it cannot find, reporting that view's resource name in the exception. An instance exists only
 * when every lookup succeeded, so all its public fields are non-null and final.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import net.pelvinex.member.R;

public final class ActivityWithdrawalBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it is a ConstraintLayout because bind casts the root
   * view to that type, and a root of any other type makes that cast throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView btnEditAccount;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final MaterialCardView cardDestinationAccount;

  /**
   * chip100k is one of six quick-amount chips held in chipGroupQuickAmount; bind requires all six
   * and the group, so taking any of them out of the layout makes bind throw.
   */
  @NonNull
  public final Chip chip100k;

  @NonNull
  public final Chip chip1m;

  @NonNull
  public final Chip chip200k;

  @NonNull
  public final Chip chip20k;

  @NonNull
  public final Chip chip500k;

  @NonNull
  public final Chip chip50k;

  @NonNull
  public final ChipGroup chipGroupQuickAmount;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDestBankIcon;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * progressBarLoadMore and progressBarSubmit are two distinct views with different ids, and both
   * must be present.
   */
  @NonNull
  public final ProgressBar progressBarLoadMore;

  @NonNull
  public final ProgressBar progressBarSubmit;

  @NonNull
  public final RecyclerView rvWithdrawals;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvDestAccountInfo;

  @NonNull
  public final TextView tvSaldoInfo;

  @NonNull
  public final TextView tvTotalCount;

  /**
   * Private, so bind is the only way to create an instance; every argument it receives has already
   * passed its null check.
   */
  private ActivityWithdrawalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView btnEditAccount,
      @NonNull MaterialButton btnSubmit, @NonNull MaterialCardView cardDestinationAccount,
      @NonNull Chip chip100k, @NonNull Chip chip1m, @NonNull Chip chip200k, @NonNull Chip chip20k,
      @NonNull Chip chip500k, @NonNull Chip chip50k, @NonNull ChipGroup chipGroupQuickAmount,
      @NonNull EditText etAmount, @NonNull ImageView ivBack, @NonNull ImageView ivDestBankIcon,
      @NonNull LinearLayout layoutEmptyState, @NonNull NestedScrollView nestedScrollView,
      @NonNull ProgressBar progressBarLoadMore, @NonNull ProgressBar progressBarSubmit,
      @NonNull RecyclerView rvWithdrawals, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvDestAccountInfo, @NonNull TextView tvSaldoInfo,
      @NonNull TextView tvTotalCount) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnEditAccount = btnEditAccount;
    this.btnSubmit = btnSubmit;
    this.cardDestinationAccount = cardDestinationAccount;
    this.chip100k = chip100k;
    this.chip1m = chip1m;
    this.chip200k = chip200k;
    this.chip20k = chip20k;
    this.chip500k = chip500k;
    this.chip50k = chip50k;
    this.chipGroupQuickAmount = chipGroupQuickAmount;
    this.etAmount = etAmount;
    this.ivBack = ivBack;
    this.ivDestBankIcon = ivDestBankIcon;
    this.layoutEmptyState = layoutEmptyState;
    this.nestedScrollView = nestedScrollView;
    this.progressBarLoadMore = progressBarLoadMore;
    this.progressBarSubmit = progressBarSubmit;
    this.rvWithdrawals = rvWithdrawals;
    this.swipeRefresh = swipeRefresh;
    this.tvDestAccountInfo = tvDestAccountInfo;
    this.tvSaldoInfo = tvSaldoInfo;
    this.tvTotalCount = tvTotalCount;
  }

  /**
   * Narrows the return type from the ViewBinding interface to ConstraintLayout, so callers can use
   * the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against a
   * container; the result has to be attached by the caller, for example as the activity's content
   * view.
   */
  @NonNull
  public static ActivityWithdrawalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is optional only when attachToParent is false; when attachToParent is true and parent
   * is null, addView is called on null and throws.
   */
  @NonNull
  public static ActivityWithdrawalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the explicit addView below while still letting parent
    // supply layout params for the root.
    View root = inflater.inflate(R.layout.activity_withdrawal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws only after the root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Requires rootView to be the root of activity_withdrawal or a view of the same shape; it
   * returns a fully populated binding or throws NullPointerException naming the first id it could
   * not find.
   */
  @NonNull
  public static ActivityWithdrawalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labelled block to the error code below it; the only
    // way to leave the block normally is the return at its end.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed;
      // the error message depends on that ordering.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_edit_account;
      TextView btnEditAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnEditAccount == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.card_destination_account;
      MaterialCardView cardDestinationAccount = ViewBindings.findChildViewById(rootView, id);
      if (cardDestinationAccount == null) {
        break missingId;
      }

      id = R.id.chip_100k;
      Chip chip100k = ViewBindings.findChildViewById(rootView, id);
      if (chip100k == null) {
        break missingId;
      }

      id = R.id.chip_1m;
      Chip chip1m = ViewBindings.findChildViewById(rootView, id);
      if (chip1m == null) {
        break missingId;
      }

      id = R.id.chip_200k;
      Chip chip200k = ViewBindings.findChildViewById(rootView, id);
      if (chip200k == null) {
        break missingId;
      }

      id = R.id.chip_20k;
      Chip chip20k = ViewBindings.findChildViewById(rootView, id);
      if (chip20k == null) {
        break missingId;
      }

      id = R.id.chip_500k;
      Chip chip500k = ViewBindings.findChildViewById(rootView, id);
      if (chip500k == null) {
        break missingId;
      }

      id = R.id.chip_50k;
      Chip chip50k = ViewBindings.findChildViewById(rootView, id);
      if (chip50k == null) {
        break missingId;
      }

      id = R.id.chip_group_quick_amount;
      ChipGroup chipGroupQuickAmount = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupQuickAmount == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_dest_bank_icon;
      ImageView ivDestBankIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDestBankIcon == null) {
        break missingId;
      }

      id = R.id.layout_empty_state;
      LinearLayout layoutEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progress_bar_load_more;
      ProgressBar progressBarLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoadMore == null) {
        break missingId;
      }

      id = R.id.progress_bar_submit;
      ProgressBar progressBarSubmit = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSubmit == null) {
        break missingId;
      }

      id = R.id.rv_withdrawals;
      RecyclerView rvWithdrawals = ViewBindings.findChildViewById(rootView, id);
      if (rvWithdrawals == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_dest_account_info;
      TextView tvDestAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDestAccountInfo == null) {
        break missingId;
      }

      id = R.id.tv_saldo_info;
      TextView tvSaldoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSaldoInfo == null) {
        break missingId;
      }

      id = R.id.tv_total_count;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned views; the cast assumes the layout's
      // root element is a ConstraintLayout.
      return new ActivityWithdrawalBinding((ConstraintLayout) rootView, appBarLayout,
          btnEditAccount, btnSubmit, cardDestinationAccount, chip100k, chip1m, chip200k, chip20k,
          chip500k, chip50k, chipGroupQuickAmount, etAmount, ivBack, ivDestBankIcon,
          layoutEmptyState, nestedScrollView, progressBarLoadMore, progressBarSubmit, rvWithdrawals,
          swipeRefresh, tvDestAccountInfo, tvSaldoInfo, tvTotalCount);
    }
    // getResourceName returns the name in package:type/entry form; if btn_submit were absent,
    // appBarLayout and btnEditAccount would be found, id would still hold R.id.btn_submit, and the
    // message would end with that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
