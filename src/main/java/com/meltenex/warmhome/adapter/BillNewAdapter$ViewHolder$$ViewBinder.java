/*
 * Connects each field of a BillNewAdapter.ViewHolder to its view inside one inflated bill row, and
 * clears those fields again. The ButterKnife.bind call in the ViewHolder constructor drives bind,
 * which runs once per newly inflated row. For each of the eight ids, bind finds the view in the
 * row through the Finder and casts it to the holder field's type. unbind sets the same eight
 * fields back to null.
 */
package com.meltenex.warmhome.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

public class BillNewAdapter$ViewHolder$$ViewBinder<T extends BillNewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView raises an error naming the quoted field if layout_bill lacks this id,
        // so every id here must be present in that layout; castView then fits the view to the
        // declared TextView or ImageView type.
        view = finder.findRequiredView(source, R.id.tv_billItem_thisPeriodfeesTotalName, "field 'tv_billItem_thisPeriodfeesTotalName'");
        target.tv_billItem_thisPeriodfeesTotalName = finder.castView(view, R.id.tv_billItem_thisPeriodfeesTotalName, "field 'tv_billItem_thisPeriodfeesTotalName'");
        
        view = finder.findRequiredView(source, R.id.tv_billItem_thisPeriodfeesTotalContent, "field 'tv_billItem_thisPeriodfeesTotalContent'");
        target.tv_billItem_thisPeriodfeesTotalContent = finder.castView(view, R.id.tv_billItem_thisPeriodfeesTotalContent, "field 'tv_billItem_thisPeriodfeesTotalContent'");
        
        view = finder.findRequiredView(source, R.id.iv_billItem_status, "field 'iv_billItem_status'");
        target.iv_billItem_status = finder.castView(view, R.id.iv_billItem_status, "field 'iv_billItem_status'");
        
        // The line field is an ImageView, not a plain View, so it goes through castView like the
        // other fields; BillNewAdapter later sets its image by status.
        view = finder.findRequiredView(source, R.id.iv_billItem_line, "field 'iv_billItem_line'");
        target.iv_billItem_line = finder.castView(view, R.id.iv_billItem_line, "field 'iv_billItem_line'");
        
        view = finder.findRequiredView(source, R.id.tv_billItem_year, "field 'tv_billItem_year'");
        target.tv_billItem_year = finder.castView(view, R.id.tv_billItem_year, "field 'tv_billItem_year'");
        
        view = finder.findRequiredView(source, R.id.tv_billItem_month, "field 'tv_billItem_month'");
        target.tv_billItem_month = finder.castView(view, R.id.tv_billItem_month, "field 'tv_billItem_month'");
        
        view = finder.findRequiredView(source, R.id.tv_billItem_thisPeriodNotPayMoneyName, "field 'tv_billItem_thisPeriodNotPayMoneyName'");
        target.tv_billItem_thisPeriodNotPayMoneyName = finder.castView(view, R.id.tv_billItem_thisPeriodNotPayMoneyName, "field 'tv_billItem_thisPeriodNotPayMoneyName'");
        
        view = finder.findRequiredView(source, R.id.tv_billItem_thisPeriodNotPayMoneyContent, "field 'tv_billItem_thisPeriodNotPayMoneyContent'");
        target.tv_billItem_thisPeriodNotPayMoneyContent = finder.castView(view, R.id.tv_billItem_thisPeriodNotPayMoneyContent, "field 'tv_billItem_thisPeriodNotPayMoneyContent'");
        
    }

    @Override
    public void unbind(T target) {
    	//账单列表项 View
        target.tv_billItem_thisPeriodfeesTotalName = null;
        target.tv_billItem_thisPeriodfeesTotalContent = null;
        target.iv_billItem_status = null;
        target.iv_billItem_line = null;
        target.tv_billItem_year = null;
        target.tv_billItem_month = null;
        target.tv_billItem_thisPeriodNotPayMoneyName = null;
        target.tv_billItem_thisPeriodNotPayMoneyContent = null;
    }
}
