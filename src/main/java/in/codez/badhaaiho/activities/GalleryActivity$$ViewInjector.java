/*
 * Binds GalleryActivity's pager, thumbnail strip and close button by their view ids on inject, and
 * sets the three fields back to null on reset. Each lookup is required, and the quoted text names
 * the field in any error about a missing view.
 */
package in.codez.badhaaiho.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.codez.badhaaiho.R;

// Generated code from Butter Knife. Do not modify!
public class GalleryActivity$$ViewInjector<T extends GalleryActivity> implements ButterKnife.Injector<T> {
  /**
   * Looks up each view in source and casts it to the field's type. When called through
   * ButterKnife.inject(this), source is the activity itself.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field '_pager'");
    target._pager = finder.castView(view, R.id.pager, "field '_pager'");
    view = finder.findRequiredView(source, R.id.thumbnails, "field '_thumbnails'");
    target._thumbnails = finder.castView(view, R.id.thumbnails, "field '_thumbnails'");
    view = finder.findRequiredView(source, R.id.btn_close, "field '_closeButton'");
    target._closeButton = finder.castView(view, R.id.btn_close, "field '_closeButton'");
  }

  @Override public void reset(T target) {
    target._pager = null;
    target._thumbnails = null;
    target._closeButton = null;
  }
}
