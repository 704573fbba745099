/*
 * Binds the views of the rental-order entry layout into a typed holder, so callers reach each
 * widget through a final field instead of repeated lookups by id. Callers start with inflate,
 * which builds the view tree from the layout resource and passes its root to bind. bind looks up
 * thirty child views by id in a fixed order and builds the holder only when every one is found;
 * otherwise it throws, naming the first id it could not find. The holder keeps the root privately
 * and hands it out through getRoot, which is the view an activity or parent uses as its content.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

/**
 * Instances are immutable once built: every field is final and set once in the private
 * constructor, so the only way to get one is through bind or one of the inflate overloads.
 */
public final class ActivityAddRentalOrderBinding implements ViewBinding {
   /**
    * Each public field points at a view inside the tree under rootView, and none of them is ever
    * null, because bind only calls the constructor after every lookup returned a view.
    */
   public final AppBarLayout appBar;
   public final MaterialButton btnCancel;
   public final MaterialButton btnConfirm;
   public final MaterialButton btnPickKtpPhoto;
   public final MaterialButton btnSelectStartDatetime;
   public final MaterialButton btnTakeKtpPhoto;
   public final EditText etDuration;
   public final EditText etLateFee;
   public final EditText etNotes;
   public final EditText etRenterName;
   public final EditText etRenterNik;
   public final EditText etRenterPhone;
   public final EditText etTotalPrice;
   public final ImageView ivKtpPreview;
   public final LinearLayout llMemberSearchContainer;
   /**
    * The three payment radio buttons belong to rgPaymentStatus and the two renter-type buttons to
    * rgRenterType, by their names; the binding stores buttons and groups separately and does not
    * check which group a button sits in.
    */
   public final RadioButton rbDp;
   public final RadioButton rbMember;
   public final RadioButton rbNonMember;
   public final RadioButton rbPaid;
   public final RadioButton rbUnpaid;
   public final RadioGroup rgPaymentStatus;
   public final RadioGroup rgRenterType;
   /**
    * All four spinners are stored as plain Spinner references; their adapters and selection
    * listeners are not set here and must be attached by the code that uses the binding.
    */
   public final Spinner spinnerDurationUnit;
   public final Spinner spinnerMemberSearch;
   public final Spinner spinnerPaymentMethod;
   public final Spinner spinnerVehicle;
   public final SwitchCompat switchEnableReminder;
   public final MaterialToolbar toolbar;
   public final TextView tvCalculatedEndDatetime;
   public final TextView tvVehicleRateInfo;
   /**
    * Kept private and typed as CoordinatorLayout because bind casts the inflated root to that
    * type; callers read it only through getRoot.
    */
   private final CoordinatorLayout rootView;

   /**
    * Plain field assignment with no checks; bind has already done the null checks, so this
    * constructor assumes every argument is non-null.
    */
   private ActivityAddRentalOrderBinding(CoordinatorLayout rootView, AppBarLayout appBar, MaterialButton btnCancel, MaterialButton btnConfirm, MaterialButton btnPickKtpPhoto, MaterialButton btnSelectStartDatetime, MaterialButton btnTakeKtpPhoto, EditText etDuration, EditText etLateFee, EditText etNotes, EditText etRenterName, EditText etRenterNik, EditText etRenterPhone, EditText etTotalPrice, ImageView ivKtpPreview, LinearLayout llMemberSearchContainer, RadioButton rbDp, RadioButton rbMember, RadioButton rbNonMember, RadioButton rbPaid, RadioButton rbUnpaid, RadioGroup rgPaymentStatus, RadioGroup rgRenterType, Spinner spinnerDurationUnit, Spinner spinnerMemberSearch, Spinner spinnerPaymentMethod, Spinner spinnerVehicle, SwitchCompat switchEnableReminder, MaterialToolbar toolbar, TextView tvCalculatedEndDatetime, TextView tvVehicleRateInfo) {
      this.rootView = rootView;
      this.appBar = appBar;
      this.btnCancel = btnCancel;
      this.btnConfirm = btnConfirm;
      this.btnPickKtpPhoto = btnPickKtpPhoto;
      this.btnSelectStartDatetime = btnSelectStartDatetime;
      this.btnTakeKtpPhoto = btnTakeKtpPhoto;
      this.etDuration = etDuration;
      this.etLateFee = etLateFee;
      this.etNotes = etNotes;
      this.etRenterName = etRenterName;
      this.etRenterNik = etRenterNik;
      this.etRenterPhone = etRenterPhone;
      this.etTotalPrice = etTotalPrice;
      this.ivKtpPreview = ivKtpPreview;
      this.llMemberSearchContainer = llMemberSearchContainer;
      this.rbDp = rbDp;
      this.rbMember = rbMember;
      this.rbNonMember = rbNonMember;
      this.rbPaid = rbPaid;
      this.rbUnpaid = rbUnpaid;
      this.rgPaymentStatus = rgPaymentStatus;
      this.rgRenterType = rgRenterType;
      this.spinnerDurationUnit = spinnerDurationUnit;
      this.spinnerMemberSearch = spinnerMemberSearch;
      this.spinnerPaymentMethod = spinnerPaymentMethod;
      this.spinnerVehicle = spinnerVehicle;
      this.switchEnableReminder = switchEnableReminder;
      this.toolbar = toolbar;
      this.tvCalculatedEndDatetime = tvCalculatedEndDatetime;
      this.tvVehicleRateInfo = tvVehicleRateInfo;
   }

   /**
    * Control flows through one nested if per view: each level looks up one id, and only a non-null
    * result lets the next lookup run, so the first missing view cuts the chain and falls through
    * to the throw below. For a tree missing both et_notes and toolbar, the chain stops at et_notes
    * and toolbar is never looked up.
    */
   public static ActivityAddRentalOrderBinding bind(View rootView) {
      // id is reassigned before each lookup and never after a failure, so when control leaves the
      // nest it still holds the id of the view that was not found; the error message depends on
      // this ordering.
      int id = R.id.app_bar;
      // findChildViewById returns null when no descendant with this id exists, and the result is
      // then cast to the expected widget type; a view of the wrong class under this id would raise
      // a ClassCastException here rather than the missing-view error.
      AppBarLayout appBar = (AppBarLayout)ViewBindings.findChildViewById(rootView, id);
      if (appBar != null) {
         id = R.id.btn_cancel;
         MaterialButton btnCancel = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
         if (btnCancel != null) {
            id = R.id.btn_confirm;
            MaterialButton btnConfirm = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm != null) {
               id = R.id.btn_pick_ktp_photo;
               MaterialButton btnPickKtpPhoto = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
               if (btnPickKtpPhoto != null) {
                  id = R.id.btn_select_start_datetime;
                  MaterialButton btnSelectStartDatetime = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                  if (btnSelectStartDatetime != null) {
                     id = R.id.btn_take_ktp_photo;
                     MaterialButton btnTakeKtpPhoto = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                     if (btnTakeKtpPhoto != null) {
                        id = R.id.et_duration;
                        EditText etDuration = (EditText)ViewBindings.findChildViewById(rootView, id);
                        if (etDuration != null) {
                           id = R.id.et_late_fee;
                           EditText etLateFee = (EditText)ViewBindings.findChildViewById(rootView, id);
                           if (etLateFee != null) {
                              // Worked case: if the layout lacks et_notes, id becomes
                              // R.id.et_notes here, the lookup below returns null, the if after it
                              // fails, and every enclosing block is skipped, so the message names
                              // et_notes even though the later views were never checked.
                              id = R.id.et_notes;
                              EditText etNotes = (EditText)ViewBindings.findChildViewById(rootView, id);
                              if (etNotes != null) {
                                 id = R.id.et_renter_name;
                                 EditText etRenterName = (EditText)ViewBindings.findChildViewById(rootView, id);
                                 if (etRenterName != null) {
                                    id = R.id.et_renter_nik;
                                    EditText etRenterNik = (EditText)ViewBindings.findChildViewById(rootView, id);
                                    if (etRenterNik != null) {
                                       id = R.id.et_renter_phone;
                                       EditText etRenterPhone = (EditText)ViewBindings.findChildViewById(rootView, id);
                                       if (etRenterPhone != null) {
                                          id = R.id.et_total_price;
                                          EditText etTotalPrice = (EditText)ViewBindings.findChildViewById(rootView, id);
                                          if (etTotalPrice != null) {
                                             id = R.id.iv_ktp_preview;
                                             ImageView ivKtpPreview = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                             if (ivKtpPreview != null) {
                                                id = R.id.ll_member_search_container;
                                                LinearLayout llMemberSearchContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                if (llMemberSearchContainer != null) {
                                                   id = R.id.rb_dp;
                                                   RadioButton rbDp = (RadioButton)ViewBindings.findChildViewById(rootView, id);
                                                   if (rbDp != null) {
                                                      id = R.id.rb_member;
                                                      RadioButton rbMember = (RadioButton)ViewBindings.findChildViewById(rootView, id);
                                                      if (rbMember != null) {
                                                         id = R.id.rb_non_member;
                                                         RadioButton rbNonMember = (RadioButton)ViewBindings.findChildViewById(rootView, id);
                                                         if (rbNonMember != null) {
                                                            id = R.id.rb_paid;
                                                            RadioButton rbPaid = (RadioButton)ViewBindings.findChildViewById(rootView, id);
                                                            if (rbPaid != null) {
                                                               id = R.id.rb_unpaid;
                                                               RadioButton rbUnpaid = (RadioButton)ViewBindings.findChildViewById(rootView, id);
                                                               if (rbUnpaid != null) {
                                                                  id = R.id.rg_payment_status;
                                                                  RadioGroup rgPaymentStatus = (RadioGroup)ViewBindings.findChildViewById(rootView, id);
                                                                  if (rgPaymentStatus != null) {
                                                                     id = R.id.rg_renter_type;
                                                                     RadioGroup rgRenterType = (RadioGroup)ViewBindings.findChildViewById(rootView, id);
                                                                     if (rgRenterType != null) {
                                                                        id = R.id.spinner_duration_unit;
                                                                        Spinner spinnerDurationUnit = (Spinner)ViewBindings.findChildViewById(rootView, id);
                                                                        if (spinnerDurationUnit != null) {
                                                                           id = R.id.spinner_member_search;
                                                                           Spinner spinnerMemberSearch = (Spinner)ViewBindings.findChildViewById(rootView, id);
                                                                           if (spinnerMemberSearch != null) {
                                                                              id = R.id.spinner_payment_method;
                                                                              Spinner spinnerPaymentMethod = (Spinner)ViewBindings.findChildViewById(rootView, id);
                                                                              if (spinnerPaymentMethod != null) {
                                                                                 id = R.id.spinner_vehicle;
                                                                                 Spinner spinnerVehicle = (Spinner)ViewBindings.findChildViewById(rootView, id);
                                                                                 if (spinnerVehicle != null) {
                                                                                    id = R.id.switch_enable_reminder;
                                                                                    SwitchCompat switchEnableReminder = (SwitchCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                    if (switchEnableReminder != null) {
                                                                                       id = R.id.toolbar;
                                                                                       MaterialToolbar toolbar = (MaterialToolbar)ViewBindings.findChildViewById(rootView, id);
                                                                                       if (toolbar != null) {
                                                                                          id = R.id.tv_calculated_end_datetime;
                                                                                          TextView tvCalculatedEndDatetime = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                          if (tvCalculatedEndDatetime != null) {
                                                                                             id = R.id.tv_vehicle_rate_info;
                                                                                             TextView tvVehicleRateInfo = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                             if (tvVehicleRateInfo != null) {
                                                                                                // Reached only when all thirty lookups succeeded.
                                                                                                // The root itself is cast to CoordinatorLayout, so
                                                                                                // passing a view of another type to bind fails with
                                                                                                // a ClassCastException at this point, after every
                                                                                                // child was found.
                                                                                                return new ActivityAddRentalOrderBinding((CoordinatorLayout)rootView, appBar, btnCancel, btnConfirm, btnPickKtpPhoto, btnSelectStartDatetime, btnTakeKtpPhoto, etDuration, etLateFee, etNotes, etRenterName, etRenterNik, etRenterPhone, etTotalPrice, ivKtpPreview, llMemberSearchContainer, rbDp, rbMember, rbNonMember, rbPaid, rbUnpaid, rgPaymentStatus, rgRenterType, spinnerDurationUnit, spinnerMemberSearch, spinnerPaymentMethod, spinnerVehicle, switchEnableReminder, toolbar, tvCalculatedEndDatetime, tvVehicleRateInfo);
                                                                                             }
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // id holds the first view that could not be found
      String missingId = rootView.getResources().getResourceName(id);
      // getResourceName turns the numeric id into its full resource name, in the
      // package:type/entry form, so the message names the missing view rather than a raw number.
      // Throwing here means a layout that has lost a required view fails at bind time instead of
      // surfacing later as a null field.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Shortcut for callers with no parent, such as an activity that passes getRoot to
    * setContentView; it inflates without a parent and without attaching, so the layout's root
    * layout parameters are not resolved against any container.
    */
   public static ActivityAddRentalOrderBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   /**
    * When parent is non-null its layout parameters are used to inflate the root. A non-null parent
    * is required when attachToParent is true, since addView is called on it.
    */
   public static ActivityAddRentalOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false here so that inflate returns the layout's own root view
      // rather than the parent; bind needs that root, and attachment is handled separately below
      // when asked for.
      View root = inflater.inflate(R.layout.activity_add_rental_order, parent, false);
      // Attaching manually after inflation keeps the returned root the same view whether or not it
      // was added to the parent, so bind always receives the CoordinatorLayout from the layout
      // file.
      if (attachToParent) {
         parent.addView(root);
      }

      // Every view is resolved once at this point; if the inflated layout lacks any required id,
      // bind throws, and when attachToParent was true the root has already been added to the
      // parent before that exception is raised.
      return bind(root);
   }

   /**
    * Satisfies the ViewBinding contract by returning the root stored at bind time; it is the same
    * object passed to bind, narrowed to CoordinatorLayout, so callers can use it directly as
    * content or as a child without another lookup.
    */
   @Override
   public CoordinatorLayout getRoot() {
      return this.rootView;
   }
}
