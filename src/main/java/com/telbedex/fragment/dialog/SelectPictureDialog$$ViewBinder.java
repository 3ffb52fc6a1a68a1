/*
 * Binds the three TextViews of a SelectPictureDialog from a view hierarchy and returns an Unbinder
 * that clears them again. bind looks up each id as a required view and casts it into the matching
 * field. createUnbinder builds the unbinder, which holds the target until unbind nulls the fields
 * and drops the target.
 */
package com.telbedex.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telbedex.R;

public class SelectPictureDialog$$ViewBinder<T extends SelectPictureDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field in the error raised when a required id is absent.
    view = finder.findRequiredView(source, R.id.select_from_gallary, "field 'select_from_gallary'");
    target.select_from_gallary = finder.castView(view, R.id.select_from_gallary, "field 'select_from_gallary'");
    view = finder.findRequiredView(source, R.id.take_photo, "field 'take_photo'");
    target.take_photo = finder.castView(view, R.id.take_photo, "field 'take_photo'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SelectPictureDialog> implements Unbinder {
    private T target;
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.select_from_gallary = null;
      target.take_photo = null;
      target.cancel = null;
    }
  }
}
