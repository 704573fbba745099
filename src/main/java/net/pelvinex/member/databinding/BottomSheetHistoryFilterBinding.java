/*
 * Binds the history filter bottom sheet layout to typed fields, giving callers direct access to
 * its buttons, status chips, destination input and date range views. inflate builds the layout and
 * passes the root to bind, or callers pass an existing root to bind themselves. bind looks up
 * thirteen required views in a fixed order and throws on the first one missing, naming its
 * resource id. A returned instance therefore has every field set.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.pelvinex.member.R;

public final class BottomSheetHistoryFilterBinding implements ViewBinding {
  /**
   * Root of the sheet, returned by getRoot; bind casts the root view to LinearLayout, so the
   * layout's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyFilter;

  @NonNull
  public final MaterialButton btnResetFilter;

  @NonNull
  public final MaterialCardView cardDateRange;

  @NonNull
  public final ChipGroup chipGroupStatus;

  /**
   * chipStatusAll and the four other status chips are each required alongside chipGroupStatus;
   * removing any one of them from the layout makes bind throw.
   */
  @NonNull
  public final Chip chipStatusAll;

  @NonNull
  public final Chip chipStatusFailed;

  @NonNull
  public final Chip chipStatusPending;

  @NonNull
  public final Chip chipStatusProcessing;

  @NonNull
  public final Chip chipStatusSuccess;

  /**
   * etDestination and tilDestination are looked up separately by their own ids, and both must
   * exist for bind to succeed.
   */
  @NonNull
  public final TextInputEditText etDestination;

  @NonNull
  public final ImageView ivCloseFilter;

  @NonNull
  public final TextInputLayout tilDestination;

  @NonNull
  public final TextView tvDateRange;

  /**
   * Private, so only bind creates instances, and only after each view has passed its null check.
   */
  private BottomSheetHistoryFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyFilter, @NonNull MaterialButton btnResetFilter,
      @NonNull MaterialCardView cardDateRange, @NonNull ChipGroup chipGroupStatus,
      @NonNull Chip chipStatusAll, @NonNull Chip chipStatusFailed, @NonNull Chip chipStatusPending,
      @NonNull Chip chipStatusProcessing, @NonNull Chip chipStatusSuccess,
      @NonNull TextInputEditText etDestination, @NonNull ImageView ivCloseFilter,
      @NonNull TextInputLayout tilDestination, @NonNull TextView tvDateRange) {
    this.rootView = rootView;
    this.btnApplyFilter = btnApplyFilter;
    this.btnResetFilter = btnResetFilter;
    this.cardDateRange = cardDateRange;
    this.chipGroupStatus = chipGroupStatus;
    this.chipStatusAll = chipStatusAll;
    this.chipStatusFailed = chipStatusFailed;
    this.chipStatusPending = chipStatusPending;
    this.chipStatusProcessing = chipStatusProcessing;
    this.chipStatusSuccess = chipStatusSuccess;
    this.etDestination = etDestination;
    this.ivCloseFilter = ivCloseFilter;
    this.tilDestination = tilDestination;
    this.tvDateRange = tvDateRange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not applied from any
   * container.
   */
  @NonNull
  public static BottomSheetHistoryFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added through
   * parent.addView.
   */
  @NonNull
  public static BottomSheetHistoryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView call, while parent, when given, still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_history_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a populated binding, or throws NullPointerException naming the first required id that
   * has no matching view under rootView.
   */
  @NonNull
  public static BottomSheetHistoryFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks out of this block; id keeps the last id tried, and the code after the
    // block uses it to name the missing view.
    missingId: {
      id = R.id.btn_apply_filter;
      MaterialButton btnApplyFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyFilter == null) {
        break missingId;
      }

      id = R.id.btn_reset_filter;
      MaterialButton btnResetFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnResetFilter == null) {
        break missingId;
      }

      id = R.id.card_date_range;
      MaterialCardView cardDateRange = ViewBindings.findChildViewById(rootView, id);
      if (cardDateRange == null) {
        break missingId;
      }

      id = R.id.chip_group_status;
      ChipGroup chipGroupStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupStatus == null) {
        break missingId;
      }

      id = R.id.chip_status_all;
      Chip chipStatusAll = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusAll == null) {
        break missingId;
      }

      id = R.id.chip_status_failed;
      Chip chipStatusFailed = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusFailed == null) {
        break missingId;
      }

      id = R.id.chip_status_pending;
      Chip chipStatusPending = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusPending == null) {
        break missingId;
      }

      id = R.id.chip_status_processing;
      Chip chipStatusProcessing = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusProcessing == null) {
        break missingId;
      }

      id = R.id.chip_status_success;
      Chip chipStatusSuccess = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusSuccess == null) {
        break missingId;
      }

      // Declared as TextInputEditText, so the view found under this id must be of that type for
      // the assignment to hold.
      id = R.id.et_destination;
      TextInputEditText etDestination = ViewBindings.findChildViewById(rootView, id);
      if (etDestination == null) {
        break missingId;
      }

      id = R.id.iv_close_filter;
      ImageView ivCloseFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseFilter == null) {
        break missingId;
      }

      id = R.id.til_destination;
      TextInputLayout tilDestination = ViewBindings.findChildViewById(rootView, id);
      if (tilDestination == null) {
        break missingId;
      }

      id = R.id.tv_date_range;
      TextView tvDateRange = ViewBindings.findChildViewById(rootView, id);
      if (tvDateRange == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast requires a LinearLayout root.
      return new BottomSheetHistoryFilterBinding((LinearLayout) rootView, btnApplyFilter,
          btnResetFilter, cardDateRange, chipGroupStatus, chipStatusAll, chipStatusFailed,
          chipStatusPending, chipStatusProcessing, chipStatusSuccess, etDestination, ivCloseFilter,
          tilDestination, tvDateRange);
    }
    // For example, if chip_status_pending were absent, the first six lookups would succeed, id
    // would hold R.id.chip_status_pending, and its package:type/entry name would end the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
