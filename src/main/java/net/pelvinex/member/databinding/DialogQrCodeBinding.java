/*
 * Wraps the dialog_qr_code layout, a LinearLayout holding three MaterialButtons, an ImageView and
 * three TextViews, in one object whose public final fields give typed access to those views.
 * Callers either inflate the layout through an inflate overload, and both of them end in bind, or
 * they pass an already inflated root straight to bind. bind looks up every required child by id
 * and either builds the instance or throws an exception naming the first id it could not find. An
 * instance therefore never exists with a null view field.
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

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class DialogQrCodeBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it typed as LinearLayout
   * rather than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCloseQr;

  @NonNull
  public final MaterialButton btnCopyLink;

  @NonNull
  public final MaterialButton btnShareQr;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvQrDetail;

  @NonNull
  public final TextView tvQrName;

  @NonNull
  public final TextView tvQrSubtitle;

  private DialogQrCodeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCloseQr,
      @NonNull MaterialButton btnCopyLink, @NonNull MaterialButton btnShareQr,
      @NonNull ImageView ivQrCode, @NonNull TextView tvQrDetail, @NonNull TextView tvQrName,
      @NonNull TextView tvQrSubtitle) {
    this.rootView = rootView;
    this.btnCloseQr = btnCloseQr;
    this.btnCopyLink = btnCopyLink;
    this.btnShareQr = btnShareQr;
    this.ivQrCode = ivQrCode;
    this.tvQrDetail = tvQrDetail;
    this.tvQrName = tvQrName;
    this.tvQrSubtitle = tvQrSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false means the layout params declared on the root in XML are not
    // applied, and the view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to build layout params, and attaching is always
    // done separately below. This way bind receives the inflated root itself, not the parent that
    // inflating with attach true would return.
    View root = inflater.inflate(R.layout.dialog_qr_code, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_close_qr;
      MaterialButton btnCloseQr = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseQr == null) {
        break missingId;
      }

      id = R.id.btn_copy_link;
      MaterialButton btnCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.btn_share_qr;
      MaterialButton btnShareQr = ViewBindings.findChildViewById(rootView, id);
      if (btnShareQr == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.tv_qr_detail;
      TextView tvQrDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvQrDetail == null) {
        break missingId;
      }

      id = R.id.tv_qr_name;
      TextView tvQrName = ViewBindings.findChildViewById(rootView, id);
      if (tvQrName == null) {
        break missingId;
      }

      id = R.id.tv_qr_subtitle;
      TextView tvQrSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQrSubtitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws a
      // ClassCastException here, after all lookups have passed.
      return new DialogQrCodeBinding((LinearLayout) rootView, btnCloseQr, btnCopyLink, btnShareQr,
          ivQrCode, tvQrDetail, tvQrName, tvQrSubtitle);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, if
    // btn_share_qr is absent, the two buttons before it were found and its full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
