/*
 * Binds the city name text view and the list view of a SelectCityActivity to its fields after the
 * base binder has bound its own, and sets those two fields back to null on unbind.
 */
package com.telbedex.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telbedex.R;
import com.telbedex.base.BaseActivity$$ViewBinder;

public class SelectCityActivity$$ViewBinder<T extends com.telbedex.activity.SelectCityActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast relies on createUnbinder below returning this class's InnerUnbinder.
    com.telbedex.activity.SelectCityActivity$$ViewBinder.InnerUnbinder<T> unbinder = (com.telbedex.activity.SelectCityActivity$$ViewBinder.InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    // findRequiredView fails at bind time if the layout has no view with this id, so both ids must
    // stay in the activity's layout.
    view = finder.findRequiredView(source, R.id.city_name, "field 'city_name'");
    target.city_name = finder.castView(view, R.id.city_name, "field 'city_name'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.telbedex.activity.SelectCityActivity>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      // Only the two views bound here are nulled here; super.unbind runs first for the base
      // class's part.
      target.city_name = null;
      target.listView = null;
    }
  }
}
