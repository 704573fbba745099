/*
 * Binds the activity_add_saving layout to typed view references. Both inflate overloads build the
 * tree from that layout and pass its root to bind. bind looks up each required child by id and,
 * only when all are found, hands them to the private constructor. A layout lacking any of the ids
 * stops binding with a NullPointerException that names the first absent one. The resulting object
 * holds the root and twenty-one child views, read through getRoot and public final fields that
 * never change after construction.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

import net.pelvinex.member.R;

/**
 * Instances exist only through bind, directly or via inflate, because the constructor is private;
 * every instance therefore has all twenty-one child fields non-null.
 */
public final class ActivityAddSavingBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot; bind casts the incoming view to ConstraintLayout only
   * after every child lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialCardView bottomActionCard;

  @NonNull
  public final MaterialButton btnSubmit;

  /**
   * The five quick-amount fields are declared as TextView, so a caller needs a cast for anything a
   * subclass adds; bind checks each one on its own, in the order 100k, 1m, 500k, 50k, 5m.
   */
  @NonNull
  public final TextView chipAmount100k;

  @NonNull
  public final TextView chipAmount1m;

  @NonNull
  public final TextView chipAmount500k;

  @NonNull
  public final TextView chipAmount50k;

  @NonNull
  public final TextView chipAmount5m;

  @NonNull
  public final ChipGroup chipGroupProducts;

  @NonNull
  public final ChipGroup chipGroupTypes;

  @NonNull
  public final ScrollView contentContainer;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MaterialCardView layoutProducts;

  @NonNull
  public final LinearLayout layoutQuickAmounts;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * progressBar, skeletonContainer and contentContainer are each required independently, and bind
   * sets no visibility on them, so their starting state is whatever the layout declares.
   */
  @NonNull
  public final FrameLayout skeletonContainer;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvProductError;

  @NonNull
  public final TextView tvTypeName;

  private ActivityAddSavingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialCardView bottomActionCard,
      @NonNull MaterialButton btnSubmit, @NonNull TextView chipAmount100k,
      @NonNull TextView chipAmount1m, @NonNull TextView chipAmount500k,
      @NonNull TextView chipAmount50k, @NonNull TextView chipAmount5m,
      @NonNull ChipGroup chipGroupProducts, @NonNull ChipGroup chipGroupTypes,
      @NonNull ScrollView contentContainer, @NonNull EditText etAmount, @NonNull EditText etNotes,
      @NonNull ImageView ivBack, @NonNull MaterialCardView layoutProducts,
      @NonNull LinearLayout layoutQuickAmounts, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout skeletonContainer, @NonNull TextView tvError,
      @NonNull TextView tvProductError, @NonNull TextView tvTypeName) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomActionCard = bottomActionCard;
    this.btnSubmit = btnSubmit;
    this.chipAmount100k = chipAmount100k;
    this.chipAmount1m = chipAmount1m;
    this.chipAmount500k = chipAmount500k;
    this.chipAmount50k = chipAmount50k;
    this.chipAmount5m = chipAmount5m;
    this.chipGroupProducts = chipGroupProducts;
    this.chipGroupTypes = chipGroupTypes;
    this.contentContainer = contentContainer;
    this.etAmount = etAmount;
    this.etNotes = etNotes;
    this.ivBack = ivBack;
    this.layoutProducts = layoutProducts;
    this.layoutQuickAmounts = layoutQuickAmounts;
    this.progressBar = progressBar;
    this.skeletonContainer = skeletonContainer;
    this.tvError = tvError;
    this.tvProductError = tvProductError;
    this.tvTypeName = tvTypeName;
  }

  /**
   * Satisfies ViewBinding with the stored root, typed as ConstraintLayout so callers need no cast
   * to use layout-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent: the root gets no layout params from a
   * container and is attached nowhere.
   */
  @NonNull
  public static ActivityAddSavingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSavingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build the root's layout params from it, but with
    // attach false so the call returns the layout root instead of parent, which is what bind must
    // receive. Attaching is then done by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_saving, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these ids, whether inflated here or elsewhere.
   * ViewBindings.findChildViewById searches the children of rootView, so an id carried by rootView
   * itself would not count.
   */
  @NonNull
  public static ActivityAddSavingBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the missing view can be named in the exception.
    int id;
    // The labeled block gives every failed lookup one exit: break skips the constructor call and
    // falls through to the throw, with id still set to the id that failed.
    missingId: {
      // Lookups follow field-name order, so if the app bar and the submit button were both absent,
      // id would hold R.id.appBarLayout when the exception is built.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_action_card;
      MaterialCardView bottomActionCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionCard == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.chip_amount_100k;
      TextView chipAmount100k = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount100k == null) {
        break missingId;
      }

      id = R.id.chip_amount_1m;
      TextView chipAmount1m = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount1m == null) {
        break missingId;
      }

      id = R.id.chip_amount_500k;
      TextView chipAmount500k = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount500k == null) {
        break missingId;
      }

      id = R.id.chip_amount_50k;
      TextView chipAmount50k = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount50k == null) {
        break missingId;
      }

      id = R.id.chip_amount_5m;
      TextView chipAmount5m = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount5m == null) {
        break missingId;
      }

      id = R.id.chip_group_products;
      ChipGroup chipGroupProducts = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupProducts == null) {
        break missingId;
      }

      id = R.id.chip_group_types;
      ChipGroup chipGroupTypes = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTypes == null) {
        break missingId;
      }

      id = R.id.content_container;
      ScrollView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_notes;
      EditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_products;
      MaterialCardView layoutProducts = ViewBindings.findChildViewById(rootView, id);
      if (layoutProducts == null) {
        break missingId;
      }

      id = R.id.layout_quick_amounts;
      LinearLayout layoutQuickAmounts = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuickAmounts == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.skeleton_container;
      FrameLayout skeletonContainer = ViewBindings.findChildViewById(rootView, id);
      if (skeletonContainer == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_product_error;
      TextView tvProductError = ViewBindings.findChildViewById(rootView, id);
      if (tvProductError == null) {
        break missingId;
      }

      id = R.id.tv_type_name;
      TextView tvTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeName == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes last, so a root of another type passes every lookup and
      // then fails with ClassCastException rather than the missing-view message.
      return new ActivityAddSavingBinding((ConstraintLayout) rootView, appBarLayout,
          bottomActionCard, btnSubmit, chipAmount100k, chipAmount1m, chipAmount500k, chipAmount50k,
          chipAmount5m, chipGroupProducts, chipGroupTypes, contentContainer, etAmount, etNotes,
          ivBack, layoutProducts, layoutQuickAmounts, progressBar, skeletonContainer, tvError,
          tvProductError, tvTypeName);
    }
    // getResourceName gives the "package:type/entry" form, so a missing btn_submit is reported as
    // net.pelvinex.member:id/btn_submit. Only the first missing view is named, even when several
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
