/*
 * Binds the dialog_module_download layout, whose LinearLayout root holds a cancel button, a
 * progress bar and three text views for title, status and progress. The inflate overloads feed
 * bind. bind resolves all five children by id or throws for the first that is absent.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class DialogModuleDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelDownload;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final TextView tvDownloadStatus;

  @NonNull
  public final TextView tvDownloadTitle;

  private DialogModuleDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelDownload, @NonNull ProgressBar progressDownload,
      @NonNull TextView tvDownloadProgress, @NonNull TextView tvDownloadStatus,
      @NonNull TextView tvDownloadTitle) {
    this.rootView = rootView;
    this.btnCancelDownload = btnCancelDownload;
    this.progressDownload = progressDownload;
    this.tvDownloadProgress = tvDownloadProgress;
    this.tvDownloadStatus = tvDownloadStatus;
    this.tvDownloadTitle = tvDownloadTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModuleDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent after inflation, so parent must not be null then.
   * Otherwise parent only lends layout parameters.
   */
  @NonNull
  public static DialogModuleDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_module_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must be a LinearLayout, since the final step casts it.
   */
  @NonNull
  public static DialogModuleDownloadBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id kept in "id".
    int id;
    missingId: {
      // Lookups go in field order, from btn_cancel_download to tv_download_title. For example, if
      // progress_download and tv_download_status are both missing, progress_download is reported.
      id = R.id.btn_cancel_download;
      MaterialButton btnCancelDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDownload == null) {
        break missingId;
      }

      id = R.id.progress_download;
      ProgressBar progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.tv_download_progress;
      TextView tvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_download_status;
      TextView tvDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadStatus == null) {
        break missingId;
      }

      id = R.id.tv_download_title;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views.
      return new DialogModuleDownloadBinding((LinearLayout) rootView, btnCancelDownload,
          progressDownload, tvDownloadProgress, tvDownloadStatus, tvDownloadTitle);
    }
    // Converts the failing id into its resource name so the message identifies the entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
