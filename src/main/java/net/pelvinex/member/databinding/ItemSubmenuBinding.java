/*
 * Binds the five children of the item_submenu layout, two images and three texts, to public final
 * fields. The inflate overloads create the view tree and then call bind. bind looks up each child
 * under the root in a fixed order and either returns a binding whose fields are all set or throws
 * for the first absent child. After construction nothing changes, so one binding stays tied to one
 * inflated row for its whole life.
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

public final class ItemSubmenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final ImageView ivSubmenuIcon;

  @NonNull
  public final TextView tvSubmenuBadge;

  @NonNull
  public final TextView tvSubmenuDesc;

  @NonNull
  public final TextView tvSubmenuName;

  private ItemSubmenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChevron,
      @NonNull ImageView ivSubmenuIcon, @NonNull TextView tvSubmenuBadge,
      @NonNull TextView tvSubmenuDesc, @NonNull TextView tvSubmenuName) {
    this.rootView = rootView;
    this.ivChevron = ivChevron;
    this.ivSubmenuIcon = ivSubmenuIcon;
    this.tvSubmenuBadge = tvSubmenuBadge;
    this.tvSubmenuDesc = tvSubmenuDesc;
    this.tvSubmenuName = tvSubmenuName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params on root
    // while still returning the row itself. addView below then attaches it when asked.
    View root = inflater.inflate(R.layout.item_submenu, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubmenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Five lookups run in id-name order; with only tv_submenu_desc missing, the first three
      // succeed and id holds R.id.tv_submenu_desc when the break leaves the block.
      id = R.id.iv_chevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.iv_submenu_icon;
      ImageView ivSubmenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmenuIcon == null) {
        break missingId;
      }

      id = R.id.tv_submenu_badge;
      TextView tvSubmenuBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmenuBadge == null) {
        break missingId;
      }

      id = R.id.tv_submenu_desc;
      TextView tvSubmenuDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmenuDesc == null) {
        break missingId;
      }

      id = R.id.tv_submenu_name;
      TextView tvSubmenuName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmenuName == null) {
        break missingId;
      }

      // Only reached once every lookup has returned non-null, which keeps the @NonNull promise on
      // each field.
      return new ItemSubmenuBinding((LinearLayout) rootView, ivChevron, ivSubmenuIcon,
          tvSubmenuBadge, tvSubmenuDesc, tvSubmenuName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
