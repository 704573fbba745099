/*
 * Wraps R.layout.item_financial_card, a CardView root holding an icon, a LinearLayout of details
 * and three text views, and exposes them as final fields. inflate creates the tree and passes it
 * to bind. bind looks up the five children in turn and then casts the root, throwing with the
 * missing view's name if any lookup returns null.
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

public final class ItemFinancialCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivFinancialIcon;

  @NonNull
  public final LinearLayout llFinancialDetails;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private ItemFinancialCardBinding(@NonNull CardView rootView,
      @NonNull ImageView ivFinancialIcon, @NonNull LinearLayout llFinancialDetails,
      @NonNull TextView tvAmount, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivFinancialIcon = ivFinancialIcon;
    this.llFinancialDetails = llFinancialDetails;
    this.tvAmount = tvAmount;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFinancialCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFinancialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent feeds layout params to the inflater while false returns the card rather than parent;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_financial_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFinancialCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // These ids are camelCase, so the resource name reported on failure uses that form, for
      // example ending in tvAmount; each id is set before its lookup, so a break leaves it on the
      // absent view.
      id = R.id.ivFinancialIcon;
      ImageView ivFinancialIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFinancialIcon == null) {
        break missingId;
      }

      id = R.id.llFinancialDetails;
      LinearLayout llFinancialDetails = ViewBindings.findChildViewById(rootView, id);
      if (llFinancialDetails == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; casting the root throws ClassCastException if
      // it is not a CardView.
      return new ItemFinancialCardBinding((CardView) rootView, ivFinancialIcon, llFinancialDetails,
          tvAmount, tvSubtitle, tvTitle);
    }
    // The id recorded before the failed lookup becomes a readable name here, so a missing
    // tvSubtitle is reported by its resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
