/*
 * Binds the map view, the list view and the locate image of a SelectLocationActivity after the
 * base binder has bound its own views, and nulls those three fields on unbind. Each lookup uses
 * findRequiredView, so a layout without any one of these ids fails at bind time.
 */
package com.telbedex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baidu.mapapi.map.MapView;
import com.telbedex.R;
import com.telbedex.base.BaseActivity$$ViewBinder;

public class SelectLocationActivity$$ViewBinder<T extends com.telbedex.activity.SelectLocationActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast relies on createUnbinder below returning this class's InnerUnbinder.
    com.telbedex.activity.SelectLocationActivity$$ViewBinder.InnerUnbinder<T> unbinder = (com.telbedex.activity.SelectLocationActivity$$ViewBinder.InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.locate, "field 'locate'");
    target.locate = finder.castView(view, R.id.locate, "field 'locate'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.telbedex.activity.SelectLocationActivity>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      // Only the three views bound here are cleared; super.unbind runs first for the base class's
      // fields.
      target.mapView = null;
      target.listView = null;
      target.locate = null;
    }
  }
}
