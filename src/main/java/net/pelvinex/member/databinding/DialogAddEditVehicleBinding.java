/*
 * Binds the dialog_add_edit_vehicle layout, whose root is a ScrollView, to nine typed fields: two
 * buttons, four text inputs, two radio buttons and their radio group. A view from inflate or from
 * elsewhere goes through bind, which checks each id in turn and returns an instance only when all
 * nine views exist. A missing view stops the lookups at that point and raises a
 * NullPointerException that names its resource id.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.pelvinex.member.R;

public final class DialogAddEditVehicleBinding implements ViewBinding {
  /**
   * The root is kept as a ScrollView, so getRoot returns that type and callers need no cast from
   * View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText etBrandModel;

  @NonNull
  public final TextInputEditText etLicensePlate;

  @NonNull
  public final TextInputEditText etRatePerDay;

  @NonNull
  public final TextInputEditText etRatePerHour;

  @NonNull
  public final RadioButton rbMobil;

  @NonNull
  public final RadioButton rbMotor;

  @NonNull
  public final RadioGroup rgVehicleType;

  /**
   * The constructor only stores the views; bind has already checked each one for null before
   * calling it.
   */
  private DialogAddEditVehicleBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText etBrandModel, @NonNull TextInputEditText etLicensePlate,
      @NonNull TextInputEditText etRatePerDay, @NonNull TextInputEditText etRatePerHour,
      @NonNull RadioButton rbMobil, @NonNull RadioButton rbMotor, @NonNull RadioGroup rgVehicleType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etBrandModel = etBrandModel;
    this.etLicensePlate = etLicensePlate;
    this.etRatePerDay = etRatePerDay;
    this.etRatePerHour = etRatePerHour;
    this.rbMobil = rbMobil;
    this.rbMotor = rbMotor;
    this.rgVehicleType = rgVehicleType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddEditVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddEditVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that root is the layout's own ScrollView, the view bind
    // must cast. Passing parent still gives it matching layout params.
    View root = inflater.inflate(R.layout.dialog_add_edit_vehicle, parent, false);
    // Parent must be non-null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddEditVehicleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    // Example: if btn_cancel through et_rate_per_hour are found but rb_mobil is missing, the block
    // is left with id equal to R.id.rb_mobil. rb_motor and rg_vehicle_type are then never looked
    // up.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_brand_model;
      TextInputEditText etBrandModel = ViewBindings.findChildViewById(rootView, id);
      if (etBrandModel == null) {
        break missingId;
      }

      id = R.id.et_license_plate;
      TextInputEditText etLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (etLicensePlate == null) {
        break missingId;
      }

      id = R.id.et_rate_per_day;
      TextInputEditText etRatePerDay = ViewBindings.findChildViewById(rootView, id);
      if (etRatePerDay == null) {
        break missingId;
      }

      id = R.id.et_rate_per_hour;
      TextInputEditText etRatePerHour = ViewBindings.findChildViewById(rootView, id);
      if (etRatePerHour == null) {
        break missingId;
      }

      id = R.id.rb_mobil;
      RadioButton rbMobil = ViewBindings.findChildViewById(rootView, id);
      if (rbMobil == null) {
        break missingId;
      }

      id = R.id.rb_motor;
      RadioButton rbMotor = ViewBindings.findChildViewById(rootView, id);
      if (rbMotor == null) {
        break missingId;
      }

      id = R.id.rg_vehicle_type;
      RadioGroup rgVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (rgVehicleType == null) {
        break missingId;
      }

      // This cast throws ClassCastException if bind was handed a view whose root is not a
      // ScrollView.
      return new DialogAddEditVehicleBinding((ScrollView) rootView, btnCancel, btnSave,
          etBrandModel, etLicensePlate, etRatePerDay, etRatePerHour, rbMobil, rbMotor, rgVehicleType);
    }
    // The id is resolved to its resource name so that the error points at the layout entry and not
    // a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
