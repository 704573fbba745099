/*
 * Exposes the six views of the item_transaction layout, one status image and five text fields, as
 * typed references. Either inflate overload creates the tree and hands it to bind. bind checks
 * each child in turn and returns a binding only when all six are present; otherwise it throws,
 * naming the first missing child. No state is held beyond the view references.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class ItemTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvStatus;

  private ItemTransactionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStatusIcon,
      @NonNull TextView tvDate, @NonNull TextView tvDestination, @NonNull TextView tvPrice,
      @NonNull TextView tvProductName, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivStatusIcon = ivStatusIcon;
    this.tvDate = tvDate;
    this.tvDestination = tvDestination;
    this.tvPrice = tvPrice;
    this.tvProductName = tvProductName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the inflater never attaches here, so root is the row
    // itself whether or not it is added below.
    View root = inflater.inflate(R.layout.item_transaction, parent, false);
    if (attachToParent) {
      // Reached with a null parent only if the caller sets attachToParent true without one, which
      // throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Six lookups in id-name order: iv_status_icon, tv_date, tv_destination, tv_price,
      // tv_product_name, tv_status. If tv_price and tv_status are both missing, the exception
      // names tv_price, since the break fires at the first gap.
      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_destination;
      TextView tvDestination = ViewBindings.findChildViewById(rootView, id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Every argument has passed its null check, so each public field is set.
      return new ItemTransactionBinding((LinearLayout) rootView, ivStatusIcon, tvDate,
          tvDestination, tvPrice, tvProductName, tvStatus);
    }
    // The name comes from the id that was last assigned before the break, in package:type/name
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
