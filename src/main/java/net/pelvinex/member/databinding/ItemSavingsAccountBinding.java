/*
 * Provides typed access to a savings account card whose root is an androidx CardView, holding an
 * ImageView, a LinearLayout and five text views. Each inflate overload builds the tree from
 * item_savings_account and forwards it to bind. bind resolves the seven children in a fixed order,
 * then calls the private constructor, so the fields are set only when all views exist. If one is
 * missing it throws a NullPointerException with that view's resource name.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class ItemSavingsAccountBinding implements ViewBinding {
  /**
   * An androidx CardView rather than a MaterialCardView, and getRoot returns it with that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivAccountIcon;

  @NonNull
  public final LinearLayout llAccountGrowth;

  @NonNull
  public final TextView tvAccountArrow;

  @NonNull
  public final TextView tvAccountBalance;

  @NonNull
  public final TextView tvAccountGrowth;

  @NonNull
  public final TextView tvAccountLabel;

  @NonNull
  public final TextView tvAccountTitle;

  /**
   * Private; reachable only through bind once all lookups have succeeded.
   */
  private ItemSavingsAccountBinding(@NonNull CardView rootView, @NonNull ImageView ivAccountIcon,
      @NonNull LinearLayout llAccountGrowth, @NonNull TextView tvAccountArrow,
      @NonNull TextView tvAccountBalance, @NonNull TextView tvAccountGrowth,
      @NonNull TextView tvAccountLabel, @NonNull TextView tvAccountTitle) {
    this.rootView = rootView;
    this.ivAccountIcon = ivAccountIcon;
    this.llAccountGrowth = llAccountGrowth;
    this.tvAccountArrow = tvAccountArrow;
    this.tvAccountBalance = tvAccountBalance;
    this.tvAccountGrowth = tvAccountGrowth;
    this.tvAccountLabel = tvAccountLabel;
    this.tvAccountTitle = tvAccountTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavingsAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the card is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavingsAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the card root; a supplied parent still
    // provides its layout params.
    View root = inflater.inflate(R.layout.item_savings_account, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavingsAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break carries the first missing id, in the listed
    // order, to the error path after the block.
    missingId: {
      id = R.id.iv_account_icon;
      ImageView ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountIcon == null) {
        break missingId;
      }

      id = R.id.ll_account_growth;
      LinearLayout llAccountGrowth = ViewBindings.findChildViewById(rootView, id);
      if (llAccountGrowth == null) {
        break missingId;
      }

      id = R.id.tv_account_arrow;
      TextView tvAccountArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountArrow == null) {
        break missingId;
      }

      id = R.id.tv_account_balance;
      TextView tvAccountBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBalance == null) {
        break missingId;
      }

      id = R.id.tv_account_growth;
      TextView tvAccountGrowth = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountGrowth == null) {
        break missingId;
      }

      id = R.id.tv_account_label;
      TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLabel == null) {
        break missingId;
      }

      id = R.id.tv_account_title;
      TextView tvAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a CardView.
      return new ItemSavingsAccountBinding((CardView) rootView, ivAccountIcon, llAccountGrowth,
          tvAccountArrow, tvAccountBalance, tvAccountGrowth, tvAccountLabel, tvAccountTitle);
    }
    // getResourceName gives the package:type/entry form of the missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
