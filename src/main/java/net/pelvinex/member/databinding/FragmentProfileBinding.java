/*
 * Binds the fragment_profile layout, a LinearLayout root with a single placeholder TextView,
 * exposing that text view as a field and the root through getRoot. Both inflate paths end in bind.
 * With only one lookup, bind needs no labeled block and throws directly when the view is absent.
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

import net.pelvinex.member.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPlaceholder;

  private FragmentProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPlaceholder) {
    this.rootView = rootView;
    this.tvPlaceholder = tvPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are ignored and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // With one required view there is nothing to track across lookups, so the failure is thrown
    // inline, naming tv_placeholder's resource.
    int id = R.id.tv_placeholder;
    TextView tvPlaceholder = ViewBindings.findChildViewById(rootView, id);
    if (tvPlaceholder == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast requires a LinearLayout root; any other root type throws a ClassCastException.
    return new FragmentProfileBinding((LinearLayout) rootView, tvPlaceholder);
  }
}
