/*
 * Binds the activity's bridge WebView field on top of the base activity's bindings. bind runs the
 * parent binding first, then requires a view with the bridgewebView id and casts it into the
 * field. The unbinder clears that field after the parent's unbind.
 */
package com.telbedex.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.telbedex.R;
import com.telbedex.base.BaseActivity$$ViewBinder;

public class WulingWebViewActivity$$ViewBinder<T extends WulingWebViewActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // The description string names the target field for the finder's error reporting.
    view = finder.findRequiredView(source, R.id.bridgewebView, "field 'bridgeWebView'");
    target.bridgeWebView = finder.castView(view, R.id.bridgewebView, "field 'bridgeWebView'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WulingWebViewActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      target.bridgeWebView = null;
    }
  }
}
