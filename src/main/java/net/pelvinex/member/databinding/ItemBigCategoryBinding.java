/*
 * Binds R.layout.item_big_category, a card whose thumbnail, badge, title, description and action
 * text are reached as fields. inflate builds the card and passes it to bind. bind finds each of
 * the five children by id in turn and stops at the first one missing with a NullPointerException
 * naming it. The root CardView is obtained by a cast.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class ItemBigCategoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to CardView only after all five children have been
   * found.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Typed as TextView, so a Button in the layout would also satisfy the lookup, since Button
   * extends TextView.
   */
  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView ivBigThumb;

  @NonNull
  public final TextView tvBigBadge;

  @NonNull
  public final TextView tvBigDesc;

  @NonNull
  public final TextView tvBigTitle;

  private ItemBigCategoryBinding(@NonNull CardView rootView, @NonNull TextView btnAction,
      @NonNull ImageView ivBigThumb, @NonNull TextView tvBigBadge, @NonNull TextView tvBigDesc,
      @NonNull TextView tvBigTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivBigThumb = ivBigThumb;
    this.tvBigBadge = tvBigBadge;
    this.tvBigDesc = tvBigDesc;
    this.tvBigTitle = tvBigTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBigCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBigCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false so bind receives the card rather than parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_big_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBigCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // btn_action is searched first and tv_big_title last; only the earliest missing id is
    // reported.
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.iv_big_thumb;
      ImageView ivBigThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivBigThumb == null) {
        break missingId;
      }

      id = R.id.tv_big_badge;
      TextView tvBigBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBigBadge == null) {
        break missingId;
      }

      id = R.id.tv_big_desc;
      TextView tvBigDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBigDesc == null) {
        break missingId;
      }

      id = R.id.tv_big_title;
      TextView tvBigTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBigTitle == null) {
        break missingId;
      }

      // A root of another class fails here with a ClassCastException even though all five children
      // were found.
      return new ItemBigCategoryBinding((CardView) rootView, btnAction, ivBigThumb, tvBigBadge,
          tvBigDesc, tvBigTitle);
    }
    // For example, a missing tv_big_desc yields "net.pelvinex.member:id/tv_big_desc".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
