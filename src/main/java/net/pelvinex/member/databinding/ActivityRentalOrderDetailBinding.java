/*
 * Holds typed references to the views with IDs in the rental order detail layout, so a screen can
 * reach its toolbar, three action buttons, overdue warning card, image and detail text fields
 * without repeated lookups. Both inflate overloads funnel into bind, which looks up the twenty
 * required child views in a fixed order and builds an instance only when every one is found. All
 * fields are final and set once in the private constructor, so a binding never changes which views
 * it points to. getRoot hands back the CoordinatorLayout the tree was bound from, which is the
 * view to display.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ActivityRentalOrderDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as CoordinatorLayout because bind casts
   * the bound root to that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * The three buttons below are plain references; any click handling is attached by whoever holds
   * the binding.
   */
  @NonNull
  public final MaterialButton btnChatWhatsapp;

  @NonNull
  public final MaterialButton btnCompleteRental;

  @NonNull
  public final MaterialButton btnContinuePayment;

  @NonNull
  public final MaterialCardView cardOverdueWarning;

  @NonNull
  public final ImageView ivDetailKtpPhoto;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDetailEndDatetime;

  @NonNull
  public final TextView tvDetailLateFee;

  @NonNull
  public final TextView tvDetailNotes;

  @NonNull
  public final TextView tvDetailRenterName;

  @NonNull
  public final TextView tvDetailRenterNik;

  @NonNull
  public final TextView tvDetailRenterPhone;

  @NonNull
  public final TextView tvDetailStartDatetime;

  @NonNull
  public final TextView tvDetailTotalPrice;

  @NonNull
  public final TextView tvDetailVehicleBrand;

  @NonNull
  public final TextView tvDetailVehicleSpecs;

  @NonNull
  public final TextView tvOrderStatusBadge;

  @NonNull
  public final TextView tvOverdueDetailText;

  @NonNull
  public final TextView tvPaymentStatusBadge;

  /**
   * Private, so the only way to get an instance is through bind, which passes only non-null views
   * found in the tree.
   */
  private ActivityRentalOrderDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull MaterialButton btnChatWhatsapp,
      @NonNull MaterialButton btnCompleteRental, @NonNull MaterialButton btnContinuePayment,
      @NonNull MaterialCardView cardOverdueWarning, @NonNull ImageView ivDetailKtpPhoto,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvDetailEndDatetime,
      @NonNull TextView tvDetailLateFee, @NonNull TextView tvDetailNotes,
      @NonNull TextView tvDetailRenterName, @NonNull TextView tvDetailRenterNik,
      @NonNull TextView tvDetailRenterPhone, @NonNull TextView tvDetailStartDatetime,
      @NonNull TextView tvDetailTotalPrice, @NonNull TextView tvDetailVehicleBrand,
      @NonNull TextView tvDetailVehicleSpecs, @NonNull TextView tvOrderStatusBadge,
      @NonNull TextView tvOverdueDetailText, @NonNull TextView tvPaymentStatusBadge) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnChatWhatsapp = btnChatWhatsapp;
    this.btnCompleteRental = btnCompleteRental;
    this.btnContinuePayment = btnContinuePayment;
    this.cardOverdueWarning = cardOverdueWarning;
    this.ivDetailKtpPhoto = ivDetailKtpPhoto;
    this.toolbar = toolbar;
    this.tvDetailEndDatetime = tvDetailEndDatetime;
    this.tvDetailLateFee = tvDetailLateFee;
    this.tvDetailNotes = tvDetailNotes;
    this.tvDetailRenterName = tvDetailRenterName;
    this.tvDetailRenterNik = tvDetailRenterNik;
    this.tvDetailRenterPhone = tvDetailRenterPhone;
    this.tvDetailStartDatetime = tvDetailStartDatetime;
    this.tvDetailTotalPrice = tvDetailTotalPrice;
    this.tvDetailVehicleBrand = tvDetailVehicleBrand;
    this.tvDetailVehicleSpecs = tvDetailVehicleSpecs;
    this.tvOrderStatusBadge = tvOrderStatusBadge;
    this.tvOverdueDetailText = tvOverdueDetailText;
    this.tvPaymentStatusBadge = tvPaymentStatusBadge;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root has no parent and the caller must place
   * it in a container itself.
   */
  @NonNull
  public static ActivityRentalOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRentalOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attaching is always false here, so the inflater can use the parent
    // for the root's layout params while still returning the inflated root itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_rental_order_detail, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required view is missing the exception is thrown with
    // the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRentalOrderDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found; the block's last statement returns, so the code after it runs only after a break.
    missingId: {
      // The lookup searches inside rootView, and the check order decides which ID is reported: if
      // both app_bar and toolbar were absent, app_bar would be named because it is checked first.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_chat_whatsapp;
      MaterialButton btnChatWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnChatWhatsapp == null) {
        break missingId;
        }

      id = R.id.btn_complete_rental;
      MaterialButton btnCompleteRental = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleteRental == null) {
        break missingId;
        }

      id = R.id.btn_continue_payment;
      MaterialButton btnContinuePayment = ViewBindings.findChildViewById(rootView, id);
      if (btnContinuePayment == null) {
        break missingId;
        }

      id = R.id.card_overdue_warning;
      MaterialCardView cardOverdueWarning = ViewBindings.findChildViewById(rootView, id);
      if (cardOverdueWarning == null) {
        break missingId;
        }

      id = R.id.iv_detail_ktp_photo;
      ImageView ivDetailKtpPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailKtpPhoto == null) {
        break missingId;
        }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
        }

      id = R.id.tv_detail_end_datetime;
      TextView tvDetailEndDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailEndDatetime == null) {
        break missingId;
        }

      id = R.id.tv_detail_late_fee;
      TextView tvDetailLateFee = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailLateFee == null) {
        break missingId;
        }

      id = R.id.tv_detail_notes;
      TextView tvDetailNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailNotes == null) {
        break missingId;
        }

      id = R.id.tv_detail_renter_name;
      TextView tvDetailRenterName = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailRenterName == null) {
        break missingId;
        }

      id = R.id.tv_detail_renter_nik;
      TextView tvDetailRenterNik = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailRenterNik == null) {
        break missingId;
        }

      id = R.id.tv_detail_renter_phone;
      TextView tvDetailRenterPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailRenterPhone == null) {
        break missingId;
        }

      id = R.id.tv_detail_start_datetime;
      TextView tvDetailStartDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailStartDatetime == null) {
        break missingId;
        }

      id = R.id.tv_detail_total_price;
      TextView tvDetailTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTotalPrice == null) {
        break missingId;
        }

      id = R.id.tv_detail_vehicle_brand;
      TextView tvDetailVehicleBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailVehicleBrand == null) {
        break missingId;
        }

      id = R.id.tv_detail_vehicle_specs;
      TextView tvDetailVehicleSpecs = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailVehicleSpecs == null) {
        break missingId;
        }

      id = R.id.tv_order_status_badge;
      TextView tvOrderStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatusBadge == null) {
        break missingId;
        }

      id = R.id.tv_overdue_detail_text;
      TextView tvOverdueDetailText = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdueDetailText == null) {
        break missingId;
        }

      id = R.id.tv_payment_status_badge;
      TextView tvPaymentStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatusBadge == null) {
        break missingId;
        }

      // Reached only when all twenty lookups succeeded; the cast requires the bound root to be a
      // CoordinatorLayout, otherwise a ClassCastException is thrown here.
      return new ActivityRentalOrderDetailBinding((CoordinatorLayout) rootView, appBar,
          btnChatWhatsapp, btnCompleteRental, btnContinuePayment, cardOverdueWarning,
          ivDetailKtpPhoto, toolbar, tvDetailEndDatetime, tvDetailLateFee, tvDetailNotes,
          tvDetailRenterName, tvDetailRenterNik, tvDetailRenterPhone, tvDetailStartDatetime,
          tvDetailTotalPrice, tvDetailVehicleBrand, tvDetailVehicleSpecs, tvOrderStatusBadge,
          tvOverdueDetailText, tvPaymentStatusBadge);
    }
    // Turns the numeric ID into its resource name in package:type/entry form, so a missing
    // tv_detail_notes view is reported by that name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind therefore never returns null: callers get either a complete binding or this exception
    // naming the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
