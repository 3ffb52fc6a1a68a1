/*
 * Binds the six optional header views of a BaseActivity subclass onto its protected fields and
 * returns an unbinder that clears them. bind looks up each id in the source through the Finder and
 * casts it to the field's type, and an id absent from the layout leaves its field null instead of
 * failing. The returned InnerUnbinder keeps the target until unbind is called, and a second call
 * throws.
 */
package com.telbedex.base;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telbedex.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Optional lookup lets a layout with no header still bind, so callers must null-check these
    // fields.
    view = finder.findOptionalView(source, R.id.head_title, null);
    target.head_title = finder.castView(view, R.id.head_title, "field 'head_title'");
    view = finder.findOptionalView(source, R.id.head_back, null);
    target.head_back = finder.castView(view, R.id.head_back, "field 'head_back'");
    view = finder.findOptionalView(source, R.id.head_button, null);
    target.head_button = finder.castView(view, R.id.head_button, "field 'head_button'");
    view = finder.findOptionalView(source, R.id.head_text, null);
    target.head_text = finder.castView(view, R.id.head_text, "field 'head_text'");
    view = finder.findOptionalView(source, R.id.head, null);
    target.head = finder.castView(view, R.id.head, "field 'head'");
    view = finder.findOptionalView(source, R.id.head_search, null);
    target.head_search = finder.castView(view, R.id.head_search, "field 'head_search'");
    return unbinder;
  }

  /**
   * Subclass binders can override this to return an unbinder that also clears their own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  public static class InnerUnbinder<T extends BaseActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the once-only guard cannot be bypassed, and nulling the target after clearing is
     * what makes a second call throw.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.head_title = null;
      target.head_back = null;
      target.head_button = null;
      target.head_text = null;
      target.head = null;
      target.head_search = null;
    }
  }
}
