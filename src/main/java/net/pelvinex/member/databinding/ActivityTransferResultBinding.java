/*
 * Binds the fifteen child views of the activity_transfer_result layout, whose root is a
 * LinearLayout, to typed final fields. Both inflate overloads inflate without attaching and then
 * call bind. bind searches the root for each ID in turn and either constructs the object with
 * every view found or throws naming the first ID it could not find. The pairs of from and to
 * fields are just references to separate views. Filling them with values is left to whichever
 * caller holds this binding.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.pelvinex.member.R;

public final class ActivityTransferResultBinding implements ViewBinding {
  /**
   * A LinearLayout, so getRoot hands callers that concrete type, and the cast in bind depends on
   * the layout's root being one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDone;

  /**
   * cardFrom and cardTo are distinct views with their own IDs; the text fields inside them are
   * also bound directly, so callers need not search within the cards.
   */
  @NonNull
  public final MaterialCardView cardFrom;

  @NonNull
  public final MaterialCardView cardTo;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSuccessIcon;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFromAmount;

  @NonNull
  public final TextView tvFromBalance;

  @NonNull
  public final TextView tvFromName;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvRef;

  @NonNull
  public final TextView tvToAmount;

  @NonNull
  public final TextView tvToBalance;

  @NonNull
  public final TextView tvToName;

  /**
   * Private; the single caller is bind, which guarantees every argument is non-null.
   */
  private ActivityTransferResultBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDone, @NonNull MaterialCardView cardFrom,
      @NonNull MaterialCardView cardTo, @NonNull ImageView ivBack,
      @NonNull ImageView ivSuccessIcon, @NonNull TextView tvCreatedAt,
      @NonNull TextView tvDescription, @NonNull TextView tvFromAmount,
      @NonNull TextView tvFromBalance, @NonNull TextView tvFromName, @NonNull TextView tvMessage,
      @NonNull TextView tvRef, @NonNull TextView tvToAmount, @NonNull TextView tvToBalance,
      @NonNull TextView tvToName) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.cardFrom = cardFrom;
    this.cardTo = cardTo;
    this.ivBack = ivBack;
    this.ivSuccessIcon = ivSuccessIcon;
    this.tvCreatedAt = tvCreatedAt;
    this.tvDescription = tvDescription;
    this.tvFromAmount = tvFromAmount;
    this.tvFromBalance = tvFromBalance;
    this.tvFromName = tvFromName;
    this.tvMessage = tvMessage;
    this.tvRef = tvRef;
    this.tvToAmount = tvToAmount;
    this.tvToBalance = tvToBalance;
    this.tvToName = tvToName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransferResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with attaching disabled, so the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransferResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false here so the returned View is the inflated root that bind
    // expects, not the parent; attaching, if requested, happens on the next line.
    View root = inflater.inflate(R.layout.activity_transfer_result, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransferResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order written, and the first null leaves this block with id naming that
    // view. For example, if tv_message were missing, the ten lookups before it succeed and the
    // eleventh breaks out with id equal to R.id.tv_message.
    missingId: {
      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.card_from;
      MaterialCardView cardFrom = ViewBindings.findChildViewById(rootView, id);
      if (cardFrom == null) {
        break missingId;
      }

      id = R.id.card_to;
      MaterialCardView cardTo = ViewBindings.findChildViewById(rootView, id);
      if (cardTo == null) {
        break missingId;
      }

      // The same app-wide R.id.iv_back constant appears in other layouts; no clash arises because
      // the search covers only this root's subtree.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_success_icon;
      ImageView ivSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccessIcon == null) {
        break missingId;
      }

      id = R.id.tv_created_at;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_from_amount;
      TextView tvFromAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvFromAmount == null) {
        break missingId;
      }

      id = R.id.tv_from_balance;
      TextView tvFromBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvFromBalance == null) {
        break missingId;
      }

      id = R.id.tv_from_name;
      TextView tvFromName = ViewBindings.findChildViewById(rootView, id);
      if (tvFromName == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_ref;
      TextView tvRef = ViewBindings.findChildViewById(rootView, id);
      if (tvRef == null) {
        break missingId;
      }

      id = R.id.tv_to_amount;
      TextView tvToAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvToAmount == null) {
        break missingId;
      }

      id = R.id.tv_to_balance;
      TextView tvToBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvToBalance == null) {
        break missingId;
      }

      id = R.id.tv_to_name;
      TextView tvToName = ViewBindings.findChildViewById(rootView, id);
      if (tvToName == null) {
        break missingId;
      }

      // Runs only once all fifteen views are found; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ActivityTransferResultBinding((LinearLayout) rootView, btnDone, cardFrom, cardTo,
          ivBack, ivSuccessIcon, tvCreatedAt, tvDescription, tvFromAmount, tvFromBalance,
          tvFromName, tvMessage, tvRef, tvToAmount, tvToBalance, tvToName);
    }
    // Looks up the readable resource name for the ID left by the failed lookup so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with a named ID keeps a layout that does not match this class from producing a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
