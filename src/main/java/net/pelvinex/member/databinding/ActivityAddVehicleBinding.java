/*
 * Gives typed access to the activity_add_vehicle layout, whose root is a CoordinatorLayout. Either
 * inflate overload creates the view tree and passes its root to bind. bind fetches twenty-two
 * children by id, checking each before the next, and constructs the binding only once none is
 * missing. A missing id ends binding with a NullPointerException naming it, and no partially
 * filled object is ever returned. After that the fields are fixed, and getRoot returns the same
 * root that was bound.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * Holds one reference per required view plus the root; nothing here sets text, visibility or
 * listeners on the child views, so all behaviour comes from whoever uses the fields.
 */
public final class ActivityAddVehicleBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the view given to bind, cast to CoordinatorLayout
   * after the last lookup.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnAddRateRow;

  @NonNull
  public final MaterialButton btnCancel;

  /**
   * Typed LinearLayout rather than a button class, so listeners set through this field attach to
   * the container view.
   */
  @NonNull
  public final LinearLayout btnCarTypeDropdown;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * The two CheckBox fields are separate views with no group tying them here, so nothing in this
   * class stops both from being checked at once.
   */
  @NonNull
  public final CheckBox cbMobil;

  @NonNull
  public final CheckBox cbMotor;

  @NonNull
  public final EditText etBrandModel;

  @NonNull
  public final EditText etEngineCapacity;

  @NonNull
  public final EditText etLicensePlate;

  @NonNull
  public final EditText etSeats;

  @NonNull
  public final EditText etYear;

  /**
   * Only the container is bound; any child rows placed in it at run time get no field here and
   * have to be reached through the container itself.
   */
  @NonNull
  public final LinearLayout llRatesContainer;

  @NonNull
  public final LinearLayout llSeatsContainer;

  /**
   * rbManual and rbMatic are bound on their own as well as through rgTransmission, so a caller can
   * read either a single button's checked state or the group's checked id.
   */
  @NonNull
  public final RadioButton rbManual;

  @NonNull
  public final RadioButton rbMatic;

  @NonNull
  public final RadioGroup rgTransmission;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCardSubtitle;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvLabelCc;

  @NonNull
  public final TextView tvSelectedCarType;

  /**
   * Called solely from bind with twenty-two views already confirmed non-null; the assignments just
   * store them.
   */
  private ActivityAddVehicleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull MaterialButton btnAddRateRow,
      @NonNull MaterialButton btnCancel, @NonNull LinearLayout btnCarTypeDropdown,
      @NonNull MaterialButton btnConfirm, @NonNull CheckBox cbMobil, @NonNull CheckBox cbMotor,
      @NonNull EditText etBrandModel, @NonNull EditText etEngineCapacity,
      @NonNull EditText etLicensePlate, @NonNull EditText etSeats, @NonNull EditText etYear,
      @NonNull LinearLayout llRatesContainer, @NonNull LinearLayout llSeatsContainer,
      @NonNull RadioButton rbManual, @NonNull RadioButton rbMatic,
      @NonNull RadioGroup rgTransmission, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCardSubtitle, @NonNull TextView tvCardTitle, @NonNull TextView tvLabelCc,
      @NonNull TextView tvSelectedCarType) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnAddRateRow = btnAddRateRow;
    this.btnCancel = btnCancel;
    this.btnCarTypeDropdown = btnCarTypeDropdown;
    this.btnConfirm = btnConfirm;
    this.cbMobil = cbMobil;
    this.cbMotor = cbMotor;
    this.etBrandModel = etBrandModel;
    this.etEngineCapacity = etEngineCapacity;
    this.etLicensePlate = etLicensePlate;
    this.etSeats = etSeats;
    this.etYear = etYear;
    this.llRatesContainer = llRatesContainer;
    this.llSeatsContainer = llSeatsContainer;
    this.rbManual = rbManual;
    this.rbMatic = rbMatic;
    this.rgTransmission = rgTransmission;
    this.toolbar = toolbar;
    this.tvCardSubtitle = tvCardSubtitle;
    this.tvCardTitle = tvCardTitle;
    this.tvLabelCc = tvLabelCc;
    this.tvSelectedCarType = tvSelectedCarType;
  }

  /**
   * Returns the root as CoordinatorLayout, the type fixed by the cast in bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): no parent supplies layout params, and the root is
   * left unattached.
   */
  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false yields the layout's own root, which bind needs; with
    // true, LayoutInflater would return parent instead. Because addView is called by hand, a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root whose descendants carry all these ids, such as one inflated elsewhere; each
   * findChildViewById call walks the children of rootView and returns null when the id is absent.
   */
  @NonNull
  public static ActivityAddVehicleBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the missing view can be named in the exception.
    int id;
    // Breaking out of this block is the only way to reach the throw below; the normal path returns
    // from inside it.
    missingId: {
      // Checks run alphabetically by field name, so with both app_bar and toolbar missing the
      // message names app_bar, the earlier lookup.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_add_rate_row;
      MaterialButton btnAddRateRow = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRateRow == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_car_type_dropdown;
      LinearLayout btnCarTypeDropdown = ViewBindings.findChildViewById(rootView, id);
      if (btnCarTypeDropdown == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cb_mobil;
      CheckBox cbMobil = ViewBindings.findChildViewById(rootView, id);
      if (cbMobil == null) {
        break missingId;
      }

      id = R.id.cb_motor;
      CheckBox cbMotor = ViewBindings.findChildViewById(rootView, id);
      if (cbMotor == null) {
        break missingId;
      }

      id = R.id.et_brand_model;
      EditText etBrandModel = ViewBindings.findChildViewById(rootView, id);
      if (etBrandModel == null) {
        break missingId;
      }

      id = R.id.et_engine_capacity;
      EditText etEngineCapacity = ViewBindings.findChildViewById(rootView, id);
      if (etEngineCapacity == null) {
        break missingId;
      }

      id = R.id.et_license_plate;
      EditText etLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (etLicensePlate == null) {
        break missingId;
      }

      id = R.id.et_seats;
      EditText etSeats = ViewBindings.findChildViewById(rootView, id);
      if (etSeats == null) {
        break missingId;
      }

      id = R.id.et_year;
      EditText etYear = ViewBindings.findChildViewById(rootView, id);
      if (etYear == null) {
        break missingId;
      }

      id = R.id.ll_rates_container;
      LinearLayout llRatesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRatesContainer == null) {
        break missingId;
      }

      id = R.id.ll_seats_container;
      LinearLayout llSeatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSeatsContainer == null) {
        break missingId;
      }

      id = R.id.rb_manual;
      RadioButton rbManual = ViewBindings.findChildViewById(rootView, id);
      if (rbManual == null) {
        break missingId;
      }

      id = R.id.rb_matic;
      RadioButton rbMatic = ViewBindings.findChildViewById(rootView, id);
      if (rbMatic == null) {
        break missingId;
      }

      id = R.id.rg_transmission;
      RadioGroup rgTransmission = ViewBindings.findChildViewById(rootView, id);
      if (rgTransmission == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_card_subtitle;
      TextView tvCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_label_cc;
      TextView tvLabelCc = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelCc == null) {
        break missingId;
      }

      id = R.id.tv_selected_car_type;
      TextView tvSelectedCarType = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCarType == null) {
        break missingId;
      }

      // A root that holds every id but is not a CoordinatorLayout gets past all checks and fails
      // here with ClassCastException.
      return new ActivityAddVehicleBinding((CoordinatorLayout) rootView, appBar, btnAddRateRow,
          btnCancel, btnCarTypeDropdown, btnConfirm, cbMobil, cbMotor, etBrandModel,
          etEngineCapacity, etLicensePlate, etSeats, etYear, llRatesContainer, llSeatsContainer,
          rbManual, rbMatic, rgTransmission, toolbar, tvCardSubtitle, tvCardTitle, tvLabelCc,
          tvSelectedCarType);
    }
    // Turns the numeric id into its resource name, e.g. net.pelvinex.member:id/toolbar, so the
    // message names the layout entry rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
