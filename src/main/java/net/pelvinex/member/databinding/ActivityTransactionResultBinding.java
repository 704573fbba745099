/*
 * Wraps the views of the activity_transaction_result layout so callers reach each widget through a
 * typed final field instead of repeated ID lookups. Both inflate overloads end in bind. bind
 * checks that the root holds all fifteen child views by ID and stops at the first one that is
 * absent; only when every lookup succeeds does it call the private constructor, so a returned
 * object never has a null field. The root must be a CoordinatorLayout because bind casts it. After
 * construction the object only stores references and does not look them up again if the view tree
 * changes.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ActivityTransactionResultBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete
   * CoordinatorLayout type rather than as a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnBackHome;

  @NonNull
  public final MaterialButton btnContinuePayment;

  @NonNull
  public final MaterialButton btnContinuePaymentProduct;

  @NonNull
  public final MaterialButton btnPrintReceipt;

  @NonNull
  public final MaterialCardView cardReceipt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final LinearLayout layoutDetails;

  @NonNull
  public final LinearLayout layoutReceiptFields;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * Found as a child of the root like every other field, so it is a separate object from rootView
   * even though both are containers.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvRefreshCountdown;

  @NonNull
  public final TextView tvStatusMessage;

  @NonNull
  public final TextView tvStatusSubtitle;

  @NonNull
  public final TextView tvStatusTitle;

  /**
   * Private, so bind is the only path in; it passes a value for every parameter only after each
   * lookup has returned non-null.
   */
  private ActivityTransactionResultBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnBackHome, @NonNull MaterialButton btnContinuePayment,
      @NonNull MaterialButton btnContinuePaymentProduct, @NonNull MaterialButton btnPrintReceipt,
      @NonNull MaterialCardView cardReceipt, @NonNull ImageView ivBack,
      @NonNull ImageView ivStatusIcon, @NonNull LinearLayout layoutDetails,
      @NonNull LinearLayout layoutReceiptFields, @NonNull ProgressBar progressLoading,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvRefreshCountdown,
      @NonNull TextView tvStatusMessage, @NonNull TextView tvStatusSubtitle,
      @NonNull TextView tvStatusTitle) {
    this.rootView = rootView;
    this.btnBackHome = btnBackHome;
    this.btnContinuePayment = btnContinuePayment;
    this.btnContinuePaymentProduct = btnContinuePaymentProduct;
    this.btnPrintReceipt = btnPrintReceipt;
    this.cardReceipt = cardReceipt;
    this.ivBack = ivBack;
    this.ivStatusIcon = ivStatusIcon;
    this.layoutDetails = layoutDetails;
    this.layoutReceiptFields = layoutReceiptFields;
    this.progressLoading = progressLoading;
    this.swipeRefresh = swipeRefresh;
    this.tvRefreshCountdown = tvRefreshCountdown;
    this.tvStatusMessage = tvStatusMessage;
    this.tvStatusSubtitle = tvStatusSubtitle;
    this.tvStatusTitle = tvStatusTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransactionResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no parent to build layout params from, so the
    // layout_ attributes on the XML root element are dropped; use the three-argument overload when
    // those matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so parent is used only to
    // build the root's LayoutParams and the returned View is the layout root itself rather than
    // the parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_transaction_result, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactionResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID that
    // failed, so the code after the block can name it. If the layout lacks card_receipt, the four
    // button lookups succeed, the fifth returns null, and the error names card_receipt.
    missingId: {
      id = R.id.btn_back_home;
      MaterialButton btnBackHome = ViewBindings.findChildViewById(rootView, id);
      if (btnBackHome == null) {
        break missingId;
      }

      id = R.id.btn_continue_payment;
      MaterialButton btnContinuePayment = ViewBindings.findChildViewById(rootView, id);
      if (btnContinuePayment == null) {
        break missingId;
      }

      id = R.id.btn_continue_payment_product;
      MaterialButton btnContinuePaymentProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnContinuePaymentProduct == null) {
        break missingId;
      }

      id = R.id.btn_print_receipt;
      MaterialButton btnPrintReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintReceipt == null) {
        break missingId;
      }

      id = R.id.card_receipt;
      MaterialCardView cardReceipt = ViewBindings.findChildViewById(rootView, id);
      if (cardReceipt == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.layout_details;
      LinearLayout layoutDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetails == null) {
        break missingId;
      }

      id = R.id.layout_receipt_fields;
      LinearLayout layoutReceiptFields = ViewBindings.findChildViewById(rootView, id);
      if (layoutReceiptFields == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_refresh_countdown;
      TextView tvRefreshCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshCountdown == null) {
        break missingId;
      }

      id = R.id.tv_status_message;
      TextView tvStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusMessage == null) {
        break missingId;
      }

      id = R.id.tv_status_subtitle;
      TextView tvStatusSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_status_title;
      TextView tvStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTitle == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the cast throws ClassCastException if the
      // view passed to bind is not a CoordinatorLayout.
      return new ActivityTransactionResultBinding((CoordinatorLayout) rootView, btnBackHome,
          btnContinuePayment, btnContinuePaymentProduct, btnPrintReceipt, cardReceipt, ivBack,
          ivStatusIcon, layoutDetails, layoutReceiptFields, progressLoading, swipeRefresh,
          tvRefreshCountdown, tvStatusMessage, tvStatusSubtitle, tvStatusTitle);
    }
    // getResourceName turns the numeric ID into the package:id/name form, so the message shows a
    // readable ID such as id/tv_status_title rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so that a missing view fails here, at bind time, rather than
    // later when a field would be dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
