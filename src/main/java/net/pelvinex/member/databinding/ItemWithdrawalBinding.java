/*
 * Binds the item_withdrawal layout, whose root is a MaterialCardView, to an icon and four text
 * fields. The inflate overloads build the tree and pass it to bind, which resolves each child
 * under the card and returns a binding only if all of them are found. Otherwise it throws with the
 * resource name of the first missing one. Because getRoot is typed as MaterialCardView, callers
 * can use card features on the root without casting.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ItemWithdrawalBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivWithdrawIcon;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvStatusBadge;

  private ItemWithdrawalBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivWithdrawIcon, @NonNull TextView tvAmount, @NonNull TextView tvDate,
      @NonNull TextView tvDestination, @NonNull TextView tvStatusBadge) {
    this.rootView = rootView;
    this.ivWithdrawIcon = ivWithdrawIcon;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvDestination = tvDestination;
    this.tvStatusBadge = tvStatusBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithdrawalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWithdrawalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the card get fitting layout params; attaching is done separately, so
    // root is always the card.
    View root = inflater.inflate(R.layout.item_withdrawal, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawalBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // The lookups follow id-name order, so with tv_amount and tv_status_badge both missing, id
      // is R.id.tv_amount when the break leaves the block.
      id = R.id.iv_withdraw_icon;
      ImageView ivWithdrawIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWithdrawIcon == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_destination;
      TextView tvDestination = ViewBindings.findChildViewById(rootView, id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tv_status_badge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      // All five lookups returned non-null, so the binding is complete.
      return new ItemWithdrawalBinding((MaterialCardView) rootView, ivWithdrawIcon, tvAmount, tvDate,
          tvDestination, tvStatusBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
