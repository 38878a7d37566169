/*
 * Binds the fifteen view fields of a CarManageAdapter2 row holder from a row view and clears them
 * again. ButterKnife uses this class when the holder's constructor calls ButterKnife.bind(this,
 * view). bind looks up each id under source and stores the result in the matching holder field.
 * unbind sets those same fields back to null.
 */
package com.meltenex.warmhome.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

/**
 * Generic over the holder type, so it serves CarManageAdapter2.ViewHolder and any subclass of it.
 */
public class CarManageAdapter2$ViewHolder$$ViewBinder<T extends CarManageAdapter2.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for every lookup. Each lookup passes a description naming
        // the field, which the finder reports if that id is absent from the row.
        View view;
        view = finder.findRequiredView(source, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
        // castView converts the found View to the field's declared widget type, here a TextView.
        target.tv_monthCard_recharge = finder.castView(view, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
        view = finder.findRequiredView(source, R.id.view_monthCard_line, "field 'view_monthCard_line'");
        // The divider and line fields are declared as plain View, so the found view is assigned
        // with no cast.
        target.view_monthCard_line = view;
        view = finder.findRequiredView(source, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
        target.tv_carInfo_carNumber = finder.castView(view, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
        view = finder.findRequiredView(source, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
        target.tv_monthCard_lock = finder.castView(view, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
        view = finder.findRequiredView(source, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
        target.iv_carInfo_lockState = finder.castView(view, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
        view = finder.findRequiredView(source, R.id.line_common_divider1, "field 'line_common_divider1'");
        target.line_common_divider1 = view;
        view = finder.findRequiredView(source, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
        target.rl_monthCard_relationUser = finder.castView(view, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
        view = finder.findRequiredView(source, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
        target.tv_carInfo_carState = finder.castView(view, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
        view = finder.findRequiredView(source, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
        target.tv_monthCard_cardType = finder.castView(view, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
        view = finder.findRequiredView(source, R.id.line_common_divider5, "field 'line_common_divider5'");
        target.line_common_divider5 = view;
        view = finder.findRequiredView(source, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
        target.tv_carInfo_lockState = finder.castView(view, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
        view = finder.findRequiredView(source, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
        target.tv_monthCard_periodOfValidity = finder.castView(view, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
        view = finder.findRequiredView(source, R.id.line_common_divider2, "field 'line_common_divider2'");
        target.line_common_divider2 = view;
        view = finder.findRequiredView(source, R.id.tv_carInfo_info2, "field 'tv_carInfo_info2'");
        target.tv_carInfo_info2 = finder.castView(view, R.id.tv_carInfo_info2, "field 'tv_carInfo_info2'");
        view = finder.findRequiredView(source, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
        // ll_monthCard_operationButton is the last of fifteen fields; every field of the holder is
        // set once this method returns.
        target.ll_monthCard_operationButton = finder.castView(view, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
    }

    @Override
    public void unbind(T target) {
        target.tv_monthCard_recharge = null;
        target.view_monthCard_line = null;
        target.tv_carInfo_carNumber = null;
        target.tv_monthCard_lock = null;
        target.iv_carInfo_lockState = null;
        target.line_common_divider1 = null;
        target.rl_monthCard_relationUser = null;
        target.tv_carInfo_carState = null;
        target.tv_monthCard_cardType = null;
        target.line_common_divider5 = null;
        target.tv_carInfo_lockState = null;
        target.tv_monthCard_periodOfValidity = null;
        target.line_common_divider2 = null;
        target.tv_carInfo_info2 = null;
        target.ll_monthCard_operationButton = null;
    }
}
