/*
 * Binds the dialog_print_settings layout, whose ScrollView root holds three text inputs, three
 * spinners, a LinearLayout named for extra settings and a text view named as a toggle. Callers
 * inflate through the overloads, which pass the root to bind, or call bind on a root they already
 * have. bind finds all eight children by id and builds the binding only when each one exists.
 * Otherwise it throws, naming the first missing id. Nothing here links the toggle text to the
 * extra settings layout.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pelvinex.member.R;

public final class DialogPrintSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etFooterText;

  @NonNull
  public final EditText etHeaderText;

  @NonNull
  public final EditText etPrintCount;

  @NonNull
  public final LinearLayout layoutExtraSettings;

  @NonNull
  public final Spinner spinnerBluetooth;

  @NonNull
  public final Spinner spinnerFontSn;

  @NonNull
  public final Spinner spinnerPaperSize;

  @NonNull
  public final TextView tvToggleSettings;

  /**
   * Only bind calls this, passing views that each passed a null check.
   */
  private DialogPrintSettingsBinding(@NonNull ScrollView rootView, @NonNull EditText etFooterText,
      @NonNull EditText etHeaderText, @NonNull EditText etPrintCount,
      @NonNull LinearLayout layoutExtraSettings, @NonNull Spinner spinnerBluetooth,
      @NonNull Spinner spinnerFontSn, @NonNull Spinner spinnerPaperSize,
      @NonNull TextView tvToggleSettings) {
    this.rootView = rootView;
    this.etFooterText = etFooterText;
    this.etHeaderText = etHeaderText;
    this.etPrintCount = etPrintCount;
    this.layoutExtraSettings = layoutExtraSettings;
    this.spinnerBluetooth = spinnerBluetooth;
    this.spinnerFontSn = spinnerFontSn;
    this.spinnerPaperSize = spinnerPaperSize;
    this.tvToggleSettings = tvToggleSettings;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without attaching and then added to parent only if attachToParent is
   * true, so that case needs a non-null parent. With attaching off, parent only provides the
   * root's layout parameters.
   */
  @NonNull
  public static DialogPrintSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_print_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ScrollView, because it is cast when the binding is built.
   */
  @NonNull
  public static DialogPrintSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id kept in "id".
    int id;
    missingId: {
      // Lookups run from et_footer_text to tv_toggle_settings. For example, a tree missing both
      // spinner_bluetooth and tv_toggle_settings is reported as missing spinner_bluetooth.
      id = R.id.et_footer_text;
      EditText etFooterText = ViewBindings.findChildViewById(rootView, id);
      if (etFooterText == null) {
        break missingId;
      }

      id = R.id.et_header_text;
      EditText etHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (etHeaderText == null) {
        break missingId;
      }

      id = R.id.et_print_count;
      EditText etPrintCount = ViewBindings.findChildViewById(rootView, id);
      if (etPrintCount == null) {
        break missingId;
      }

      id = R.id.layout_extra_settings;
      LinearLayout layoutExtraSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutExtraSettings == null) {
        break missingId;
      }

      id = R.id.spinner_bluetooth;
      Spinner spinnerBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBluetooth == null) {
        break missingId;
      }

      id = R.id.spinner_font_sn;
      Spinner spinnerFontSn = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontSn == null) {
        break missingId;
      }

      id = R.id.spinner_paper_size;
      Spinner spinnerPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPaperSize == null) {
        break missingId;
      }

      id = R.id.tv_toggle_settings;
      TextView tvToggleSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleSettings == null) {
        break missingId;
      }

      // Reached only when every one of the eight lookups found its view.
      return new DialogPrintSettingsBinding((ScrollView) rootView, etFooterText, etHeaderText,
          etPrintCount, layoutExtraSettings, spinnerBluetooth, spinnerFontSn, spinnerPaperSize,
          tvToggleSettings);
    }
    // id still holds the lookup that returned null, and getResourceName gives its full name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
