/*
 * Fills FragmentManagerMe's view fields from a layout by resource id and clears them again on
 * unbind. bind first lets the base binder handle its own fields, then looks up each view, casts it
 * to the field's type and stores it; the returned unbinder is the one the base built.
 * InnerUnbinder extends the base unbinder, so unbinding runs the base clearing and then nulls
 * every field that bind set here.
 */
package com.manager.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telbedex.R;
import com.telbedex.base.BaseFragment$$ViewBinder;

/**
 * FragmentManagerMe View绑定实体类
 */
public class FragmentManagerMe$$ViewBinder<T extends FragmentManagerMe> extends BaseFragment$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The cast holds only if the base bind builds its unbinder through createUnbinder, which
        // this class overrides to return InnerUnbinder.
        InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);

        // One local is reused to hold each looked-up view until it is cast into its field.
        View view;
        // findRequiredView throws if the id is absent from the layout, naming the quoted field in
        // its message; castView throws if the view is not of the field's type. A layout change
        // therefore fails here instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.rl_version, "field 'rl_version'");
        target.rl_version = finder.castView(view,R.id.rl_version,"field 'rl_version'");

        view = finder.findRequiredView(source, R.id.rl_gesture, "field 'rl_gesture'");
        target.rl_gesture = finder.castView(view,R.id.rl_gesture,"field 'rl_gesture'");

        view = finder.findRequiredView(source, R.id.logout, "field 'logout'");
        target.logout = finder.castView(view, R.id.logout, "field 'logout'");

        view = finder.findRequiredView(source, R.id.tv_gesture_status, "field 'tv_gesture_status'");
        target.tv_gesture_status = finder.castView(view,R.id.tv_gesture_status,"field 'tv_gesture_status'");

        view = finder.findRequiredView(source, R.id.manager_company, "field 'manager_company'");
        target.manager_company = finder.castView(view, R.id.manager_company, "field 'manager_company'");

        view = finder.findRequiredView(source, R.id.manager_store, "field 'manager_store'");
        target.manager_store = finder.castView(view, R.id.manager_store, "field 'manager_store'");

        view = finder.findRequiredView(source,R.id.manager_broker, "field 'manager_broker'");
        target.manager_broker = finder.castView(view, R.id.manager_broker, "field 'manager_broker'");

        view = finder.findRequiredView(source, R.id.rl_verify, "field 'rl_verify'");
        target.rl_verify = finder.castView(view, R.id.rl_verify, "field 'rl_verify'");

        view = finder.findRequiredView(source, R.id.target_setting, "field 'target_setting'");
        target.target_setting = finder.castView(view, R.id.target_setting, "field 'target_setting'");

        view = finder.findRequiredView(source, R.id.city_rank, "field 'city_rank'");
        target.city_rank = finder.castView(view, R.id.city_rank, "field 'city_rank'");

        view = finder.findRequiredView(source, R.id.rl_update, "field 'rl_update'");
        target.rl_update = finder.castView(view, R.id.rl_update, "field 'rl_update'");

        view = finder.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback'");
        target.rl_feedback = finder.castView(view, R.id.rl_feedback, "field 'rl_feedback'");
        
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = finder.castView(view,R.id.username, "field 'username'");

        view = finder.findRequiredView(source, R.id.userpost, "field 'userpost'");
        target.userpost = finder.castView(view,R.id.userpost, "field 'userpost'");
        
        view = finder.findRequiredView(source, R.id.company_count, "field 'company_count'");
        target.company_count = finder.castView(view,R.id.company_count, "field 'company_count'");

        view = finder.findRequiredView(source, R.id.store_count, "field 'store_count'");
        target.store_count = finder.castView(view,R.id.store_count, "field 'store_count'");

        view = finder.findRequiredView(source, R.id.broker_count, "field 'broker_count'");
        target.broker_count = finder.castView(view,R.id.broker_count, "field 'broker_count'");

        // Returned so that the caller can later release every field set above.
        return unbinder;
    }

    /**
     * Supplies the subclass unbinder so that unbinding also reaches this class's fields.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends FragmentManagerMe> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The base fields are cleared first, then this class's. Afterwards username is null,
            // which the user-info callback in FragmentManagerMe checks before writing.
            super.unbind(target);
            target.rl_version = null;
            target.rl_gesture = null;
            target.logout = null;
            target.tv_gesture_status = null;
            target.manager_company = null;
            target.manager_store = null;
            target.manager_broker = null;
            target.rl_verify = null;
            target.target_setting = null;
            target.city_rank = null;
            target.rl_update = null;
            target.rl_feedback = null;
            target.username = null;
            target.userpost = null;
            target.company_count = null;
            target.store_count = null;
            target.broker_count = null;
        }
    }
}
