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

/**
 * One row of a payment or payout method list. The root of R.layout.item_payment_method is a
 * MaterialCardView, and getRoot returns that type.
 */
public final class ItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivMethodIcon;

  @NonNull
  public final TextView tvMethodName;

  private ItemPaymentMethodBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivMethodIcon, @NonNull TextView tvMethodName) {
    this.rootView = rootView;
    this.ivMethodIcon = ivMethodIcon;
    this.tvMethodName = tvMethodName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentMethodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_method_icon;
      ImageView ivMethodIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodIcon == null) {
        break missingId;
      }

      id = R.id.tv_method_name;
      TextView tvMethodName = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodName == null) {
        break missingId;
      }

      return new ItemPaymentMethodBinding((MaterialCardView) rootView, ivMethodIcon, tvMethodName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
