/*
 * Gives typed, final references to the seven views of the activity_webview layout, whose root is a
 * LinearLayout: a WebView, a swipe-to-refresh container, two progress bars, a title, a back image
 * and an app bar. inflate builds the tree and passes its root to bind, which resolves each view by
 * id and returns an instance, or throws an exception that names the first id it cannot find.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.pelvinex.member.R;

public final class ActivityWebviewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshWeb;

  @NonNull
  public final TextView tvWebTitle;

  @NonNull
  public final ProgressBar webProgress;

  @NonNull
  public final WebView webView;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageView ivBack, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout swipeRefreshWeb, @NonNull TextView tvWebTitle,
      @NonNull ProgressBar webProgress, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.swipeRefreshWeb = swipeRefreshWeb;
    this.tvWebTitle = tvWebTitle;
    this.webProgress = webProgress;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null from any lookup breaks to the throw after this block; the return runs only when all
    // seven lookups succeed.
    missingId: {
      // This layout's app bar uses the id appBar, not app_bar as in the other layouts here; these
      // are distinct ids, so renaming either one must be matched here.
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_web;
      SwipeRefreshLayout swipeRefreshWeb = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshWeb == null) {
        break missingId;
      }

      id = R.id.tv_web_title;
      TextView tvWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWebTitle == null) {
        break missingId;
      }

      // progressBar and webProgress are separate ProgressBars under the ids progress_bar and
      // web_progress. Each lookup is independent, so swapping the ids would bind each field to the
      // other's view without any error.
      id = R.id.web_progress;
      ProgressBar webProgress = ViewBindings.findChildViewById(rootView, id);
      if (webProgress == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Casting to LinearLayout ties this binding to a layout whose root element is a
      // LinearLayout.
      return new ActivityWebviewBinding((LinearLayout) rootView, appBar, ivBack, progressBar,
          swipeRefreshWeb, tvWebTitle, webProgress, webView);
    }
    // id holds the value from the failed lookup; for example, a layout without web_view gives a
    // name ending in id/web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
