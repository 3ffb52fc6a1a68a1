/*
 * Binds the store-editing screen's views to the activity's fields and clears them again when
 * unbinding. bind lets the base binder bind its own views first, then looks up each view by id in
 * the source and casts it to the field's declared type. The unbinder that bind returns is later
 * used to null every field set here, after the base unbinder has cleared its own.
 */
package com.client.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telbedex.R;
import com.telbedex.base.BaseActivity$$ViewBinder;

/**
 * T is bounded to EditStoreActivity so the generated code can assign the package-visible fields
 * that the activity marks with BindView.
 */
public class EditStoreActivity$$ViewBinder<T extends EditStoreActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The base binder runs first so its views are bound before these. The cast only succeeds if
    // the base bind returns the InnerUnbinder of this class, which the createUnbinder override
    // below supplies.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // Each pair works the same way: findRequiredView fails with an error naming the quoted field
    // when the id is missing from the layout, and castView converts the found view to the field's
    // type, failing the same way on a type mismatch.
    view = finder.findRequiredView(source, R.id.user_header, "field 'user_header'");
    target.user_header = finder.castView(view, R.id.user_header, "field 'user_header'");
    view = finder.findRequiredView(source, R.id.rl_select_reason, "field 'rl_select_reason'");
    target.rl_select_reason = finder.castView(view, R.id.rl_select_reason, "field 'rl_select_reason'");
    view = finder.findRequiredView(source, R.id.rl_select_city, "field 'rl_select_city'");
    target.rl_select_city = finder.castView(view, R.id.rl_select_city, "field 'rl_select_city'");
    view = finder.findRequiredView(source, R.id.rl_select_region, "field 'rl_select_region'");
    target.rl_select_region = finder.castView(view, R.id.rl_select_region, "field 'rl_select_region'");
    view = finder.findRequiredView(source, R.id.rl_select_position, "field 'rl_select_position'");
    target.rl_select_position = finder.castView(view, R.id.rl_select_position, "field 'rl_select_position'");
    view = finder.findRequiredView(source, R.id.tv_selected_location, "field 'tv_selected_location'");
    target.tv_selected_location = finder.castView(view, R.id.tv_selected_location, "field 'tv_selected_location'");
    view = finder.findRequiredView(source, R.id.et_store_name, "field 'et_store_name'");
    target.et_store_name = finder.castView(view, R.id.et_store_name, "field 'et_store_name'");
    view = finder.findRequiredView(source, R.id.et_store_tel, "field 'et_store_tel'");
    target.et_store_tel = finder.castView(view, R.id.et_store_tel, "field 'et_store_tel'");
    view = finder.findRequiredView(source, R.id.et_store_address, "field 'et_store_address'");
    target.et_store_address = finder.castView(view, R.id.et_store_address, "field 'et_store_address'");
    view = finder.findRequiredView(source, R.id.et_leader_name, "field 'et_leader_name'");
    target.et_leader_name = finder.castView(view, R.id.et_leader_name, "field 'et_leader_name'");
    view = finder.findRequiredView(source, R.id.et_leader_phone, "field 'et_leader_phone'");
    target.et_leader_phone = finder.castView(view, R.id.et_leader_phone, "field 'et_leader_phone'");
    view = finder.findRequiredView(source, R.id.gender_male, "field 'gender_male'");
    target.gender_male = finder.castView(view, R.id.gender_male, "field 'gender_male'");
    view = finder.findRequiredView(source, R.id.gender_female, "field 'gender_female'");
    target.gender_female = finder.castView(view, R.id.gender_female, "field 'gender_female'");
    view = finder.findRequiredView(source, R.id.reason_select, "field 'reason_select'");
    target.reason_select = finder.castView(view, R.id.reason_select, "field 'reason_select'");
    view = finder.findRequiredView(source, R.id.city_select, "field 'city_select'");
    target.city_select = finder.castView(view, R.id.city_select, "field 'city_select'");
    view = finder.findRequiredView(source, R.id.area_select, "field 'area_select'");
    target.area_select = finder.castView(view, R.id.area_select, "field 'area_select'");
    // The caller keeps this unbinder; its unbind is the only place the fields set above are
    // released.
    return unbinder;
  }

  /**
   * Returning this subclass is what makes unbinding reach the per-field clearing below rather than
   * only the base class's.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EditStoreActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Calls the base unbind first, then drops every view reference set in bind so the activity no
     * longer holds them.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.user_header = null;
      target.rl_select_reason = null;
      target.rl_select_city = null;
      target.rl_select_region = null;
      target.rl_select_position = null;
      target.tv_selected_location = null;
      target.et_store_name = null;
      target.et_store_tel = null;
      target.et_store_address = null;
      target.et_leader_name = null;
      target.et_leader_phone = null;
      target.gender_male = null;
      target.gender_female = null;
      target.reason_select = null;
      target.city_select = null;
      target.area_select = null;
    }
  }
}
