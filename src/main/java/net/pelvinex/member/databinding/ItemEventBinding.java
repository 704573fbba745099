/*
 * Wraps R.layout.item_event, a MaterialCardView root carrying a button, two images and three text
 * views, and exposes each as a final field. Every instance is built through bind, either called
 * directly on an existing tree or reached via inflate. bind resolves the six children one by one,
 * and the private constructor runs only once all six are found.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import net.pelvinex.member.R;

public final class ItemEventBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnEventAction;

  @NonNull
  public final ShapeableImageView ivEventImage;

  @NonNull
  public final ImageView ivEventLocationIcon;

  @NonNull
  public final TextView tvEventDate;

  @NonNull
  public final TextView tvEventLocation;

  @NonNull
  public final TextView tvEventTitle;

  private ItemEventBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnEventAction, @NonNull ShapeableImageView ivEventImage,
      @NonNull ImageView ivEventLocationIcon, @NonNull TextView tvEventDate,
      @NonNull TextView tvEventLocation, @NonNull TextView tvEventTitle) {
    this.rootView = rootView;
    this.btnEventAction = btnEventAction;
    this.ivEventImage = ivEventImage;
    this.ivEventLocationIcon = ivEventLocationIcon;
    this.tvEventDate = tvEventDate;
    this.tvEventLocation = tvEventLocation;
    this.tvEventTitle = tvEventTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the XML are not applied, so the caller
    // must supply params when adding it elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent and false lets params be built from parent yet returns the card
    // itself; attaching is done manually and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The order here fixes which id is reported: if btn_event_action and tv_event_title are both
      // absent, only btn_event_action appears in the exception.
      id = R.id.btn_event_action;
      MaterialButton btnEventAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEventAction == null) {
        break missingId;
      }

      id = R.id.iv_event_image;
      ShapeableImageView ivEventImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEventImage == null) {
        break missingId;
      }

      id = R.id.iv_event_location_icon;
      ImageView ivEventLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEventLocationIcon == null) {
        break missingId;
      }

      id = R.id.tv_event_date;
      TextView tvEventDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDate == null) {
        break missingId;
      }

      id = R.id.tv_event_location;
      TextView tvEventLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvEventLocation == null) {
        break missingId;
      }

      id = R.id.tv_event_title;
      TextView tvEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTitle == null) {
        break missingId;
      }

      // Only the root is cast; a root of another type fails with ClassCastException even when all
      // children exist.
      return new ItemEventBinding((MaterialCardView) rootView, btnEventAction, ivEventImage,
          ivEventLocationIcon, tvEventDate, tvEventLocation, tvEventTitle);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
