/*
 * Binds the dialog_payout_methods_sheet layout: a LinearLayout root holding a single RecyclerView.
 * The inflate overloads pass the new root to bind, which returns the binding or throws if the list
 * view is absent.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class DialogPayoutMethodsSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPayoutMethods;

  private DialogPayoutMethodsSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPayoutMethods) {
    this.rootView = rootView;
    this.rvPayoutMethods = rvPayoutMethods;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayoutMethodsSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent, which must then be non-null.
   */
  @NonNull
  public static DialogPayoutMethodsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_payout_methods_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayoutMethodsSheetBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block to the error below, with id still set to
    // rv_payout_methods.
    missingId: {
      id = R.id.rv_payout_methods;
      RecyclerView rvPayoutMethods = ViewBindings.findChildViewById(rootView, id);
      if (rvPayoutMethods == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogPayoutMethodsSheetBinding((LinearLayout) rootView, rvPayoutMethods);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
