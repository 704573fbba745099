/*
 * Inflates or wraps the activity_main layout and holds typed, non-null references to the 27 child
 * views it needs, plus the CoordinatorLayout root. The two inflate methods build the view tree and
 * pass it to bind, which looks up each required id in a fixed order. Once every lookup succeeds,
 * bind hands all the views to the private constructor. If any view is absent, no binding is
 * created and an exception names the first missing id. Callers read the public final fields
 * directly; none of them changes after construction.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated root to CoordinatorLayout, so the layout's
   * top-level element must be that type or bind fails with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is assigned once in the constructor and cannot be null there, because
   * bind only reaches the constructor after every lookup succeeded.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout bottomNavigationContainer;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivMenu;

  /**
   * The five suffixes Account, Event, Home, Simpanan and Transaction each appear three times: as
   * an ImageView, as a LinearLayout named nav…Custom, and as a TextView. All fifteen must exist
   * for bind to succeed.
   */
  @NonNull
  public final ImageView ivNavAccount;

  @NonNull
  public final ImageView ivNavEvent;

  @NonNull
  public final ImageView ivNavHome;

  @NonNull
  public final ImageView ivNavSimpanan;

  @NonNull
  public final ImageView ivNavTransaction;

  /**
   * ivNotification, flNotification and vNotifBadge are separate required views. Removing any one
   * of them from the layout makes bind throw, even though they share a prefix.
   */
  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final MaterialCardView bottomNavigationCard;

  @NonNull
  public final LinearLayout navAccountCustom;

  @NonNull
  public final LinearLayout navEventCustom;

  @NonNull
  public final LinearLayout navHomeCustom;

  @NonNull
  public final LinearLayout navSimpananCustom;

  @NonNull
  public final LinearLayout navTransactionCustom;

  @NonNull
  public final FrameLayout flNotification;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvNavAccount;

  @NonNull
  public final TextView tvNavEvent;

  @NonNull
  public final TextView tvNavHome;

  @NonNull
  public final TextView tvNavSimpanan;

  @NonNull
  public final TextView tvNavTransaction;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vNotifBadge;

  /**
   * Private, so instances only come from bind, which has already checked every argument against
   * null.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialCardView bottomNavigationCard,
      @NonNull LinearLayout bottomNavigationContainer,
      @NonNull FrameLayout flNotification,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView ivLogo,
      @NonNull ImageView ivMenu, @NonNull ImageView ivNavAccount, @NonNull ImageView ivNavEvent,
      @NonNull ImageView ivNavHome, @NonNull ImageView ivNavSimpanan,
      @NonNull ImageView ivNavTransaction, @NonNull ImageView ivNotification,
      @NonNull LinearLayout navAccountCustom,
      @NonNull LinearLayout navEventCustom, @NonNull LinearLayout navHomeCustom,
      @NonNull LinearLayout navSimpananCustom, @NonNull LinearLayout navTransactionCustom,
      @NonNull ConstraintLayout topBar,
      @NonNull TextView tvNavAccount, @NonNull TextView tvNavEvent, @NonNull TextView tvNavHome,
      @NonNull TextView tvNavSimpanan, @NonNull TextView tvNavTransaction,
      @NonNull TextView tvTitle,
      @NonNull View vNotifBadge) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomNavigationCard = bottomNavigationCard;
    this.bottomNavigationContainer = bottomNavigationContainer;
    this.flNotification = flNotification;
    this.fragmentContainer = fragmentContainer;
    this.ivLogo = ivLogo;
    this.ivMenu = ivMenu;
    this.ivNavAccount = ivNavAccount;
    this.ivNavEvent = ivNavEvent;
    this.ivNavHome = ivNavHome;
    this.ivNavSimpanan = ivNavSimpanan;
    this.ivNavTransaction = ivNavTransaction;
    this.ivNotification = ivNotification;
    this.navAccountCustom = navAccountCustom;
    this.navEventCustom = navEventCustom;
    this.navHomeCustom = navHomeCustom;
    this.navSimpananCustom = navSimpananCustom;
    this.navTransactionCustom = navTransactionCustom;
    this.topBar = topBar;
    this.tvNavAccount = tvNavAccount;
    this.tvNavEvent = tvNavEvent;
    this.tvNavHome = tvNavHome;
    this.tvNavSimpanan = tvNavSimpanan;
    this.tvNavTransaction = tvNavTransaction;
    this.tvTitle = tvTitle;
    this.vNotifBadge = vNotifBadge;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, and the root is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when attachToParent is true. The parent only supplies
    // LayoutParams, and attaching is done separately below. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both the attached and the detached root go through the same lookups, so inflate throws
    // exactly when bind would.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at the moment of a break, so after leaving the block it is the
    // first id that was not found.
    int id;
    // Any break out of this labeled block skips the return and lands on the throw below. A
    // successful pass never reaches the throw.
    missingId: {
      // The lookup order decides which id is reported. For example, if both appBar and top_bar
      // were missing, only appBar's name would appear in the message.
      id = R.id.appBar;
      // ViewBindings.findChildViewById searches among the root's descendants and returns null when
      // no view has the id.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_card;
      MaterialCardView bottomNavigationCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationCard == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_container;
      LinearLayout bottomNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationContainer == null) {
        break missingId;
      }

      id = R.id.fl_notification;
      FrameLayout flNotification = ViewBindings.findChildViewById(rootView, id);
      if (flNotification == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_nav_account;
      ImageView ivNavAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivNavAccount == null) {
        break missingId;
      }

      id = R.id.iv_nav_event;
      ImageView ivNavEvent = ViewBindings.findChildViewById(rootView, id);
      if (ivNavEvent == null) {
        break missingId;
      }

      id = R.id.iv_nav_home;
      ImageView ivNavHome = ViewBindings.findChildViewById(rootView, id);
      if (ivNavHome == null) {
        break missingId;
      }

      id = R.id.iv_nav_simpanan;
      ImageView ivNavSimpanan = ViewBindings.findChildViewById(rootView, id);
      if (ivNavSimpanan == null) {
        break missingId;
      }

      id = R.id.iv_nav_transaction;
      ImageView ivNavTransaction = ViewBindings.findChildViewById(rootView, id);
      if (ivNavTransaction == null) {
        break missingId;
      }

      id = R.id.iv_notification;
      ImageView ivNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.nav_account_custom;
      LinearLayout navAccountCustom = ViewBindings.findChildViewById(rootView, id);
      if (navAccountCustom == null) {
        break missingId;
      }

      id = R.id.nav_event_custom;
      LinearLayout navEventCustom = ViewBindings.findChildViewById(rootView, id);
      if (navEventCustom == null) {
        break missingId;
      }

      id = R.id.nav_home_custom;
      LinearLayout navHomeCustom = ViewBindings.findChildViewById(rootView, id);
      if (navHomeCustom == null) {
        break missingId;
      }

      id = R.id.nav_simpanan_custom;
      LinearLayout navSimpananCustom = ViewBindings.findChildViewById(rootView, id);
      if (navSimpananCustom == null) {
        break missingId;
      }

      id = R.id.nav_transaction_custom;
      LinearLayout navTransactionCustom = ViewBindings.findChildViewById(rootView, id);
      if (navTransactionCustom == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_nav_account;
      TextView tvNavAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvNavAccount == null) {
        break missingId;
      }

      id = R.id.tv_nav_event;
      TextView tvNavEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvNavEvent == null) {
        break missingId;
      }

      id = R.id.tv_nav_home;
      TextView tvNavHome = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHome == null) {
        break missingId;
      }

      id = R.id.tv_nav_simpanan;
      TextView tvNavSimpanan = ViewBindings.findChildViewById(rootView, id);
      if (tvNavSimpanan == null) {
        break missingId;
      }

      id = R.id.tv_nav_transaction;
      TextView tvNavTransaction = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTransaction == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_notif_badge;
      View vNotifBadge = ViewBindings.findChildViewById(rootView, id);
      if (vNotifBadge == null) {
        break missingId;
      }

      // rootView itself is never looked up by id; it is cast directly and becomes the binding's
      // root.
      return new ActivityMainBinding((CoordinatorLayout) rootView, appBar, bottomNavigationCard,
          bottomNavigationContainer, flNotification, fragmentContainer, ivLogo, ivMenu,
          ivNavAccount, ivNavEvent, ivNavHome, ivNavSimpanan, ivNavTransaction, ivNotification,
          navAccountCustom, navEventCustom, navHomeCustom, navSimpananCustom, navTransactionCustom,
          topBar, tvNavAccount, tvNavEvent, tvNavHome, tvNavSimpanan, tvNavTransaction, tvTitle,
          vNotifBadge);
    }
    // Converts the numeric id into its full resource name, so the message says which layout entry
    // is missing rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing, never by returning null, so every caller either gets
    // a complete binding or an unchecked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
