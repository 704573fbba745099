/*
 * Binds a role switch row: a LinearLayout root with a manage-rental text view, a divider View, a
 * SwitchMaterial and a title text view. inflate builds the row from item_role_switch and passes it
 * to bind, which finds the four children by id and only then constructs the binding. If any id is
 * absent, bind throws a NullPointerException naming it, so a returned binding has no null fields.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import net.pelvinex.member.R;

public final class ItemRoleSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnManageRental;

  @NonNull
  public final View divider;

  @NonNull
  public final SwitchMaterial switchItem;

  @NonNull
  public final TextView tvItemTitle;

  private ItemRoleSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnManageRental, @NonNull View divider, @NonNull SwitchMaterial switchItem,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.btnManageRental = btnManageRental;
    this.divider = divider;
    this.switchItem = switchItem;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the row is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoleSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row itself; attaching is done separately below.
    View root = inflater.inflate(R.layout.item_role_switch, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoleSwitchBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so after a break it holds the first missing id in the
    // order checked.
    missingId: {
      id = R.id.btn_manage_rental;
      TextView btnManageRental = ViewBindings.findChildViewById(rootView, id);
      if (btnManageRental == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.switch_item;
      SwitchMaterial switchItem = ViewBindings.findChildViewById(rootView, id);
      if (switchItem == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemRoleSwitchBinding((LinearLayout) rootView, btnManageRental, divider,
          switchItem, tvItemTitle);
    }
    // Looks up the readable name of the failing id to put in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
