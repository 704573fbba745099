/*
 * Wraps the item_section_card layout so callers get its card, item container and title as typed
 * fields instead of looking them up by id. Both inflate overloads build the view tree and pass it
 * to bind. bind resolves each required child once and either returns a complete binding or throws,
 * naming the first child it could not find.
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

import net.pelvinex.member.R;

public final class ItemSectionCardBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the view it is given to LinearLayout, so
   * any other root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardSection;

  @NonNull
  public final LinearLayout layoutSectionItems;

  @NonNull
  public final TextView tvSectionTitle;

  private ItemSectionCardBinding(@NonNull LinearLayout rootView, @NonNull CardView cardSection,
      @NonNull LinearLayout layoutSectionItems, @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.cardSection = cardSection;
    this.layoutSectionItems = layoutSectionItems;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching
    // stays false here and is done by addView below, so the result is always the layout's own root
    // and never the parent.
    View root = inflater.inflate(R.layout.item_section_card, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Lookups run in id-name order, so if both the card and the title are missing, the message
      // names card_section.
      id = R.id.card_section;
      CardView cardSection = ViewBindings.findChildViewById(rootView, id);
      if (cardSection == null) {
        break missingId;
      }

      id = R.id.layout_section_items;
      LinearLayout layoutSectionItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutSectionItems == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      return new ItemSectionCardBinding((LinearLayout) rootView, cardSection, layoutSectionItems,
          tvSectionTitle);
    }
    // getResourceName returns the full package:type/name form, so a missing title gives a message
    // ending in id/tv_section_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
