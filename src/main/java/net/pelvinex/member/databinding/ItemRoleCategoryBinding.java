/*
 * Holds typed references to one role category item, a LinearLayout root holding a
 * MaterialCardView, two LinearLayouts, a plain divider View and five text views. The inflate
 * overloads build the tree from item_role_category and forward it to bind, which can also wrap an
 * already inflated view. bind walks the nine ids in a fixed order and builds the binding only when
 * every one resolves. A missing id ends the walk and raises a NullPointerException that names that
 * id.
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

import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ItemRoleCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bannerDivider;

  @NonNull
  public final TextView btnBannerAction;

  @NonNull
  public final TextView btnRegisterProgram;

  @NonNull
  public final MaterialCardView cardCategory;

  @NonNull
  public final LinearLayout layoutUnregisteredBanner;

  @NonNull
  public final LinearLayout llItemsContainer;

  @NonNull
  public final TextView tvCategoryTitle;

  @NonNull
  public final TextView tvStatusBadge;

  @NonNull
  public final TextView tvUnregisteredMessage;

  /**
   * Private; only bind creates instances, and it does so after all nine children have been found.
   */
  private ItemRoleCategoryBinding(@NonNull LinearLayout rootView, @NonNull View bannerDivider,
      @NonNull TextView btnBannerAction, @NonNull TextView btnRegisterProgram,
      @NonNull MaterialCardView cardCategory, @NonNull LinearLayout layoutUnregisteredBanner,
      @NonNull LinearLayout llItemsContainer, @NonNull TextView tvCategoryTitle,
      @NonNull TextView tvStatusBadge, @NonNull TextView tvUnregisteredMessage) {
    this.rootView = rootView;
    this.bannerDivider = bannerDivider;
    this.btnBannerAction = btnBannerAction;
    this.btnRegisterProgram = btnRegisterProgram;
    this.cardCategory = cardCategory;
    this.layoutUnregisteredBanner = layoutUnregisteredBanner;
    this.llItemsContainer = llItemsContainer;
    this.tvCategoryTitle = tvCategoryTitle;
    this.tvStatusBadge = tvStatusBadge;
    this.tvUnregisteredMessage = tvUnregisteredMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent and false, so the root is neither attached nor given layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoleCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the result is this layout's root, not the parent; the
    // parent, if any, only supplies layout params here.
    View root = inflater.inflate(R.layout.item_role_category, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoleCategoryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order listed and id is set before each, so a break leaves id naming
    // the first view that could not be found.
    missingId: {
      id = R.id.banner_divider;
      View bannerDivider = ViewBindings.findChildViewById(rootView, id);
      if (bannerDivider == null) {
        break missingId;
      }

      id = R.id.btn_banner_action;
      TextView btnBannerAction = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerAction == null) {
        break missingId;
      }

      id = R.id.btn_register_program;
      TextView btnRegisterProgram = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterProgram == null) {
        break missingId;
      }

      id = R.id.card_category;
      MaterialCardView cardCategory = ViewBindings.findChildViewById(rootView, id);
      if (cardCategory == null) {
        break missingId;
      }

      id = R.id.layout_unregistered_banner;
      LinearLayout layoutUnregisteredBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnregisteredBanner == null) {
        break missingId;
      }

      id = R.id.ll_items_container;
      LinearLayout llItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemsContainer == null) {
        break missingId;
      }

      id = R.id.tv_category_title;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      // The id name tv_status_badge also appears in ItemRentalVehicleBinding; each lookup searches
      // only under the rootView passed here, so the two layouts are resolved separately.
      id = R.id.tv_status_badge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      id = R.id.tv_unregistered_message;
      TextView tvUnregisteredMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUnregisteredMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a LinearLayout.
      return new ItemRoleCategoryBinding((LinearLayout) rootView, bannerDivider, btnBannerAction,
          btnRegisterProgram, cardCategory, layoutUnregisteredBanner, llItemsContainer,
          tvCategoryTitle, tvStatusBadge, tvUnregisteredMessage);
    }
    // Converts the failing integer id into its resource name so the exception message identifies
    // the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
