/*
 * Wraps the rental vehicle card, rooted at a MaterialCardView, with typed fields for two
 * LinearLayouts and five text views. Both inflate overloads inflate item_rental_vehicle and pass
 * the root to bind; bind can also wrap a view a caller already has. bind looks up the seven
 * children by id in a fixed order and calls the private constructor only when all are present.
 * Otherwise it throws a NullPointerException carrying the resource name of the first missing id.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ItemRentalVehicleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout btnDeleteVehicle;

  @NonNull
  public final LinearLayout llDynamicRates;

  @NonNull
  public final TextView tvBrandModel;

  @NonNull
  public final TextView tvLicensePlate;

  @NonNull
  public final TextView tvRentalRate;

  @NonNull
  public final TextView tvStatusBadge;

  @NonNull
  public final TextView tvVehicleIcon;

  /**
   * Private; bind is the only path in, so every field is non-null once an instance exists.
   */
  private ItemRentalVehicleBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout btnDeleteVehicle, @NonNull LinearLayout llDynamicRates,
      @NonNull TextView tvBrandModel, @NonNull TextView tvLicensePlate,
      @NonNull TextView tvRentalRate, @NonNull TextView tvStatusBadge,
      @NonNull TextView tvVehicleIcon) {
    this.rootView = rootView;
    this.btnDeleteVehicle = btnDeleteVehicle;
    this.llDynamicRates = llDynamicRates;
    this.tvBrandModel = tvBrandModel;
    this.tvLicensePlate = tvLicensePlate;
    this.tvRentalRate = tvRentalRate;
    this.tvStatusBadge = tvStatusBadge;
    this.tvVehicleIcon = tvVehicleIcon;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRentalVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the returned root detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRentalVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the call returns this layout's root; attaching, when
    // requested, happens on the next lines.
    View root = inflater.inflate(R.layout.item_rental_vehicle, parent, false);
    if (attachToParent) {
      // parent is annotated nullable, but a true attachToParent with a null parent makes addView
      // throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRentalVehicleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a break leaves this block it still holds the id
    // that failed, which the code after the block reports.
    missingId: {
      id = R.id.btn_delete_vehicle;
      LinearLayout btnDeleteVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteVehicle == null) {
        break missingId;
      }

      id = R.id.ll_dynamic_rates;
      LinearLayout llDynamicRates = ViewBindings.findChildViewById(rootView, id);
      if (llDynamicRates == null) {
        break missingId;
      }

      id = R.id.tv_brand_model;
      TextView tvBrandModel = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandModel == null) {
        break missingId;
      }

      id = R.id.tv_license_plate;
      TextView tvLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (tvLicensePlate == null) {
        break missingId;
      }

      id = R.id.tv_rental_rate;
      TextView tvRentalRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRentalRate == null) {
        break missingId;
      }

      id = R.id.tv_status_badge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_icon;
      TextView tvVehicleIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleIcon == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView makes this cast throw ClassCastException rather than
      // the missing-view error.
      return new ItemRentalVehicleBinding((MaterialCardView) rootView, btnDeleteVehicle,
          llDynamicRates, tvBrandModel, tvLicensePlate, tvRentalRate, tvStatusBadge, tvVehicleIcon);
    }
    // getResourceName maps the integer id back to its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
