/*
 * Connects the profile screen layout to typed references for its identified views, so callers
 * reach them as fields instead of repeated lookups. inflate builds the view tree from
 * R.layout.fragment_profile_content and passes its root to bind. bind looks up every required
 * child, binds the nested error and loading sections through their own binding classes, and hands
 * everything to the private constructor. bind can also be called on an existing view tree of the
 * same layout. A missing child stops binding with a NullPointerException naming that view's
 * resource.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class FragmentProfileContentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as the public swipeRefresh
   * field, because bind passes the cast root for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout btnLogout;

  @NonNull
  public final LinearLayout btnQuickBooking;

  @NonNull
  public final LinearLayout btnQuickPrestasi;

  @NonNull
  public final LinearLayout btnQuickProgram;

  @NonNull
  public final LinearLayout btnQuickQr;

  @NonNull
  public final CardView cardLogout;

  @NonNull
  public final CardView cardQuickMenu;

  /**
   * Wraps the child with id error_view, so its inner views are reached as fields of errorView
   * rather than of this class.
   */
  @NonNull
  public final ViewErrorBinding errorView;

  @NonNull
  public final FrameLayout flEditPhoto;

  @NonNull
  public final FrameLayout flProfileAvatar;

  @NonNull
  public final ImageView ivEditPhoto;

  @NonNull
  public final ImageView ivProfilePhoto;

  @NonNull
  public final LinearLayout llMenuSections;

  @NonNull
  public final LinearLayout llStatusRow;

  /**
   * Same arrangement as errorView, for the child with id loading_view.
   */
  @NonNull
  public final ViewLoadingBinding loadingView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvMemberStatus;

  @NonNull
  public final TextView tvProfileEmail;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvRegionalName;

  private FragmentProfileContentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout btnLogout, @NonNull LinearLayout btnQuickBooking,
      @NonNull LinearLayout btnQuickPrestasi, @NonNull LinearLayout btnQuickProgram,
      @NonNull LinearLayout btnQuickQr, @NonNull CardView cardLogout,
      @NonNull CardView cardQuickMenu, @NonNull ViewErrorBinding errorView,
      @NonNull FrameLayout flEditPhoto, @NonNull FrameLayout flProfileAvatar,
      @NonNull ImageView ivEditPhoto, @NonNull ImageView ivProfilePhoto,
      @NonNull LinearLayout llMenuSections, @NonNull LinearLayout llStatusRow,
      @NonNull ViewLoadingBinding loadingView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvMemberStatus, @NonNull TextView tvProfileEmail,
      @NonNull TextView tvProfileName, @NonNull TextView tvRegionalName) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnQuickBooking = btnQuickBooking;
    this.btnQuickPrestasi = btnQuickPrestasi;
    this.btnQuickProgram = btnQuickProgram;
    this.btnQuickQr = btnQuickQr;
    this.cardLogout = cardLogout;
    this.cardQuickMenu = cardQuickMenu;
    this.errorView = errorView;
    this.flEditPhoto = flEditPhoto;
    this.flProfileAvatar = flProfileAvatar;
    this.ivEditPhoto = ivEditPhoto;
    this.ivProfilePhoto = ivProfilePhoto;
    this.llMenuSections = llMenuSections;
    this.llStatusRow = llStatusRow;
    this.loadingView = loadingView;
    this.swipeRefresh = swipeRefresh;
    this.tvMemberStatus = tvMemberStatus;
    this.tvProfileEmail = tvProfileEmail;
    this.tvProfileName = tvProfileName;
    this.tvRegionalName = tvRegionalName;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns the inflated root rather than the
    // parent, and bind receives the layout's own root. Passing parent still lets the root's layout
    // attributes become params suited to that parent.
    View root = inflater.inflate(R.layout.fragment_profile_content, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run in a fixed order, so when several views are missing only the first in that
    // order is reported, for example btn_logout before tv_regional_name.
    missingId: {
      id = R.id.btn_logout;
      // findChildViewById searches below rootView and returns null when no view has the id. A view
      // found with this id but of another class fails at this assignment with a ClassCastException
      // instead of the missing-view error.
      LinearLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_quick_booking;
      LinearLayout btnQuickBooking = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickBooking == null) {
        break missingId;
      }

      id = R.id.btn_quick_prestasi;
      LinearLayout btnQuickPrestasi = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickPrestasi == null) {
        break missingId;
      }

      id = R.id.btn_quick_program;
      LinearLayout btnQuickProgram = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickProgram == null) {
        break missingId;
      }

      id = R.id.btn_quick_qr;
      LinearLayout btnQuickQr = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickQr == null) {
        break missingId;
      }

      id = R.id.card_logout;
      CardView cardLogout = ViewBindings.findChildViewById(rootView, id);
      if (cardLogout == null) {
        break missingId;
      }

      id = R.id.card_quick_menu;
      CardView cardQuickMenu = ViewBindings.findChildViewById(rootView, id);
      if (cardQuickMenu == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Runs as soon as error_view is found, so any failure inside ViewErrorBinding.bind surfaces
      // before the later lookups run.
      ViewErrorBinding binding_errorView = ViewErrorBinding.bind(errorView);

      id = R.id.fl_edit_photo;
      FrameLayout flEditPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flEditPhoto == null) {
        break missingId;
      }

      id = R.id.fl_profile_avatar;
      FrameLayout flProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flProfileAvatar == null) {
        break missingId;
      }

      id = R.id.iv_edit_photo;
      ImageView ivEditPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivEditPhoto == null) {
        break missingId;
      }

      id = R.id.iv_profile_photo;
      ImageView ivProfilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePhoto == null) {
        break missingId;
      }

      id = R.id.ll_menu_sections;
      LinearLayout llMenuSections = ViewBindings.findChildViewById(rootView, id);
      if (llMenuSections == null) {
        break missingId;
      }

      id = R.id.ll_status_row;
      LinearLayout llStatusRow = ViewBindings.findChildViewById(rootView, id);
      if (llStatusRow == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      ViewLoadingBinding binding_loadingView = ViewLoadingBinding.bind(loadingView);

      // There is no lookup for swipeRefresh because it is the root itself. If the layout's root is
      // another type, this cast fails with a ClassCastException rather than the missing-view
      // message.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_member_status;
      TextView tvMemberStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberStatus == null) {
        break missingId;
      }

      id = R.id.tv_profile_email;
      TextView tvProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileEmail == null) {
        break missingId;
      }

      id = R.id.tv_profile_name;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tv_regional_name;
      TextView tvRegionalName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionalName == null) {
        break missingId;
      }

      // The root is cast once more for the constructor, so getRoot() and swipeRefresh return the
      // same SwipeRefreshLayout.
      return new FragmentProfileContentBinding((SwipeRefreshLayout) rootView, btnLogout,
          btnQuickBooking, btnQuickPrestasi, btnQuickProgram, btnQuickQr, cardLogout, cardQuickMenu,
          binding_errorView, flEditPhoto, flProfileAvatar, ivEditPhoto, ivProfilePhoto,
          llMenuSections, llStatusRow, binding_loadingView, swipeRefresh, tvMemberStatus,
          tvProfileEmail, tvProfileName, tvRegionalName);
    }
    // id still holds the value set before the failed lookup. The name comes back as
    // package:type/entry, for example "net.pelvinex.member:id/btn_logout".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named; the views after it were never searched, so supplying
    // it and binding again may reveal the next one in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
