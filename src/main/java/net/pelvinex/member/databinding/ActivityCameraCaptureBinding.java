/*
 * Binds the activity_camera_capture layout, a CoordinatorLayout root with eleven required children
 * including a TextureView and a CameraOverlayView. The inflate overloads build the tree and defer
 * to bind. bind locates each child by id in turn and creates the binding only when all eleven
 * exist; otherwise it throws a NullPointerException naming the first id not found.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import net.pelvinex.member.R;
import net.pelvinex.member.ui.rental.CameraOverlayView;

/**
 * Construction goes through bind alone, so any instance carries a non-null reference for each of
 * its eleven views.
 */
public final class ActivityCameraCaptureBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final ImageView btnOpenGallery;

  @NonNull
  public final MaterialButton btnRetake;

  /**
   * The shutter control is a FrameLayout and the gallery and switch controls are ImageViews, so
   * click listeners go on these containers and images rather than on button classes.
   */
  @NonNull
  public final FrameLayout btnShutter;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final MaterialButton btnUsePhoto;

  @NonNull
  public final ImageView ivPhotoPreview;

  /**
   * findChildViewById is generic, so its result is cast to CameraOverlayView at assignment; an id
   * bound to a different view class fails there with ClassCastException instead of the
   * missing-view message.
   */
  @NonNull
  public final CameraOverlayView overlayView;

  /**
   * Bound as a plain TextureView field; nothing in this class attaches a surface listener or
   * camera, so that setup is left to the caller.
   */
  @NonNull
  public final TextureView textureView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Stores the eleven views that bind has already checked; within this class it is never called
   * with a null argument.
   */
  private ActivityCameraCaptureBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout bottomControls,
      @NonNull ImageView btnOpenGallery, @NonNull MaterialButton btnRetake,
      @NonNull FrameLayout btnShutter, @NonNull ImageView btnSwitchCamera,
      @NonNull MaterialButton btnUsePhoto, @NonNull ImageView ivPhotoPreview,
      @NonNull CameraOverlayView overlayView, @NonNull TextureView textureView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomControls = bottomControls;
    this.btnOpenGallery = btnOpenGallery;
    this.btnRetake = btnRetake;
    this.btnShutter = btnShutter;
    this.btnSwitchCamera = btnSwitchCamera;
    this.btnUsePhoto = btnUsePhoto;
    this.ivPhotoPreview = ivPhotoPreview;
    this.overlayView = overlayView;
    this.textureView = textureView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false), leaving the root without a parent.
   */
  @NonNull
  public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root for bind while still letting parent shape its
    // layout params; the later addView needs parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_camera_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraCaptureBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the missing view can be named in the exception.
    int id;
    // Every failed check breaks here with id set, so the code after the block always has the id of
    // the view that stopped binding.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_open_gallery;
      ImageView btnOpenGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenGallery == null) {
        break missingId;
      }

      id = R.id.btn_retake;
      MaterialButton btnRetake = ViewBindings.findChildViewById(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btn_shutter;
      FrameLayout btnShutter = ViewBindings.findChildViewById(rootView, id);
      if (btnShutter == null) {
        break missingId;
      }

      id = R.id.btn_switch_camera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btn_use_photo;
      MaterialButton btnUsePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnUsePhoto == null) {
        break missingId;
      }

      id = R.id.iv_photo_preview;
      ImageView ivPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoPreview == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      CameraOverlayView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      // This is the last lookup; only after it succeeds does bind build the object and cast
      // rootView to CoordinatorLayout.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCameraCaptureBinding((CoordinatorLayout) rootView, appBar, bottomControls,
          btnOpenGallery, btnRetake, btnShutter, btnSwitchCamera, btnUsePhoto, ivPhotoPreview,
          overlayView, textureView, toolbar);
    }
    // Reached only through a break, so id names the first view not found, as in
    // net.pelvinex.member:id/texture_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
