/*
 * Finds each of the thirteen row views that the adapter's holder declares, by resource id inside
 * the given source, casts each to its field's type, and stores it on the holder. unbind later
 * clears the same thirteen fields. bind has to run before the adapter reads any holder field;
 * otherwise those reads meet null.
 */
package com.meltenex.warmhome.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

public class CarManageAdapter1$ViewHolder$$ViewBinder<T extends CarManageAdapter1.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks up one view, then assigns it, so a single absent id stops binding at
   * that field. The quoted field text identifies which binding failed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The required lookup fails, rather than returning null, when the source has no view with this
    // id. That means a layout missing any of these ids breaks row creation immediately.
    view = finder.findRequiredView(source, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
    // castView converts the found view to the TextView type of the target field; the id and
    // description are passed only to report a mismatch.
    target.tv_carInfo_lockState = finder.castView(view, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
    view = finder.findRequiredView(source, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
    target.tv_carInfo_carState = finder.castView(view, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
    view = finder.findRequiredView(source, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
    target.tv_monthCard_cardType = finder.castView(view, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
    view = finder.findRequiredView(source, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
    target.tv_carInfo_carNumber = finder.castView(view, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
    view = finder.findRequiredView(source, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
    target.tv_monthCard_recharge = finder.castView(view, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
    view = finder.findRequiredView(source, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
    target.iv_carInfo_lockState = finder.castView(view, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
    // Divider and line fields are declared as plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.line_common_divider5, "field 'line_common_divider5'");
    target.line_common_divider5 = view;
    view = finder.findRequiredView(source, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
    target.rl_monthCard_relationUser = finder.castView(view, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
    view = finder.findRequiredView(source, R.id.line_common_divider1, "field 'line_common_divider1'");
    target.line_common_divider1 = view;
    view = finder.findRequiredView(source, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
    target.ll_monthCard_operationButton = finder.castView(view, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
    view = finder.findRequiredView(source, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
    target.tv_monthCard_periodOfValidity = finder.castView(view, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
    view = finder.findRequiredView(source, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
    target.tv_monthCard_lock = finder.castView(view, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
    view = finder.findRequiredView(source, R.id.view_monthCard_line, "field 'view_monthCard_line'");
    target.view_monthCard_line = view;
  }

  /**
   * Sets every bound field back to null, so the holder stops referring to the row's views. Any
   * later read of these fields needs a fresh bind.
   */
  @Override public void unbind(T target) {
    target.tv_carInfo_lockState = null;
    target.tv_carInfo_carState = null;
    target.tv_monthCard_cardType = null;
    target.tv_carInfo_carNumber = null;
    target.tv_monthCard_recharge = null;
    target.iv_carInfo_lockState = null;
    target.line_common_divider5 = null;
    target.rl_monthCard_relationUser = null;
    target.line_common_divider1 = null;
    target.ll_monthCard_operationButton = null;
    target.tv_monthCard_periodOfValidity = null;
    target.tv_monthCard_lock = null;
    target.view_monthCard_line = null;
  }
}
