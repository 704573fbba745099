/*
 * Binds the bottom_sheet_update layout, a LinearLayout root holding one MaterialButton and two
 * TextViews, to typed fields. It follows the same path as the other bindings: inflate goes through
 * bind, and bind either returns an instance with all three views present or throws naming the
 * missing one.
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

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class BottomSheetUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnUpdate;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private BottomSheetUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnUpdate, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand rather than through inflate keeps the returned view equal to the layout
    // root for bind. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    // The lookup order decides which id is reported. If tv_message and tv_title are both missing,
    // the message names tv_message, because it is checked first.
    missingId: {
      id = R.id.btn_update;
      MaterialButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new BottomSheetUpdateBinding((LinearLayout) rootView, btnUpdate, tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
