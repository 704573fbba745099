/*
 * Binds the fragment_home layout, a SwipeRefreshLayout root with user info, a saldo card, section
 * containers, two buttons, and error and loading areas. Most children become plain view fields.
 * The views found under error_view and loading_view are instead wrapped by ViewErrorBinding.bind
 * and ViewLoadingBinding.bind, so those fields are nested binding objects. Both inflate overloads
 * end in bind, which checks eleven ids in field-name order and throws naming the first absent one.
 * The root doubles as the swipeRefresh field.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import net.pelvinex.member.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that bind stores as swipeRefresh.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton btnTopup2;

  @NonNull
  public final MaterialButton btnsDetail;

  /**
   * Holds a nested binding, not a View: it is built from the child found under error_view, and its
   * own views are reached through it.
   */
  @NonNull
  public final ViewErrorBinding errorView;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final LinearLayout llDynamicSections;

  /**
   * Likewise a nested binding, created from the child found under loading_view rather than being
   * the raw view.
   */
  @NonNull
  public final ViewLoadingBinding loadingView;

  @NonNull
  public final CardView saldoCard;

  @NonNull
  public final LinearLayout sectionsContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvMemberType;

  @NonNull
  public final TextView tvSaldo;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final LinearLayout userContainer;

  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnTopup2, @NonNull MaterialButton btnsDetail,
      @NonNull ViewErrorBinding errorView, @NonNull ShapeableImageView ivAvatar,
      @NonNull LinearLayout llDynamicSections, @NonNull ViewLoadingBinding loadingView,
      @NonNull CardView saldoCard, @NonNull LinearLayout sectionsContainer,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvMemberType,
      @NonNull TextView tvSaldo, @NonNull TextView tvUserName, @NonNull LinearLayout userContainer) {
    this.rootView = rootView;
    this.btnTopup2 = btnTopup2;
    this.btnsDetail = btnsDetail;
    this.errorView = errorView;
    this.ivAvatar = ivAvatar;
    this.llDynamicSections = llDynamicSections;
    this.loadingView = loadingView;
    this.saldoCard = saldoCard;
    this.sectionsContainer = sectionsContainer;
    this.swipeRefresh = swipeRefresh;
    this.tvMemberType = tvMemberType;
    this.tvSaldo = tvSaldo;
    this.tvUserName = tvUserName;
    this.userContainer = userContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params are not applied and the result is
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching is done separately, so bind gets the
    // inflated root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // parent must be non-null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_topup2;
      MaterialButton btnTopup2 = ViewBindings.findChildViewById(rootView, id);
      if (btnTopup2 == null) {
        break missingId;
      }

      id = R.id.btns_detail;
      MaterialButton btnsDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnsDetail == null) {
        break missingId;
      }

      id = R.id.error_view;
      // Typed as a plain View because only its wrapper binding is kept; the null check below must
      // come before the nested bind.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The outer binding stores only this wrapper, not the raw view.
      ViewErrorBinding binding_errorView = ViewErrorBinding.bind(errorView);

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_dynamic_sections;
      LinearLayout llDynamicSections = ViewBindings.findChildViewById(rootView, id);
      if (llDynamicSections == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Wraps the loading area the same way as the error area above, and only the wrapper is
      // stored.
      ViewLoadingBinding binding_loadingView = ViewLoadingBinding.bind(loadingView);

      id = R.id.saldoCard;
      CardView saldoCard = ViewBindings.findChildViewById(rootView, id);
      if (saldoCard == null) {
        break missingId;
      }

      id = R.id.sections_container;
      LinearLayout sectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionsContainer == null) {
        break missingId;
      }

      // The refresh layout is the root itself, taken by cast with no lookup; a root of another
      // type throws a ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_member_type;
      TextView tvMemberType = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberType == null) {
        break missingId;
      }

      id = R.id.tv_saldo;
      TextView tvSaldo = ViewBindings.findChildViewById(rootView, id);
      if (tvSaldo == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.userContainer;
      LinearLayout userContainer = ViewBindings.findChildViewById(rootView, id);
      if (userContainer == null) {
        break missingId;
      }

      // The nested bindings, not the raw error and loading views, go into the constructor; the
      // root is passed once as itself and once as swipeRefresh.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, btnTopup2, btnsDetail,
          binding_errorView, ivAvatar, llDynamicSections, binding_loadingView, saldoCard,
          sectionsContainer, swipeRefresh, tvMemberType, tvSaldo, tvUserName, userContainer);
    }
    // Only the first failing id is named. For example, if saldoCard and tv_saldo are both missing,
    // saldoCard is reported because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
