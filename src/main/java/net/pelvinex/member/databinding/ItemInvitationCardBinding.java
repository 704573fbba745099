/*
 * Wraps R.layout.item_invitation_card, a CardView root with four MaterialButtons, one LinearLayout
 * and seven TextViews, and exposes all twelve as final fields. Callers get an instance only
 * through bind, either directly or after inflate. bind looks up the twelve children in declaration
 * order and either returns an instance whose fields are all non-null or throws, naming the first
 * absent view. Because the fields are final, a binding keeps pointing at the same views for its
 * whole lifetime.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class ItemInvitationCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnCancelInvitation;

  @NonNull
  public final MaterialButton btnCopyLinkCard;

  @NonNull
  public final MaterialButton btnResendWa;

  @NonNull
  public final MaterialButton btnShowQr;

  @NonNull
  public final LinearLayout layoutUsedInfo;

  @NonNull
  public final TextView tvInvitationDate;

  @NonNull
  public final TextView tvInvitationName;

  @NonNull
  public final TextView tvInvitationPhone;

  @NonNull
  public final TextView tvMemberTypeBadge;

  @NonNull
  public final TextView tvStatusBadge;

  @NonNull
  public final TextView tvUsedByName;

  @NonNull
  public final TextView tvUsedMemberNumber;

  private ItemInvitationCardBinding(@NonNull CardView rootView,
      @NonNull MaterialButton btnCancelInvitation, @NonNull MaterialButton btnCopyLinkCard,
      @NonNull MaterialButton btnResendWa, @NonNull MaterialButton btnShowQr,
      @NonNull LinearLayout layoutUsedInfo, @NonNull TextView tvInvitationDate,
      @NonNull TextView tvInvitationName, @NonNull TextView tvInvitationPhone,
      @NonNull TextView tvMemberTypeBadge, @NonNull TextView tvStatusBadge,
      @NonNull TextView tvUsedByName, @NonNull TextView tvUsedMemberNumber) {
    this.rootView = rootView;
    this.btnCancelInvitation = btnCancelInvitation;
    this.btnCopyLinkCard = btnCopyLinkCard;
    this.btnResendWa = btnResendWa;
    this.btnShowQr = btnShowQr;
    this.layoutUsedInfo = layoutUsedInfo;
    this.tvInvitationDate = tvInvitationDate;
    this.tvInvitationName = tvInvitationName;
    this.tvInvitationPhone = tvInvitationPhone;
    this.tvMemberTypeBadge = tvMemberTypeBadge;
    this.tvStatusBadge = tvStatusBadge;
    this.tvUsedByName = tvUsedByName;
    this.tvUsedMemberNumber = tvUsedMemberNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvitationCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a card with no parent, so the layout params from the XML root are dropped until the
    // caller adds it to a container with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvitationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false lets the card take its params from parent
    // while the call still returns the card; the manual addView then attaches it and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_invitation_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvitationCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block is a single exit for every miss: any break skips the constructor and
    // falls through to the exception below.
    missingId: {
      // id is overwritten before each of the twelve lookups, so at a break it holds the id being
      // searched for; for example, if only tv_used_by_name is absent, id is R.id.tv_used_by_name
      // when control leaves.
      id = R.id.btn_cancel_invitation;
      MaterialButton btnCancelInvitation = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelInvitation == null) {
        break missingId;
      }

      id = R.id.btn_copy_link_card;
      MaterialButton btnCopyLinkCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLinkCard == null) {
        break missingId;
      }

      id = R.id.btn_resend_wa;
      MaterialButton btnResendWa = ViewBindings.findChildViewById(rootView, id);
      if (btnResendWa == null) {
        break missingId;
      }

      id = R.id.btn_show_qr;
      MaterialButton btnShowQr = ViewBindings.findChildViewById(rootView, id);
      if (btnShowQr == null) {
        break missingId;
      }

      id = R.id.layout_used_info;
      // layoutUsedInfo is the only container among the children, but it is still required, so a
      // layout without it fails like any other missing view.
      LinearLayout layoutUsedInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsedInfo == null) {
        break missingId;
      }

      id = R.id.tv_invitation_date;
      TextView tvInvitationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationDate == null) {
        break missingId;
      }

      id = R.id.tv_invitation_name;
      TextView tvInvitationName = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationName == null) {
        break missingId;
      }

      id = R.id.tv_invitation_phone;
      TextView tvInvitationPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationPhone == null) {
        break missingId;
      }

      id = R.id.tv_member_type_badge;
      TextView tvMemberTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberTypeBadge == null) {
        break missingId;
      }

      id = R.id.tv_status_badge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      id = R.id.tv_used_by_name;
      TextView tvUsedByName = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedByName == null) {
        break missingId;
      }

      id = R.id.tv_used_member_number;
      TextView tvUsedMemberNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedMemberNumber == null) {
        break missingId;
      }

      // Reached only after all twelve lookups return non-null; the root cast throws
      // ClassCastException if the layout root is not a CardView.
      return new ItemInvitationCardBinding((CardView) rootView, btnCancelInvitation, btnCopyLinkCard,
          btnResendWa, btnShowQr, layoutUsedInfo, tvInvitationDate, tvInvitationName,
          tvInvitationPhone, tvMemberTypeBadge, tvStatusBadge, tvUsedByName, tvUsedMemberNumber);
    }
    // Converts the remembered id to its resource name so the NullPointerException message
    // identifies the view, not just its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
