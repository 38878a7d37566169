/*
 * Wires the bill details screen's views into the activity's fields and clears them again. bind
 * fetches each of the five views by resource id from the given source, casts it to the field's
 * declared type and stores it on the target. unbind sets the same five fields back to null, so
 * bind must run before the activity touches any of these views.
 */
package com.meltenex.warmhome.view.wuye.bill;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

public class BillDetailsActivity$$ViewBinder<T extends com.meltenex.warmhome.view.wuye.bill.BillDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the layout lacks this id, and the quoted field name is the
    // label its error message uses; each of the five lookups follows the same find-then-cast
    // pattern.
    view = finder.findRequiredView(source, R.id.lv_billDetails_thisPeriodChargeList, "field 'lv_billDetails_thisPeriodChargeList'");
    target.lv_billDetails_thisPeriodChargeList = finder.castView(view, R.id.lv_billDetails_thisPeriodChargeList, "field 'lv_billDetails_thisPeriodChargeList'");
    view = finder.findRequiredView(source, R.id.ll_billDetails_thisPeriodListProject, "field 'll_billDetails_thisPeriodListProject'");
    target.ll_billDetails_thisPeriodListProject = finder.castView(view, R.id.ll_billDetails_thisPeriodListProject, "field 'll_billDetails_thisPeriodListProject'");
    view = finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodNoPaymentTotalContent, "field 'tv_billDetails_thisPeriodNoPaymentTotalContent'");
    target.tv_billDetails_thisPeriodNoPaymentTotalContent = finder.castView(view, R.id.tv_billDetails_thisPeriodNoPaymentTotalContent, "field 'tv_billDetails_thisPeriodNoPaymentTotalContent'");
    view = finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodChargeTotalContent, "field 'tv_billDetails_thisPeriodChargeTotalContent'");
    target.tv_billDetails_thisPeriodChargeTotalContent = finder.castView(view, R.id.tv_billDetails_thisPeriodChargeTotalContent, "field 'tv_billDetails_thisPeriodChargeTotalContent'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field stops the activity from keeping references to views of a layout it
    // no longer shows; the fields are unusable until bind runs again.
    target.lv_billDetails_thisPeriodChargeList = null;
    target.ll_billDetails_thisPeriodListProject = null;
    target.tv_billDetails_thisPeriodNoPaymentTotalContent = null;
    target.tv_billDetails_thisPeriodChargeTotalContent = null;
    target.rl_notData = null;
  }
}
