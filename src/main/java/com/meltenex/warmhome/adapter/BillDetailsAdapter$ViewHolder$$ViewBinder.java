/*
 * Connects each field of a BillDetailsAdapter.ViewHolder to its view inside one inflated
 * bill-details row, and clears those fields again. The ViewHolder constructor's ButterKnife.bind
 * call drives bind, so bind runs once for each newly inflated row. bind looks up every id through
 * the ButterKnife Finder and stores the typed view on the holder. unbind sets the same eight
 * fields back to null.
 */
package com.meltenex.warmhome.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

public class BillDetailsAdapter$ViewHolder$$ViewBinder<T extends BillDetailsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with an error that names the quoted field when the id is absent
        // from the row, so every id listed here must exist in layout_billdetails. castView then
        // converts the found view to the type the holder field declares.
        view = finder.findRequiredView(source, R.id.iv_billDetails_show, "field 'iv_billDetails_show'");
        target.iv_billDetails_show = finder.castView(view, R.id.iv_billDetails_show, "field 'iv_billDetails_show'");
        
        view = finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodCharge, "field 'tv_billDetails_thisPeriodCharge'");
        target.tv_billDetails_thisPeriodCharge = finder.castView(view, R.id.tv_billDetails_thisPeriodCharge, "field 'tv_billDetails_thisPeriodCharge'");
        
        view = finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodTotal, "field 'tv_billDetails_thisPeriodTotal'");
        target.tv_billDetails_thisPeriodTotal = finder.castView(view, R.id.tv_billDetails_thisPeriodTotal, "field 'tv_billDetails_thisPeriodTotal'");
        
        view = finder.findRequiredView(source, R.id.ll_billDetails_topLayout, "field 'll_billDetails_topLayout'");
        target.ll_billDetails_topLayout = finder.castView(view, R.id.ll_billDetails_topLayout, "field 'll_billDetails_topLayout'");
        
        view = finder.findRequiredView(source, R.id.tv_billDetails_meterParams, "field 'tv_billDetails_meterParams'");
        target.tv_billDetails_meterParams = finder.castView(view, R.id.tv_billDetails_meterParams, "field 'tv_billDetails_meterParams'");
        
        // The divider field is declared as a plain View, so the found view is stored directly
        // without a castView step.
        view = finder.findRequiredView(source, R.id.line_billDetails_divider, "field 'line_billDetails_divider'");
        target.line_billDetails_divider = view;
        
        view = finder.findRequiredView(source, R.id.tv_billDetails_overdueFine, "field 'tv_billDetails_overdueFine'");
        target.tv_billDetails_overdueFine= finder.castView(view, R.id.tv_billDetails_overdueFine, "field 'tv_billDetails_overdueFine'");
        
        view = finder.findRequiredView(source, R.id.tv_billDetails_chargeProject, "field 'tv_billDetails_chargeProject'");
        target.tv_billDetails_chargeProject= finder.castView(view, R.id.tv_billDetails_chargeProject, "field 'tv_billDetails_chargeProject'");
    }

    @Override
    public void unbind(T target) {
    	//收费项目明细view
        target.iv_billDetails_show = null;
        target.tv_billDetails_thisPeriodCharge = null;
        target.tv_billDetails_thisPeriodTotal = null;
        target.ll_billDetails_topLayout = null;
        target.tv_billDetails_meterParams = null;
        target.line_billDetails_divider = null;
        target.tv_billDetails_overdueFine = null;
        target.tv_billDetails_chargeProject = null;
    }
}
