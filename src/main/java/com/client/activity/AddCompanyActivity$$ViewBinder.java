/*
 * Binds the eleven form fields of AddCompanyActivity after the base activity's own bindings, and
 * clears them again on unbind. bind runs the base bind first, which yields the unbinder, then
 * looks up each id in source and casts the view to the field's type. unbind clears the base fields
 * before these ones. A missing id or a view of the wrong type makes bind throw, so the layout and
 * the field declarations must change together.
 */
package com.client.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telbedex.R;
import com.telbedex.base.BaseActivity$$ViewBinder;

/**
 * Binds this screen's views on top of the base activity's. Every id must exist in the layout with
 * the declared type, or binding fails.
 */
public class AddCompanyActivity$$ViewBinder<T extends AddCompanyActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The base bind supplies the unbinder. It is cast to this class's InnerUnbinder, the type that
    // createUnbinder below builds, so that unbinding also reaches the fields set here.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // Each pair of lines finds the view or throws with the quoted field name in the message, then
    // casts it to the declared type of the target field.
    view = finder.findRequiredView(source, R.id.et_company_name, "field 'et_company_name'");
    target.et_company_name = finder.castView(view, R.id.et_company_name, "field 'et_company_name'");
    view = finder.findRequiredView(source, R.id.et_company_phone, "field 'et_company_phone'");
    target.et_company_phone = finder.castView(view, R.id.et_company_phone, "field 'et_company_phone'");
    view = finder.findRequiredView(source, R.id.et_company_address, "field 'et_company_address'");
    target.et_company_address = finder.castView(view, R.id.et_company_address, "field 'et_company_address'");
    view = finder.findRequiredView(source, R.id.et_leader_name, "field 'et_leader_name'");
    target.et_leader_name = finder.castView(view, R.id.et_leader_name, "field 'et_leader_name'");
    view = finder.findRequiredView(source, R.id.gender_male, "field 'gender_male'");
    target.gender_male = finder.castView(view, R.id.gender_male, "field 'gender_male'");
    view = finder.findRequiredView(source, R.id.gender_female, "field 'gender_female'");
    target.gender_female = finder.castView(view, R.id.gender_female, "field 'gender_female'");
    view = finder.findRequiredView(source, R.id.et_leader_phone, "field 'et_leader_phone'");
    target.et_leader_phone = finder.castView(view, R.id.et_leader_phone, "field 'et_leader_phone'");
    view = finder.findRequiredView(source, R.id.rl_select_contract, "field 'rl_select_contract'");
    target.rl_select_contract = finder.castView(view, R.id.rl_select_contract, "field 'rl_select_contract'");
    view = finder.findRequiredView(source, R.id.rl_select_city, "field 'rl_select_city'");
    target.rl_select_city = finder.castView(view, R.id.rl_select_city, "field 'rl_select_city'");
    view = finder.findRequiredView(source, R.id.city_select, "field 'city_select'");
    target.city_select = finder.castView(view, R.id.city_select, "field 'city_select'");
    view = finder.findRequiredView(source, R.id.contract_select, "field 'contract_select'");
    target.contract_select = finder.castView(view, R.id.contract_select, "field 'contract_select'");
    return unbinder;
  }

  /**
   * Overridden so that the unbinder the base bind creates is this subclass, whose unbind also
   * nulls this screen's fields.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AddCompanyActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the base clearing first, then drops every view reference set in bind, so the activity
     * keeps no views after unbinding.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.et_company_name = null;
      target.et_company_phone = null;
      target.et_company_address = null;
      target.et_leader_name = null;
      target.gender_male = null;
      target.gender_female = null;
      target.et_leader_phone = null;
      target.rl_select_contract = null;
      target.rl_select_city = null;
      target.city_select = null;
      target.contract_select = null;
    }
  }
}
