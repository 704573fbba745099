/*
 * Gives typed, non-null references to the ten views of the bottom_sheet_order layout, whose root
 * is a LinearLayout. Both inflate methods end in bind, and bind can also be called on a view that
 * was inflated elsewhere. bind looks every view up by id in a fixed order and builds an instance
 * only when all of them were found, so no field of a live instance is null. If a view is missing,
 * it throws a NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class BottomSheetOrderBinding implements ViewBinding {
  /**
   * Root of the layout, which is the same view that was passed to bind, cast to LinearLayout. It
   * is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bsBtnConfirm;

  @NonNull
  public final CardView bsCardPaymentSaldo;

  @NonNull
  public final TextView bsDestination;

  @NonNull
  public final ImageView bsIvPaymentSaldoIcon;

  @NonNull
  public final TextView bsProductDesc;

  @NonNull
  public final TextView bsProductName;

  @NonNull
  public final TextView bsTotalPrice;

  @NonNull
  public final TextView bsTvPaymentSaldoBalance;

  @NonNull
  public final TextView bsTvPaymentSaldoLabel;

  @NonNull
  public final TextView idpelLabel;

  /**
   * The constructor is private so that bind is the only way to create an instance, which keeps the
   * rule that every view was checked as non-null before it was stored.
   */
  private BottomSheetOrderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bsBtnConfirm, @NonNull CardView bsCardPaymentSaldo,
      @NonNull TextView bsDestination, @NonNull ImageView bsIvPaymentSaldoIcon,
      @NonNull TextView bsProductDesc, @NonNull TextView bsProductName,
      @NonNull TextView bsTotalPrice, @NonNull TextView bsTvPaymentSaldoBalance,
      @NonNull TextView bsTvPaymentSaldoLabel, @NonNull TextView idpelLabel) {
    this.rootView = rootView;
    this.bsBtnConfirm = bsBtnConfirm;
    this.bsCardPaymentSaldo = bsCardPaymentSaldo;
    this.bsDestination = bsDestination;
    this.bsIvPaymentSaldoIcon = bsIvPaymentSaldoIcon;
    this.bsProductDesc = bsProductDesc;
    this.bsProductName = bsProductName;
    this.bsTotalPrice = bsTotalPrice;
    this.bsTvPaymentSaldoBalance = bsTvPaymentSaldoBalance;
    this.bsTvPaymentSaldoLabel = bsTvPaymentSaldoLabel;
    this.idpelLabel = idpelLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with a null parent leaves the root detached and without layout params from a
   * container, so the caller must add it to a view tree.
   */
  @NonNull
  public static BottomSheetOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attachToRoot false so that the returned view is the layout root
    // and not parent, which is what bind expects. Parent is still passed so that the root gets
    // layout params suited to it.
    View root = inflater.inflate(R.layout.bottom_sheet_order, parent, false);
    // Attaching is done by hand instead. Parent must then be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    // Example: if bs_btn_confirm and bs_card_payment_saldo are found but bs_destination is not,
    // the block is left with id equal to R.id.bs_destination. The exception names that id, and the
    // seven later views are never looked up.
    missingId: {
      id = R.id.bs_btn_confirm;
      MaterialButton bsBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bsBtnConfirm == null) {
        break missingId;
      }

      id = R.id.bs_card_payment_saldo;
      CardView bsCardPaymentSaldo = ViewBindings.findChildViewById(rootView, id);
      if (bsCardPaymentSaldo == null) {
        break missingId;
      }

      id = R.id.bs_destination;
      TextView bsDestination = ViewBindings.findChildViewById(rootView, id);
      if (bsDestination == null) {
        break missingId;
      }

      id = R.id.bs_iv_payment_saldo_icon;
      ImageView bsIvPaymentSaldoIcon = ViewBindings.findChildViewById(rootView, id);
      if (bsIvPaymentSaldoIcon == null) {
        break missingId;
      }

      id = R.id.bs_product_desc;
      TextView bsProductDesc = ViewBindings.findChildViewById(rootView, id);
      if (bsProductDesc == null) {
        break missingId;
      }

      id = R.id.bs_product_name;
      TextView bsProductName = ViewBindings.findChildViewById(rootView, id);
      if (bsProductName == null) {
        break missingId;
      }

      id = R.id.bs_total_price;
      TextView bsTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (bsTotalPrice == null) {
        break missingId;
      }

      id = R.id.bs_tv_payment_saldo_balance;
      TextView bsTvPaymentSaldoBalance = ViewBindings.findChildViewById(rootView, id);
      if (bsTvPaymentSaldoBalance == null) {
        break missingId;
      }

      id = R.id.bs_tv_payment_saldo_label;
      TextView bsTvPaymentSaldoLabel = ViewBindings.findChildViewById(rootView, id);
      if (bsTvPaymentSaldoLabel == null) {
        break missingId;
      }

      id = R.id.idpel_label;
      TextView idpelLabel = ViewBindings.findChildViewById(rootView, id);
      if (idpelLabel == null) {
        break missingId;
      }

      // This is reached only after all ten lookups succeeded. The cast throws a ClassCastException
      // if rootView is not a LinearLayout.
      return new BottomSheetOrderBinding((LinearLayout) rootView, bsBtnConfirm, bsCardPaymentSaldo,
          bsDestination, bsIvPaymentSaldoIcon, bsProductDesc, bsProductName, bsTotalPrice,
          bsTvPaymentSaldoBalance, bsTvPaymentSaldoLabel, idpelLabel);
    }
    // The numeric id is turned into its resource name so that the message shows the layout id and
    // not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
