/*
 * Wires each view field of an AddStoreActivity to its widget in the layout, and clears those
 * fields again on unbind. bind lets the parent binder attach its own fields first. It then looks
 * up each required view by resource id, casts it to the field's declared type and stores it
 * directly in the target's package-visible field. The returned unbinder reverses this: the
 * parent's fields are cleared first, then the 18 fields assigned here are set to null so the
 * activity stops holding the views.
 */
package com.client.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telbedex.R;
import com.telbedex.base.BaseActivity$$ViewBinder;

/**
 * The bound T lets one binder serve AddStoreActivity and any subclass, because every assignment is
 * made on the target typed as T.
 */
public class AddStoreActivity$$ViewBinder<T extends AddStoreActivity> extends BaseActivity$$ViewBinder<T> {
   public AddStoreActivity$$ViewBinder() {
   }

   @Override
   public Unbinder bind(Finder finder, T target, Object source) {
      // The parent binder runs first, so fields inherited from BaseActivity are set before the
      // ones below. Its result is used as the InnerUnbinder type that createUnbinder below
      // produces.
      AddStoreActivity$$ViewBinder.InnerUnbinder<T> unbinder = (AddStoreActivity$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
      // findRequiredView fails when the id is absent from the inflated layout, and the quoted
      // description names the field in that failure. castView then converts the found view to the
      // field's type. Each following pair repeats this for one more field.
      View view = finder.findRequiredView(source, R.id.user_header, "field 'user_header'");
      target.user_header = finder.castView(view, R.id.user_header, "field 'user_header'");
      view = finder.findRequiredView(source, R.id.rl_select_company, "field 'rl_select_company'");
      target.rl_select_company = finder.castView(view, R.id.rl_select_company, "field 'rl_select_company'");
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
      view = finder.findRequiredView(source, R.id.et_admin_account, "field 'et_admin_account'");
      target.et_admin_account = finder.castView(view, R.id.et_admin_account, "field 'et_admin_account'");
      view = finder.findRequiredView(source, R.id.et_admin_name, "field 'et_admin_name'");
      target.et_admin_name = finder.castView(view, R.id.et_admin_name, "field 'et_admin_name'");
      view = finder.findRequiredView(source, R.id.et_admin_phone, "field 'et_admin_phone'");
      target.et_admin_phone = finder.castView(view, R.id.et_admin_phone, "field 'et_admin_phone'");
      view = finder.findRequiredView(source, R.id.gender_male, "field 'gender_male'");
      target.gender_male = finder.castView(view, R.id.gender_male, "field 'gender_male'");
      view = finder.findRequiredView(source, R.id.company_select, "field 'company_select'");
      target.company_select = finder.castView(view, R.id.company_select, "field 'company_select'");
      view = finder.findRequiredView(source, R.id.city_select, "field 'city_select'");
      target.city_select = finder.castView(view, R.id.city_select, "field 'city_select'");
      view = finder.findRequiredView(source, R.id.area_select, "field 'area_select'");
      target.area_select = finder.castView(view, R.id.area_select, "field 'area_select'");
      // The one unbinder returned here covers both the parent's views and these, so a single
      // unbind call releases everything bound above.
      return unbinder;
   }

   @Override
   protected AddStoreActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
      return new AddStoreActivity$$ViewBinder.InnerUnbinder<>(target);
   }

   /**
    * Keeps the target it was built for and clears that target's view fields when unbound.
    */
   protected static class InnerUnbinder<T extends AddStoreActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
      protected InnerUnbinder(T target) {
         super(target);
      }

      @Override
      protected void unbind(T target) {
         // Parent fields are cleared first. The assignments that follow must list the same fields
         // that bind sets, or a view would stay referenced after unbinding.
         super.unbind(target);
         target.user_header = null;
         target.rl_select_company = null;
         target.rl_select_city = null;
         target.rl_select_region = null;
         target.rl_select_position = null;
         target.tv_selected_location = null;
         target.et_store_name = null;
         target.et_store_tel = null;
         target.et_store_address = null;
         target.et_leader_name = null;
         target.et_leader_phone = null;
         target.et_admin_account = null;
         target.et_admin_name = null;
         target.et_admin_phone = null;
         target.gender_male = null;
         target.company_select = null;
         target.city_select = null;
         target.area_select = null;
      }
   }
}
