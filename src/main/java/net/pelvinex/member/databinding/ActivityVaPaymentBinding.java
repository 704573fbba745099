/*
 * Binds the nine child views of the activity_va_payment layout, under a ConstraintLayout root, to
 * typed final fields. Callers inflate through either overload, which passes the new view tree to
 * bind. bind confirms each ID is present before building the object and otherwise throws with the
 * first missing ID's name. Nothing here sets text, shows progress or handles clicks; the object
 * only holds the references.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class ActivityVaPaymentBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout and never null after construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnCheckStatus;

  @NonNull
  public final MaterialButton btnCopyVa;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ProgressBar progressStatus;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvRefId;

  @NonNull
  public final TextView tvStatusText;

  @NonNull
  public final TextView tvVaNumber;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private ActivityVaPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnCheckStatus,
      @NonNull MaterialButton btnCopyVa, @NonNull ImageView ivBack,
      @NonNull ProgressBar progressStatus, @NonNull TextView tvAmount, @NonNull TextView tvRefId,
      @NonNull TextView tvStatusText, @NonNull TextView tvVaNumber) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnCheckStatus = btnCheckStatus;
    this.btnCopyVa = btnCopyVa;
    this.ivBack = ivBack;
    this.progressStatus = progressStatus;
    this.tvAmount = tvAmount;
    this.tvRefId = tvRefId;
    this.tvStatusText = tvStatusText;
    this.tvVaNumber = tvVaNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVaPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so layout_ attributes on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVaPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the result is the layout root itself; the parent, when given, only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_va_payment, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVaPaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup exits this block with id still holding that lookup's ID. If btn_copy_va were
    // absent, the first two lookups pass and the third breaks out.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_check_status;
      MaterialButton btnCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckStatus == null) {
        break missingId;
      }

      id = R.id.btn_copy_va;
      MaterialButton btnCopyVa = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyVa == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.progress_status;
      ProgressBar progressStatus = ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_ref_id;
      TextView tvRefId = ViewBindings.findChildViewById(rootView, id);
      if (tvRefId == null) {
        break missingId;
      }

      id = R.id.tv_status_text;
      TextView tvStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusText == null) {
        break missingId;
      }

      id = R.id.tv_va_number;
      TextView tvVaNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvVaNumber == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityVaPaymentBinding((ConstraintLayout) rootView, appBarLayout, btnCheckStatus,
          btnCopyVa, ivBack, progressStatus, tvAmount, tvRefId, tvStatusText, tvVaNumber);
    }
    // Resolves the stored numeric ID to its resource name so the thrown message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
