/*
 * Wraps R.layout.item_dynamic_rate_input, a LinearLayout row with a remove ImageView, two
 * EditTexts and a Spinner, and exposes those four views as final fields. inflate builds the row,
 * optionally adds it to parent, and then calls bind. bind resolves the four children in a fixed
 * order and either returns a fully populated instance or throws.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class ItemDynamicRateInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRemoveRate;

  @NonNull
  public final EditText etRateDuration;

  @NonNull
  public final EditText etRatePrice;

  @NonNull
  public final Spinner spinnerRateUnit;

  private ItemDynamicRateInputBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnRemoveRate, @NonNull EditText etRateDuration,
      @NonNull EditText etRatePrice, @NonNull Spinner spinnerRateUnit) {
    this.rootView = rootView;
    this.btnRemoveRate = btnRemoveRate;
    this.etRateDuration = etRateDuration;
    this.etRatePrice = etRatePrice;
    this.spinnerRateUnit = spinnerRateUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicRateInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicRateInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the layout params while false keeps the return value as the row itself;
    // addView then attaches it, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_dynamic_rate_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicRateInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in the order below and stop at the first miss; because id is set before
      // each lookup, it still holds the missing id when control leaves the block.
      id = R.id.btn_remove_rate;
      ImageView btnRemoveRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveRate == null) {
        break missingId;
      }

      id = R.id.et_rate_duration;
      EditText etRateDuration = ViewBindings.findChildViewById(rootView, id);
      if (etRateDuration == null) {
        break missingId;
      }

      id = R.id.et_rate_price;
      EditText etRatePrice = ViewBindings.findChildViewById(rootView, id);
      if (etRatePrice == null) {
        break missingId;
      }

      id = R.id.spinner_rate_unit;
      Spinner spinnerRateUnit = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRateUnit == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ItemDynamicRateInputBinding((LinearLayout) rootView, btnRemoveRate, etRateDuration,
          etRatePrice, spinnerRateUnit);
    }
    // getResourceName turns the numeric id into its full resource name for the message; for
    // example, the name ends in et_rate_price when only that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
