/*
 * Wraps the activity_module_host layout, whose root is a LinearLayout, and exposes seven required
 * children: a back image, a progress bar with a status text, an error container with its text and
 * retry button, and a FragmentContainerView. inflate builds the tree and delegates to bind. bind
 * checks each id in turn and either builds the binding or throws, naming the first id it could not
 * find.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;

public final class ActivityModuleHostBinding implements ViewBinding {
  /**
   * bind casts the root view to LinearLayout, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnRetryModule and tvModuleError are looked up separately from moduleErrorContainer. bind
   * requires each by its own id and does not check which parent holds them.
   */
  @NonNull
  public final MaterialButton btnRetryModule;

  @NonNull
  public final ImageView ivModuleBack;

  @NonNull
  public final LinearLayout moduleErrorContainer;

  @NonNull
  public final FragmentContainerView moduleFragmentContainer;

  @NonNull
  public final ProgressBar moduleProgress;

  @NonNull
  public final TextView tvLoadingStatus;

  @NonNull
  public final TextView tvModuleError;

  /**
   * Only bind calls this, once all seven children have been found, so no field is ever null.
   */
  private ActivityModuleHostBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRetryModule, @NonNull ImageView ivModuleBack,
      @NonNull LinearLayout moduleErrorContainer,
      @NonNull FragmentContainerView moduleFragmentContainer,
      @NonNull ProgressBar moduleProgress, @NonNull TextView tvLoadingStatus,
      @NonNull TextView tvModuleError) {
    this.rootView = rootView;
    this.btnRetryModule = btnRetryModule;
    this.ivModuleBack = ivModuleBack;
    this.moduleErrorContainer = moduleErrorContainer;
    this.moduleFragmentContainer = moduleFragmentContainer;
    this.moduleProgress = moduleProgress;
    this.tvLoadingStatus = tvLoadingStatus;
    this.tvModuleError = tvModuleError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModuleHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because it is used directly in addView.
   */
  @NonNull
  public static ActivityModuleHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams for the root while attachment stays manual, so attaching
    // happens at most once.
    View root = inflater.inflate(R.layout.activity_module_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleHostBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view it was looking for. That value
    // is used to build the exception message.
    missingId: {
      // The first missing id in this order is the one reported. For example, if both
      // btn_retry_module and tv_module_error were absent, the error would name btn_retry_module.
      id = R.id.btn_retry_module;
      MaterialButton btnRetryModule = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryModule == null) {
        break missingId;
      }

      id = R.id.iv_module_back;
      ImageView ivModuleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivModuleBack == null) {
        break missingId;
      }

      id = R.id.module_error_container;
      LinearLayout moduleErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (moduleErrorContainer == null) {
        break missingId;
      }

      id = R.id.module_fragment_container;
      FragmentContainerView moduleFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (moduleFragmentContainer == null) {
        break missingId;
      }

      id = R.id.module_progress;
      ProgressBar moduleProgress = ViewBindings.findChildViewById(rootView, id);
      if (moduleProgress == null) {
        break missingId;
      }

      id = R.id.tv_loading_status;
      TextView tvLoadingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingStatus == null) {
        break missingId;
      }

      id = R.id.tv_module_error;
      TextView tvModuleError = ViewBindings.findChildViewById(rootView, id);
      if (tvModuleError == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because it is the view passed in.
      return new ActivityModuleHostBinding((LinearLayout) rootView, btnRetryModule, ivModuleBack,
          moduleErrorContainer, moduleFragmentContainer, moduleProgress, tvLoadingStatus,
          tvModuleError);
    }
    // The numeric id is turned into its full resource name so the failure names the missing layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
