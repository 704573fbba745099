/*
 * Gives typed, final references to the eleven views of the activity_withdrawal_account_setting
 * layout, whose root is a ConstraintLayout: two text inputs, a save button and its progress bar, a
 * loading overlay, card views, images, a text and an app bar. inflate builds the tree and hands
 * its root to bind, which resolves each view by id and passes them, with the root, to the private
 * constructor. bind throws an exception naming the first missing id, so callers get either every
 * view or no instance.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ActivityWithdrawalAccountSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * Typed as MaterialCardView, so the layout must declare a card view under btn_select_bank, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialCardView btnSelectBank;

  @NonNull
  public final EditText etAccountName;

  @NonNull
  public final EditText etAccountNumber;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBankIcon;

  @NonNull
  public final MaterialCardView layoutBottomBar;

  @NonNull
  public final FrameLayout layoutLoadingOverlay;

  @NonNull
  public final ProgressBar progressBarSave;

  @NonNull
  public final TextView tvSelectedBank;

  /**
   * Constructor arguments follow the order of the lookups in bind, so keep both in step when
   * adding a view. Several arguments share a type (two EditTexts, two ImageViews, two
   * MaterialCardViews), so a swap still compiles.
   */
  private ActivityWithdrawalAccountSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnSave,
      @NonNull MaterialCardView btnSelectBank, @NonNull EditText etAccountName,
      @NonNull EditText etAccountNumber, @NonNull ImageView ivBack, @NonNull ImageView ivBankIcon,
      @NonNull MaterialCardView layoutBottomBar, @NonNull FrameLayout layoutLoadingOverlay,
      @NonNull ProgressBar progressBarSave, @NonNull TextView tvSelectedBank) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnSave = btnSave;
    this.btnSelectBank = btnSelectBank;
    this.etAccountName = etAccountName;
    this.etAccountNumber = etAccountNumber;
    this.ivBack = ivBack;
    this.ivBankIcon = ivBankIcon;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutLoadingOverlay = layoutLoadingOverlay;
    this.progressBarSave = progressBarSave;
    this.tvSelectedBank = tvSelectedBank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawalAccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawalAccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the call returns this layout's root rather than parent, which
    // is the view bind needs.
    View root = inflater.inflate(R.layout.activity_withdrawal_account_setting, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawalAccountSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in this order, and the first null breaks to the throw; if both et_account_name
    // and tv_selected_bank are missing, only et_account_name is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_select_bank;
      MaterialCardView btnSelectBank = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectBank == null) {
        break missingId;
      }

      id = R.id.et_account_name;
      EditText etAccountName = ViewBindings.findChildViewById(rootView, id);
      if (etAccountName == null) {
        break missingId;
      }

      id = R.id.et_account_number;
      EditText etAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (etAccountNumber == null) {
        break missingId;
      }

      // iv_back is also looked up in ActivityWebviewBinding. R.id values are shared across the app
      // by name, so the value is the same, but the search is limited to this rootView and finds
      // this layout's view.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bank_icon;
      ImageView ivBankIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBankIcon == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar;
      MaterialCardView layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.layout_loading_overlay;
      FrameLayout layoutLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.progress_bar_save;
      ProgressBar progressBarSave = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSave == null) {
        break missingId;
      }

      id = R.id.tv_selected_bank;
      TextView tvSelectedBank = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedBank == null) {
        break missingId;
      }

      // The cast to ConstraintLayout requires the layout's root element to be one.
      return new ActivityWithdrawalAccountSettingBinding((ConstraintLayout) rootView, appBarLayout,
          btnSave, btnSelectBank, etAccountName, etAccountNumber, ivBack, ivBankIcon,
          layoutBottomBar, layoutLoadingOverlay, progressBarSave, tvSelectedBank);
    }
    // This line runs only after a break, so id identifies the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name, thrown as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
