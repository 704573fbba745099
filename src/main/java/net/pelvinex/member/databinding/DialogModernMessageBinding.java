/*
 * Binds the dialog_modern_message layout, whose root is a MaterialCardView. It exposes the title
 * and message texts, an icon, positive and negative buttons with a spacer and their row, and a
 * FrameLayout marked as an extra area. The inflate overloads inflate the layout and pass the root
 * to bind. bind looks up all eight children by id and builds the binding only when none is
 * missing, otherwise it throws. The private constructor just stores the views bind found.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class DialogModernMessageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnDialogNegative;

  @NonNull
  public final MaterialButton btnDialogPositive;

  @NonNull
  public final Space dialogButtonSpacer;

  @NonNull
  public final ImageView ivDialogIcon;

  @NonNull
  public final LinearLayout layoutDialogButtons;

  @NonNull
  public final FrameLayout layoutDialogExtra;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Called only from bind with eight views that have each passed a null check.
   */
  private DialogModernMessageBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnDialogNegative, @NonNull MaterialButton btnDialogPositive,
      @NonNull Space dialogButtonSpacer, @NonNull ImageView ivDialogIcon,
      @NonNull LinearLayout layoutDialogButtons, @NonNull FrameLayout layoutDialogExtra,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.dialogButtonSpacer = dialogButtonSpacer;
    this.ivDialogIcon = ivDialogIcon;
    this.layoutDialogButtons = layoutDialogButtons;
    this.layoutDialogExtra = layoutDialogExtra;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModernMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself. Adding to parent happens afterwards and only when
   * attachToParent is true, which needs a non-null parent. A parent given with attachToParent
   * false only shapes the root's layout parameters.
   */
  @NonNull
  public static DialogModernMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_modern_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a MaterialCardView, because the return casts it. Any root whose tree holds
   * the eight ids can be bound, not just one made by inflate.
   */
  @NonNull
  public static DialogModernMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id kept in "id".
    int id;
    missingId: {
      // The negative button is looked up first and the title last. For example, a layout lacking
      // both iv_dialog_icon and tv_dialog_title reports iv_dialog_icon.
      id = R.id.btn_dialog_negative;
      MaterialButton btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      MaterialButton btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.dialog_button_spacer;
      Space dialogButtonSpacer = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonSpacer == null) {
        break missingId;
      }

      id = R.id.iv_dialog_icon;
      ImageView ivDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogIcon == null) {
        break missingId;
      }

      id = R.id.layout_dialog_buttons;
      LinearLayout layoutDialogButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogButtons == null) {
        break missingId;
      }

      id = R.id.layout_dialog_extra;
      FrameLayout layoutDialogExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogExtra == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Only reached when every lookup above succeeded.
      return new DialogModernMessageBinding((MaterialCardView) rootView, btnDialogNegative,
          btnDialogPositive, dialogButtonSpacer, ivDialogIcon, layoutDialogButtons,
          layoutDialogExtra, tvDialogMessage, tvDialogTitle);
    }
    // id holds the last assigned lookup, the one that returned null. Its resource name is added to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
