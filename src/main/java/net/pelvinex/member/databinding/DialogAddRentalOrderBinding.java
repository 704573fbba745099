/*
 * Binds the dialog_add_rental_order layout, rooted in a ScrollView, to thirteen typed fields: two
 * buttons, four text inputs, the three text input layouts, two radio buttons with their group, and
 * a Spinner. Callers reach bind through inflate or call it directly on an inflated view. bind
 * tries the thirteen ids in a fixed order and stops at the first one it cannot find, reporting
 * that id in a NullPointerException. So a returned instance always holds all thirteen views. The
 * til and et fields are looked up separately by their own ids, so each must exist in the layout
 * under its own name.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.pelvinex.member.R;

public final class DialogAddRentalOrderBinding implements ViewBinding {
  /**
   * The root is typed as a ScrollView so that getRoot returns it without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCancelOrder;

  @NonNull
  public final MaterialButton btnSaveOrder;

  @NonNull
  public final TextInputEditText etRenterIdentity;

  @NonNull
  public final TextInputEditText etRenterName;

  @NonNull
  public final TextInputEditText etRenterPhone;

  @NonNull
  public final TextInputEditText etTotalPrice;

  @NonNull
  public final RadioButton rbMember;

  @NonNull
  public final RadioButton rbNonMember;

  @NonNull
  public final RadioGroup rgRenterType;

  @NonNull
  public final Spinner spinnerVehicle;

  @NonNull
  public final TextInputLayout tilRenterIdentity;

  @NonNull
  public final TextInputLayout tilRenterName;

  @NonNull
  public final TextInputLayout tilRenterPhone;

  /**
   * The constructor is private so that every instance comes from bind, where each argument has
   * already been checked as non-null.
   */
  private DialogAddRentalOrderBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancelOrder, @NonNull MaterialButton btnSaveOrder,
      @NonNull TextInputEditText etRenterIdentity, @NonNull TextInputEditText etRenterName,
      @NonNull TextInputEditText etRenterPhone, @NonNull TextInputEditText etTotalPrice,
      @NonNull RadioButton rbMember, @NonNull RadioButton rbNonMember,
      @NonNull RadioGroup rgRenterType, @NonNull Spinner spinnerVehicle,
      @NonNull TextInputLayout tilRenterIdentity, @NonNull TextInputLayout tilRenterName,
      @NonNull TextInputLayout tilRenterPhone) {
    this.rootView = rootView;
    this.btnCancelOrder = btnCancelOrder;
    this.btnSaveOrder = btnSaveOrder;
    this.etRenterIdentity = etRenterIdentity;
    this.etRenterName = etRenterName;
    this.etRenterPhone = etRenterPhone;
    this.etTotalPrice = etTotalPrice;
    this.rbMember = rbMember;
    this.rbNonMember = rbNonMember;
    this.rgRenterType = rgRenterType;
    this.spinnerVehicle = spinnerVehicle;
    this.tilRenterIdentity = tilRenterIdentity;
    this.tilRenterName = tilRenterName;
    this.tilRenterPhone = tilRenterPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent, so the root stays detached and it is up to the caller
   * to place it.
   */
  @NonNull
  public static DialogAddRentalOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddRentalOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the ScrollView itself and not parent, which bind
    // relies on. Parent is still passed so that layout params are created for the root.
    View root = inflater.inflate(R.layout.dialog_add_rental_order, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddRentalOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    // Example: if the six buttons and text inputs and both radio buttons are found but
    // rg_renter_type is not, id stays R.id.rg_renter_type. The block is left before
    // spinner_vehicle and the three til views are looked up, and the message names rg_renter_type.
    missingId: {
      id = R.id.btn_cancel_order;
      MaterialButton btnCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelOrder == null) {
        break missingId;
      }

      id = R.id.btn_save_order;
      MaterialButton btnSaveOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveOrder == null) {
        break missingId;
      }

      id = R.id.et_renter_identity;
      TextInputEditText etRenterIdentity = ViewBindings.findChildViewById(rootView, id);
      if (etRenterIdentity == null) {
        break missingId;
      }

      id = R.id.et_renter_name;
      TextInputEditText etRenterName = ViewBindings.findChildViewById(rootView, id);
      if (etRenterName == null) {
        break missingId;
      }

      id = R.id.et_renter_phone;
      TextInputEditText etRenterPhone = ViewBindings.findChildViewById(rootView, id);
      if (etRenterPhone == null) {
        break missingId;
      }

      id = R.id.et_total_price;
      TextInputEditText etTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (etTotalPrice == null) {
        break missingId;
      }

      id = R.id.rb_member;
      RadioButton rbMember = ViewBindings.findChildViewById(rootView, id);
      if (rbMember == null) {
        break missingId;
      }

      id = R.id.rb_non_member;
      RadioButton rbNonMember = ViewBindings.findChildViewById(rootView, id);
      if (rbNonMember == null) {
        break missingId;
      }

      id = R.id.rg_renter_type;
      RadioGroup rgRenterType = ViewBindings.findChildViewById(rootView, id);
      if (rgRenterType == null) {
        break missingId;
      }

      id = R.id.spinner_vehicle;
      // The Spinner is only bound here; its adapter and items are not set in this class.
      Spinner spinnerVehicle = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVehicle == null) {
        break missingId;
      }

      id = R.id.til_renter_identity;
      TextInputLayout tilRenterIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tilRenterIdentity == null) {
        break missingId;
      }

      id = R.id.til_renter_name;
      TextInputLayout tilRenterName = ViewBindings.findChildViewById(rootView, id);
      if (tilRenterName == null) {
        break missingId;
      }

      id = R.id.til_renter_phone;
      TextInputLayout tilRenterPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilRenterPhone == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups succeeded. The cast throws
      // ClassCastException if rootView is not a ScrollView.
      return new DialogAddRentalOrderBinding((ScrollView) rootView, btnCancelOrder, btnSaveOrder,
          etRenterIdentity, etRenterName, etRenterPhone, etTotalPrice, rbMember, rbNonMember,
          rgRenterType, spinnerVehicle, tilRenterIdentity, tilRenterName, tilRenterPhone);
    }
    // The id is converted to its resource name so that the error message identifies the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
