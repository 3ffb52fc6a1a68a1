/*
 * Connects the views of the client's own-profile fragment to its fields and clears them again.
 * bind first lets the base binder handle the base fields. It then looks up each of eighteen views
 * by id in source and casts it to the field's type. The returned InnerUnbinder later undoes both
 * levels, base first, then sets those eighteen fields to null. The fields are usable only between
 * bind and unbind.
 */
package com.client.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telbedex.R;
import com.telbedex.base.BaseFragment$$ViewBinder;

public class FragmentClientMe$$ViewBinder<T extends FragmentClientMe> extends BaseFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast expects the base binder's result to be the InnerUnbinder that createUnbinder below
    // builds, so the returned object can also clear this class's fields.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView throws an exception naming the quoted field when the layout lacks the id,
    // so binding stops at the first missing view. castView likewise reports the field if the view
    // has another type, for example a TextView where logout is declared as a Button.
    view = finder.findRequiredView(source, R.id.rl_version, "field 'rl_version'");
    target.rl_version = finder.castView(view, R.id.rl_version, "field 'rl_version'");
    view = finder.findRequiredView(source, R.id.rl_gesture, "field 'rl_gesture'");
    target.rl_gesture = finder.castView(view, R.id.rl_gesture, "field 'rl_gesture'");
    view = finder.findRequiredView(source, R.id.logout, "field 'logout'");
    target.logout = finder.castView(view, R.id.logout, "field 'logout'");
    view = finder.findRequiredView(source, R.id.tv_gesture_status, "field 'tv_gesture_status'");
    target.tv_gesture_status = finder.castView(view, R.id.tv_gesture_status, "field 'tv_gesture_status'");
    view = finder.findRequiredView(source, R.id.client_company, "field 'client_company'");
    target.client_company = finder.castView(view, R.id.client_company, "field 'client_company'");
    view = finder.findRequiredView(source, R.id.client_store, "field 'client_store'");
    target.client_store = finder.castView(view, R.id.client_store, "field 'client_store'");
    view = finder.findRequiredView(source, R.id.client_broker, "field 'client_broker'");
    target.client_broker = finder.castView(view, R.id.client_broker, "field 'client_broker'");
    view = finder.findRequiredView(source, R.id.rl_verify, "field 'rl_verify'");
    target.rl_verify = finder.castView(view, R.id.rl_verify, "field 'rl_verify'");
    view = finder.findRequiredView(source, R.id.rl_target, "field 'rl_target'");
    target.rl_target = finder.castView(view, R.id.rl_target, "field 'rl_target'");
    view = finder.findRequiredView(source, R.id.rl_grade, "field 'rl_grade'");
    target.rl_grade = finder.castView(view, R.id.rl_grade, "field 'rl_grade'");
    view = finder.findRequiredView(source, R.id.rl_city_list, "field 'rl_city_list'");
    target.rl_city_list = finder.castView(view, R.id.rl_city_list, "field 'rl_city_list'");
    view = finder.findRequiredView(source, R.id.rl_update, "field 'rl_update'");
    target.rl_update = finder.castView(view, R.id.rl_update, "field 'rl_update'");
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.userpost, "field 'userpost'");
    target.userpost = finder.castView(view, R.id.userpost, "field 'userpost'");
    view = finder.findRequiredView(source, R.id.company_count, "field 'company_count'");
    target.company_count = finder.castView(view, R.id.company_count, "field 'company_count'");
    view = finder.findRequiredView(source, R.id.store_count, "field 'store_count'");
    target.store_count = finder.castView(view, R.id.store_count, "field 'store_count'");
    view = finder.findRequiredView(source, R.id.broker_count, "field 'broker_count'");
    target.broker_count = finder.castView(view, R.id.broker_count, "field 'broker_count'");
    view = finder.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback'");
    target.rl_feedback = finder.castView(view, R.id.rl_feedback, "field 'rl_feedback'");

    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    // Overrides the base factory so the unbinder also knows this fragment's fields.
    return new InnerUnbinder<>(target);
  }

  /**
   * Unbinder for one target that adds this fragment's fields to the base ones.
   */
  protected static class InnerUnbinder<T extends FragmentClientMe> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Base fields are cleared first, then every field bound above is set to null.
     * FragmentClientMe's user-info callback tests username for null to learn that the views are
     * gone.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.rl_version = null;
      target.rl_gesture = null;
      target.logout = null;
      target.tv_gesture_status = null;
      target.client_company = null;
      target.client_store = null;
      target.client_broker = null;
      target.rl_verify = null;
      target.rl_target = null;
      target.rl_grade = null;
      target.rl_city_list = null;
      target.rl_update = null;
      target.username = null;
      target.userpost = null;
      target.company_count = null;
      target.store_count = null;
      target.broker_count = null;
      target.rl_feedback = null;
    }
  }
}
