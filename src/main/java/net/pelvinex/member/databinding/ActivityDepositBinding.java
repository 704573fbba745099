package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import net.pelvinex.member.R;

/**
 * Typed handles to the views of R.layout.activity_deposit that DepositActivity uses, plus the
 * ConstraintLayout root. bind is the only route to the private constructor, so every field is
 * non-null once an instance exists.
 */
public final class ActivityDepositBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvPaymentMethods;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvSaldoInfo;

  private ActivityDepositBinding(@NonNull ConstraintLayout rootView, @NonNull Chip chip100k,
      @NonNull Chip chip1m, @NonNull Chip chip200k, @NonNull Chip chip20k, @NonNull Chip chip500k,
      @NonNull Chip chip50k, @NonNull ChipGroup chipGroupQuickAmount, @NonNull EditText etAmount,
      @NonNull ImageView ivBack, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvPaymentMethods, @NonNull TextView tvError,
      @NonNull TextView tvSaldoInfo) {
    this.rootView = rootView;
    this.chip100k = chip100k;
    this.chip1m = chip1m;
    this.chip200k = chip200k;
    this.chip20k = chip20k;
    this.chip500k = chip500k;
    this.chip50k = chip50k;
    this.chipGroupQuickAmount = chipGroupQuickAmount;
    this.etAmount = etAmount;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.rvPaymentMethods = rvPaymentMethods;
    this.tvError = tvError;
    this.tvSaldoInfo = tvSaldoInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDepositBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDepositBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_deposit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDepositBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_payment_methods;
      RecyclerView rvPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (rvPaymentMethods == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_saldo_info;
      TextView tvSaldoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSaldoInfo == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityDepositBinding((ConstraintLayout) rootView, chip100k, chip1m, chip200k,
          chip20k, chip500k, chip50k, chipGroupQuickAmount, etAmount, ivBack, progressBar,
          rvPaymentMethods, tvError, tvSaldoInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
