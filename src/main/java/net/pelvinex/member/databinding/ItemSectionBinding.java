/*
 * Binds a section item: a LinearLayout root holding a RecyclerView, a TabLayout, a ViewPager2 and
 * two text views. inflate builds the tree from item_section and passes it to bind, which finds the
 * five children by id before constructing the binding. bind only finds the views; it sets no
 * adapter on the RecyclerView or ViewPager2 and does not link the tabs to pages, so callers must
 * do that. A missing id raises a NullPointerException naming it.
 */
package net.pelvinex.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.pelvinex.member.R;

public final class ItemSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final ViewPager2 vpSubCategory;

  /**
   * Private; bind creates instances only after all five children resolve.
   */
  private ItemSectionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCategory,
      @NonNull TabLayout tabLayout, @NonNull TextView tvMore, @NonNull TextView tvSectionTitle,
      @NonNull ViewPager2 vpSubCategory) {
    this.rootView = rootView;
    this.rvCategory = rvCategory;
    this.tabLayout = tabLayout;
    this.tvMore = tvMore;
    this.tvSectionTitle = tvSectionTitle;
    this.vpSubCategory = vpSubCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent and false, so the section is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the section root instead of the parent.
    View root = inflater.inflate(R.layout.item_section, parent, false);
    if (attachToParent) {
      // A null parent here, with attachToParent true, throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first failure; id then holds that view's id, and views listed after it
    // are not checked.
    missingId: {
      id = R.id.rv_category;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.vp_sub_category;
      ViewPager2 vpSubCategory = ViewBindings.findChildViewById(rootView, id);
      if (vpSubCategory == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new ItemSectionBinding((LinearLayout) rootView, rvCategory, tabLayout, tvMore,
          tvSectionTitle, vpSubCategory);
    }
    // Converts the missing id to its resource name so the message identifies which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
