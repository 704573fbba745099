/*
 * Wraps R.layout.item_chip_filter, whose root is itself a Chip, so there are no children to look
 * up; inflate builds the view and hands it to bind, which only checks and casts the root.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

import net.pelvinex.member.R;

public final class ItemChipFilterBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip chipItem;

  private ItemChipFilterBinding(@NonNull Chip rootView, @NonNull Chip chipItem) {
    this.rootView = rootView;
    this.chipItem = chipItem;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chip_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipFilterBinding bind(@NonNull View rootView) {
    // Catches callers that pass null despite the annotation, and fails with a message naming the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // chipItem and rootView are the same object; a root that is not a Chip fails here with
    // ClassCastException.
    Chip chipItem = (Chip) rootView;

    return new ItemChipFilterBinding((Chip) rootView, chipItem);
  }
}
