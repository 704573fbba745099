/*
 * Wraps R.layout.item_mutation, a LinearLayout row with an icon and five text views, and exposes
 * them as final fields. inflate builds the row, optionally adds it to parent, and delegates to
 * bind. bind finds the six children in a fixed sequence and returns an instance only when all of
 * them exist, otherwise it throws with the first missing view's name.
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

import net.pelvinex.member.R;

public final class ItemMutationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMutationIcon;

  @NonNull
  public final TextView tvMutationAmount;

  @NonNull
  public final TextView tvMutationBalance;

  @NonNull
  public final TextView tvMutationDate;

  @NonNull
  public final TextView tvMutationDesc;

  @NonNull
  public final TextView tvMutationRef;

  private ItemMutationBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMutationIcon,
      @NonNull TextView tvMutationAmount, @NonNull TextView tvMutationBalance,
      @NonNull TextView tvMutationDate, @NonNull TextView tvMutationDesc,
      @NonNull TextView tvMutationRef) {
    this.rootView = rootView;
    this.ivMutationIcon = ivMutationIcon;
    this.tvMutationAmount = tvMutationAmount;
    this.tvMutationBalance = tvMutationBalance;
    this.tvMutationDate = tvMutationDate;
    this.tvMutationDesc = tvMutationDesc;
    this.tvMutationRef = tvMutationRef;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMutationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the row's XML layout params are discarded; the caller provides params when
    // placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMutationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the params come from parent while returning the row itself;
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_mutation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMutationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Setting id before each lookup leaves it on the failing view at a break: with
      // tv_mutation_date and tv_mutation_ref both absent, the date view is reported.
      id = R.id.iv_mutation_icon;
      ImageView ivMutationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMutationIcon == null) {
        break missingId;
      }

      id = R.id.tv_mutation_amount;
      TextView tvMutationAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMutationAmount == null) {
        break missingId;
      }

      id = R.id.tv_mutation_balance;
      TextView tvMutationBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvMutationBalance == null) {
        break missingId;
      }

      id = R.id.tv_mutation_date;
      TextView tvMutationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMutationDate == null) {
        break missingId;
      }

      id = R.id.tv_mutation_desc;
      TextView tvMutationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMutationDesc == null) {
        break missingId;
      }

      id = R.id.tv_mutation_ref;
      TextView tvMutationRef = ViewBindings.findChildViewById(rootView, id);
      if (tvMutationRef == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded; the cast throws ClassCastException for a root
      // other than a LinearLayout.
      return new ItemMutationBinding((LinearLayout) rootView, ivMutationIcon, tvMutationAmount,
          tvMutationBalance, tvMutationDate, tvMutationDesc, tvMutationRef);
    }
    // Turns the stored id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
