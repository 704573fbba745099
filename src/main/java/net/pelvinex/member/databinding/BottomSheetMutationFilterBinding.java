/*
 * Binds the mutation filter bottom sheet layout to typed fields: apply and reset buttons, a date
 * range card and text, a close icon, and a group of three type chips. inflate builds the layout
 * and hands its root to bind, or callers pass an existing root to bind themselves. bind looks up
 * nine required views in a fixed order and throws on the first one missing, so a returned instance
 * has every field set.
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

import net.pelvinex.member.R;

public final class BottomSheetMutationFilterBinding implements ViewBinding {
  /**
   * Root of the sheet, returned by getRoot; bind casts the root view to LinearLayout.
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
  public final ChipGroup chipGroupType;

  /**
   * chipTypeAll, chipTypeIn and chipTypeOut are each required along with chipGroupType; a layout
   * without any one of them fails in bind.
   */
  @NonNull
  public final Chip chipTypeAll;

  @NonNull
  public final Chip chipTypeIn;

  @NonNull
  public final Chip chipTypeOut;

  @NonNull
  public final ImageView ivCloseFilter;

  @NonNull
  public final TextView tvDateRange;

  /**
   * Private, so only bind creates instances, and only once all nine views are found.
   */
  private BottomSheetMutationFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyFilter, @NonNull MaterialButton btnResetFilter,
      @NonNull MaterialCardView cardDateRange, @NonNull ChipGroup chipGroupType,
      @NonNull Chip chipTypeAll, @NonNull Chip chipTypeIn, @NonNull Chip chipTypeOut,
      @NonNull ImageView ivCloseFilter, @NonNull TextView tvDateRange) {
    this.rootView = rootView;
    this.btnApplyFilter = btnApplyFilter;
    this.btnResetFilter = btnResetFilter;
    this.cardDateRange = cardDateRange;
    this.chipGroupType = chipGroupType;
    this.chipTypeAll = chipTypeAll;
    this.chipTypeIn = chipTypeIn;
    this.chipTypeOut = chipTypeOut;
    this.ivCloseFilter = ivCloseFilter;
    this.tvDateRange = tvDateRange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMutationFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching goes through
   * parent.addView; inflating with false still lets parent set the root's layout params.
   */
  @NonNull
  public static BottomSheetMutationFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_mutation_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a populated binding or throws NullPointerException naming the first required id that
   * has no view under rootView.
   */
  @NonNull
  public static BottomSheetMutationFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out to the error path; id is assigned before each lookup so it names
    // the failing view.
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

      id = R.id.chip_group_type;
      ChipGroup chipGroupType = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupType == null) {
        break missingId;
      }

      id = R.id.chip_type_all;
      Chip chipTypeAll = ViewBindings.findChildViewById(rootView, id);
      if (chipTypeAll == null) {
        break missingId;
      }

      id = R.id.chip_type_in;
      Chip chipTypeIn = ViewBindings.findChildViewById(rootView, id);
      if (chipTypeIn == null) {
        break missingId;
      }

      id = R.id.chip_type_out;
      Chip chipTypeOut = ViewBindings.findChildViewById(rootView, id);
      if (chipTypeOut == null) {
        break missingId;
      }

      id = R.id.iv_close_filter;
      ImageView ivCloseFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseFilter == null) {
        break missingId;
      }

      id = R.id.tv_date_range;
      TextView tvDateRange = ViewBindings.findChildViewById(rootView, id);
      if (tvDateRange == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root must be a LinearLayout for the cast
      // to work.
      return new BottomSheetMutationFilterBinding((LinearLayout) rootView, btnApplyFilter,
          btnResetFilter, cardDateRange, chipGroupType, chipTypeAll, chipTypeIn, chipTypeOut,
          ivCloseFilter, tvDateRange);
    }
    // For example, if chip_type_out were absent, the first six lookups would succeed and the
    // message would end with the resource name of R.id.chip_type_out in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
