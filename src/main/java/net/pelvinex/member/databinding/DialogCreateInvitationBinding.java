/*
 * Gives typed access to the ten views of the dialog_create_invitation layout: two buttons, a
 * checkbox, two text inputs, two linear layouts, a spinner and two text views. Either inflate
 * overload builds the view tree and passes its root to bind. A caller can also call bind directly
 * with a root that is already inflated. bind looks up every child by id and builds the binding
 * through the private constructor only when all ten are found. Otherwise it throws, naming the
 * missing id. The fields are final, so a binding always points at the views it was built with.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class DialogCreateInvitationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final CheckBox cbMultiUse;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etWhatsapp;

  @NonNull
  public final LinearLayout llExpiredDate;

  @NonNull
  public final LinearLayout llPersonalInfo;

  @NonNull
  public final Spinner spMemberType;

  @NonNull
  public final TextView tvExpiredDate;

  @NonNull
  public final TextView tvMemberTypeInfo;

  private DialogCreateInvitationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnSubmit,
      @NonNull CheckBox cbMultiUse, @NonNull EditText etName, @NonNull EditText etWhatsapp,
      @NonNull LinearLayout llExpiredDate, @NonNull LinearLayout llPersonalInfo,
      @NonNull Spinner spMemberType, @NonNull TextView tvExpiredDate,
      @NonNull TextView tvMemberTypeInfo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.cbMultiUse = cbMultiUse;
    this.etName = etName;
    this.etWhatsapp = etWhatsapp;
    this.llExpiredDate = llExpiredDate;
    this.llPersonalInfo = llPersonalInfo;
    this.spMemberType = spMemberType;
    this.tvExpiredDate = tvExpiredDate;
    this.tvMemberTypeInfo = tvMemberTypeInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the caller must place getRoot() into a dialog
   * or view itself.
   */
  @NonNull
  public static DialogCreateInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attaching off. The root is added to parent afterwards only
   * when attachToParent is true. In that case parent must be non-null or addView throws a
   * NullPointerException. With a parent and attachToParent false, parent only supplies the root's
   * layout parameters.
   */
  @NonNull
  public static DialogCreateInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose tree holds all ten ids. The root itself must be a LinearLayout, or the
   * cast in the constructor call throws ClassCastException.
   */
  @NonNull
  public static DialogCreateInvitationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id kept in "id".
    int id;
    missingId: {
      // Lookups run in field order, so only the first absent view is reported. For example, if
      // et_name and sp_member_type are both missing, the message names et_name.
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cb_multi_use;
      CheckBox cbMultiUse = ViewBindings.findChildViewById(rootView, id);
      if (cbMultiUse == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_whatsapp;
      EditText etWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (etWhatsapp == null) {
        break missingId;
      }

      id = R.id.ll_expired_date;
      LinearLayout llExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (llExpiredDate == null) {
        break missingId;
      }

      id = R.id.ll_personal_info;
      LinearLayout llPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPersonalInfo == null) {
        break missingId;
      }

      id = R.id.sp_member_type;
      Spinner spMemberType = ViewBindings.findChildViewById(rootView, id);
      if (spMemberType == null) {
        break missingId;
      }

      id = R.id.tv_expired_date;
      TextView tvExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredDate == null) {
        break missingId;
      }

      id = R.id.tv_member_type_info;
      TextView tvMemberTypeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberTypeInfo == null) {
        break missingId;
      }

      return new DialogCreateInvitationBinding((LinearLayout) rootView, btnCancel, btnSubmit,
          cbMultiUse, etName, etWhatsapp, llExpiredDate, llPersonalInfo, spMemberType,
          tvExpiredDate, tvMemberTypeInfo);
    }
    // getResourceName expands the int id into its full package:type/entry name, so the message
    // says which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
