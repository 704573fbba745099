/*
 * Holds typed references to the twelve child views of the activity_transfer layout, whose root is
 * a ConstraintLayout. The inflate overloads create the view tree and pass it to bind. bind looks
 * up each child in a fixed order and throws on the first missing ID, so a caller either gets an
 * object whose fields are all set or an exception. The object only holds references. Reading the
 * amount from etAmount or changing any text is left to the code that owns the binding.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class ActivityTransferBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout. Callers typically pass that view to setContentView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * An EditText, unlike the other text fields, so this is the one view here meant for user input;
   * the binding does not read or validate what is typed.
   */
  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSwap;

  @NonNull
  public final LinearLayout llDestinationPicker;

  @NonNull
  public final LinearLayout llWarningBox;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvAvailableBalance;

  @NonNull
  public final TextView tvDestinationAccount;

  @NonNull
  public final TextView tvSourceAccount;

  @NonNull
  public final TextView tvWarningText;

  /**
   * Callers cannot construct this directly; bind supplies every view only after confirming none is
   * null.
   */
  private ActivityTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnConfirm,
      @NonNull EditText etAmount, @NonNull ImageView ivBack, @NonNull ImageView ivSwap,
      @NonNull LinearLayout llDestinationPicker, @NonNull LinearLayout llWarningBox,
      @NonNull TextView tvAll, @NonNull TextView tvAvailableBalance,
      @NonNull TextView tvDestinationAccount, @NonNull TextView tvSourceAccount,
      @NonNull TextView tvWarningText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnConfirm = btnConfirm;
    this.etAmount = etAmount;
    this.ivBack = ivBack;
    this.ivSwap = ivSwap;
    this.llDestinationPicker = llDestinationPicker;
    this.llWarningBox = llWarningBox;
    this.tvAll = tvAll;
    this.tvAvailableBalance = tvAvailableBalance;
    this.tvDestinationAccount = tvDestinationAccount;
    this.tvSourceAccount = tvSourceAccount;
    this.tvWarningText = tvWarningText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams; attaching is done by the next step instead, so
    // inflate always returns the layout's own root for bind.
    View root = inflater.inflate(R.layout.activity_transfer, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransferBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any lookup jumps past the return with id set to that lookup's ID. For example,
    // if ll_warning_box were absent, the first six lookups pass and the seventh breaks out,
    // leaving id equal to R.id.ll_warning_box.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      // R.id values are shared across the whole app, so this is the same constant used for iv_back
      // in the other layouts; it only matches here because the search is limited to this root.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_swap;
      ImageView ivSwap = ViewBindings.findChildViewById(rootView, id);
      if (ivSwap == null) {
        break missingId;
      }

      id = R.id.ll_destination_picker;
      LinearLayout llDestinationPicker = ViewBindings.findChildViewById(rootView, id);
      if (llDestinationPicker == null) {
        break missingId;
      }

      id = R.id.ll_warning_box;
      LinearLayout llWarningBox = ViewBindings.findChildViewById(rootView, id);
      if (llWarningBox == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_available_balance;
      TextView tvAvailableBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableBalance == null) {
        break missingId;
      }

      id = R.id.tv_destination_account;
      TextView tvDestinationAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinationAccount == null) {
        break missingId;
      }

      id = R.id.tv_source_account;
      TextView tvSourceAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceAccount == null) {
        break missingId;
      }

      id = R.id.tv_warning_text;
      TextView tvWarningText = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningText == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout, and a different root type
      // throws ClassCastException here.
      return new ActivityTransferBinding((ConstraintLayout) rootView, appBarLayout, btnConfirm,
          etAmount, ivBack, ivSwap, llDestinationPicker, llWarningBox, tvAll, tvAvailableBalance,
          tvDestinationAccount, tvSourceAccount, tvWarningText);
    }
    // Converts the failing numeric ID into its resource name so the exception text identifies the
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
