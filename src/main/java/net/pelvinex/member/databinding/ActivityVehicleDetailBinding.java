/*
 * Gives typed, final references to the views of the activity_vehicle_detail layout, so callers
 * reach them without id lookups or casts. Either inflate overload builds the tree and passes its
 * root to bind, which finds thirteen views by id and hands them, with the root, to the private
 * constructor. bind can also take a tree that was inflated elsewhere. A missing view stops
 * construction with an exception that names the first absent id in lookup order, and the fields
 * are set once, so an instance stays tied to one tree.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

/**
 * Only bind creates instances, since the constructor is private, so every field is a view found in
 * the tree that getRoot returns.
 */
public final class ActivityVehicleDetailBinding implements ViewBinding {
  /**
   * Declared as CoordinatorLayout because bind casts the given root to that type; a root of
   * another type fails at that cast with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnDeleteVehicle;

  @NonNull
  public final LinearLayout llDetailDynamicRates;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDetailBrandModel;

  @NonNull
  public final TextView tvDetailCc;

  @NonNull
  public final TextView tvDetailLicensePlate;

  @NonNull
  public final TextView tvDetailSeats;

  @NonNull
  public final TextView tvDetailStatusBadge;

  @NonNull
  public final TextView tvDetailTransmission;

  @NonNull
  public final TextView tvDetailType;

  @NonNull
  public final TextView tvDetailVehicleIcon;

  @NonNull
  public final TextView tvDetailYear;

  private ActivityVehicleDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull MaterialButton btnDeleteVehicle,
      @NonNull LinearLayout llDetailDynamicRates, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvDetailBrandModel, @NonNull TextView tvDetailCc,
      @NonNull TextView tvDetailLicensePlate, @NonNull TextView tvDetailSeats,
      @NonNull TextView tvDetailStatusBadge, @NonNull TextView tvDetailTransmission,
      @NonNull TextView tvDetailType, @NonNull TextView tvDetailVehicleIcon,
      @NonNull TextView tvDetailYear) {
    // There are no null checks here, because bind reaches the constructor only after every lookup
    // has returned a view.
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnDeleteVehicle = btnDeleteVehicle;
    this.llDetailDynamicRates = llDetailDynamicRates;
    this.toolbar = toolbar;
    this.tvDetailBrandModel = tvDetailBrandModel;
    this.tvDetailCc = tvDetailCc;
    this.tvDetailLicensePlate = tvDetailLicensePlate;
    this.tvDetailSeats = tvDetailSeats;
    this.tvDetailStatusBadge = tvDetailStatusBadge;
    this.tvDetailTransmission = tvDetailTransmission;
    this.tvDetailType = tvDetailType;
    this.tvDetailVehicleIcon = tvDetailVehicleIcon;
    this.tvDetailYear = tvDetailYear;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent,
    // while attachment is left to the step below.
    View root = inflater.inflate(R.layout.activity_vehicle_detail, parent, false);
    if (attachToParent) {
      // parent is used directly here, so it must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the shared throw below, with id still set to the
    // view just sought; reaching the return means all thirteen were found. Because the first null
    // wins, the order of these lookups decides which id is reported: if both toolbar and
    // tv_detail_year are absent, the break happens at toolbar and only toolbar is named.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches the views beneath rootView and returns null instead of throwing
      // when none has the id. The result is cast to the declared type on assignment, so a view of
      // another class fails here.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_delete_vehicle;
      MaterialButton btnDeleteVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteVehicle == null) {
        break missingId;
      }

      id = R.id.ll_detail_dynamic_rates;
      LinearLayout llDetailDynamicRates = ViewBindings.findChildViewById(rootView, id);
      if (llDetailDynamicRates == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_detail_brand_model;
      TextView tvDetailBrandModel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailBrandModel == null) {
        break missingId;
      }

      id = R.id.tv_detail_cc;
      TextView tvDetailCc = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailCc == null) {
        break missingId;
      }

      id = R.id.tv_detail_license_plate;
      TextView tvDetailLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailLicensePlate == null) {
        break missingId;
      }

      id = R.id.tv_detail_seats;
      TextView tvDetailSeats = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSeats == null) {
        break missingId;
      }

      id = R.id.tv_detail_status_badge;
      TextView tvDetailStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailStatusBadge == null) {
        break missingId;
      }

      id = R.id.tv_detail_transmission;
      TextView tvDetailTransmission = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTransmission == null) {
        break missingId;
      }

      id = R.id.tv_detail_type;
      TextView tvDetailType = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailType == null) {
        break missingId;
      }

      id = R.id.tv_detail_vehicle_icon;
      TextView tvDetailVehicleIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailVehicleIcon == null) {
        break missingId;
      }

      id = R.id.tv_detail_year;
      TextView tvDetailYear = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailYear == null) {
        break missingId;
      }

      return new ActivityVehicleDetailBinding((CoordinatorLayout) rootView, appBar,
          btnDeleteVehicle, llDetailDynamicRates, toolbar, tvDetailBrandModel, tvDetailCc,
          tvDetailLicensePlate, tvDetailSeats, tvDetailStatusBadge, tvDetailTransmission,
          tvDetailType, tvDetailVehicleIcon, tvDetailYear);
    }
    // This line is reached only by a break, so id is the one whose lookup failed; getResourceName
    // turns that integer into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without tv_detail_year yields a NullPointerException whose message
    // ends in id/tv_detail_year.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
