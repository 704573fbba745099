/*
 * Binds the card layout for one rental order, holding typed references to its complete-order
 * button and seven text views so callers avoid repeated id lookups. A caller gets an instance from
 * either inflate overload, which builds the view tree from item_rental_order and hands it to bind,
 * or calls bind directly on a view inflated elsewhere. bind resolves every child before the
 * constructor runs, so a finished binding never holds a null field. A layout lacking any listed id
 * throws instead of returning a partial binding.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ItemRentalOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnCompleteOrder;

  @NonNull
  public final TextView tvOrderStatusBadge;

  @NonNull
  public final TextView tvRentalDates;

  @NonNull
  public final TextView tvRenterName;

  @NonNull
  public final TextView tvRenterPhone;

  @NonNull
  public final TextView tvRenterTypeBadge;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvVehicleName;

  /**
   * Private so that instances come only from bind, after each of the eight child views has been
   * found.
   */
  private ItemRentalOrderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnCompleteOrder, @NonNull TextView tvOrderStatusBadge,
      @NonNull TextView tvRentalDates, @NonNull TextView tvRenterName,
      @NonNull TextView tvRenterPhone, @NonNull TextView tvRenterTypeBadge,
      @NonNull TextView tvTotalPrice, @NonNull TextView tvVehicleName) {
    this.rootView = rootView;
    this.btnCompleteOrder = btnCompleteOrder;
    this.tvOrderStatusBadge = tvOrderStatusBadge;
    this.tvRentalDates = tvRentalDates;
    this.tvRenterName = tvRenterName;
    this.tvRenterPhone = tvRenterPhone;
    this.tvRenterTypeBadge = tvRenterTypeBadge;
    this.tvTotalPrice = tvTotalPrice;
    this.tvVehicleName = tvVehicleName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRentalOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRentalOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is wanted, because the inflater would
    // otherwise return the parent rather than the layout root; a non-null parent still supplies
    // the root's layout params.
    View root = inflater.inflate(R.layout.item_rental_order, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here, so a
      // parent is required whenever attaching is asked for.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRentalOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so breaking out of this labeled block leaves id
    // holding the first view not found in the order listed; views after it are not checked.
    missingId: {
      id = R.id.btn_complete_order;
      MaterialButton btnCompleteOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleteOrder == null) {
        break missingId;
      }

      id = R.id.tv_order_status_badge;
      TextView tvOrderStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatusBadge == null) {
        break missingId;
      }

      id = R.id.tv_rental_dates;
      TextView tvRentalDates = ViewBindings.findChildViewById(rootView, id);
      if (tvRentalDates == null) {
        break missingId;
      }

      id = R.id.tv_renter_name;
      TextView tvRenterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRenterName == null) {
        break missingId;
      }

      id = R.id.tv_renter_phone;
      TextView tvRenterPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvRenterPhone == null) {
        break missingId;
      }

      id = R.id.tv_renter_type_badge;
      TextView tvRenterTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRenterTypeBadge == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_name;
      TextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a MaterialCardView.
      return new ItemRentalOrderBinding((MaterialCardView) rootView, btnCompleteOrder,
          tvOrderStatusBadge, tvRentalDates, tvRenterName, tvRenterPhone, tvRenterTypeBadge,
          tvTotalPrice, tvVehicleName);
    }
    // Turns the numeric id into its readable resource name (package, type and entry) so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
