/*
 * Wraps a savings action item, a LinearLayout root with an icon ImageView and a title TextView.
 * inflate builds it from item_savings_action and passes it to bind, which finds both children and
 * throws a NullPointerException naming the first absent id.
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

public final class ItemSavingsActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivActionIcon;

  @NonNull
  public final TextView tvActionTitle;

  private ItemSavingsActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivActionIcon,
      @NonNull TextView tvActionTitle) {
    this.rootView = rootView;
    this.ivActionIcon = ivActionIcon;
    this.tvActionTitle = tvActionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavingsActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the item detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavingsActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the item root; attaching happens below when
    // requested.
    View root = inflater.inflate(R.layout.item_savings_action, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavingsActionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if the icon is missing the title is never searched and the
    // icon's id is reported.
    missingId: {
      id = R.id.iv_action_icon;
      ImageView ivActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivActionIcon == null) {
        break missingId;
      }

      id = R.id.tv_action_title;
      TextView tvActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTitle == null) {
        break missingId;
      }

      return new ItemSavingsActionBinding((LinearLayout) rootView, ivActionIcon, tvActionTitle);
    }
    // Maps the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
