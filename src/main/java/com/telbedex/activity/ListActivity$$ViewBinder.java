/*
 * Butter Knife view binder for ListActivity: after the base binder runs, it finds the view with id
 * listview and stores it in the activity's listview field. Its unbinder clears that field after
 * the base unbind.
 */
package com.telbedex.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telbedex.R;
import com.telbedex.base.BaseActivity$$ViewBinder;

public class ListActivity$$ViewBinder<T extends ListActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView raises an error naming this field if the layout lacks the view, rather than
    // handing back null.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ListActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      target.listview = null;
    }
  }
}
