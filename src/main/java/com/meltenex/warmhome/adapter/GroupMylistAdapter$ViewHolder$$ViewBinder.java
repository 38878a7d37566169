/*
 * Connects a GroupMylistAdapter.ViewHolder to its row layout through ButterKnife. bind finds each
 * required view by id in the source and casts it into the matching holder field. It then reads two
 * colors and nine strings from the source context's resources into the holder. unbind clears only
 * the view fields. GroupMylistAdapter's ViewHolder constructor calls ButterKnife.bind, which runs
 * this code, so every view field is set before that constructor reads pic, origPrice,
 * tv_callBusiness and tv_exit.
 */
package com.meltenex.warmhome.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

public class GroupMylistAdapter$ViewHolder$$ViewBinder<T extends GroupMylistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, so all nine
    // ids must exist in the row layout. castView then converts each view to the field's declared
    // type: TextView, LinearLayout or ImageView.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_callBusiness, "field 'tv_callBusiness'");
    target.tv_callBusiness = finder.castView(view, R.id.tv_callBusiness, "field 'tv_callBusiness'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.tv_exit, "field 'tv_exit'");
    target.tv_exit = finder.castView(view, R.id.tv_exit, "field 'tv_exit'");
    view = finder.findRequiredView(source, R.id.origPrice, "field 'origPrice'");
    target.origPrice = finder.castView(view, R.id.origPrice, "field 'origPrice'");
    view = finder.findRequiredView(source, R.id.ll_height10, "field 'll_height10'");
    target.ll_height10 = finder.castView(view, R.id.ll_height10, "field 'll_height10'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.spec, "field 'spec'");
    target.spec = finder.castView(view, R.id.spec, "field 'spec'");
    view = finder.findRequiredView(source, R.id.salePrice, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.salePrice, "field 'salePrice'");
    // Colors and strings come from the resources of the source view's context, so they follow that
    // context's configuration, such as its locale, at the moment the holder is bound.
    Resources res = finder.getContext(source).getResources();
    target.gray = res.getColor(R.color.textColorGray);
    target.red = res.getColor(R.color.red);
    target.grouped_refunded = res.getString(R.string.string_group_status_grouped_refunded);
    target.ungroup_refunded = res.getString(R.string.string_group_status_ungrouped_refunded);
    target.grouped = res.getString(R.string.string_group_status_grouped);
    target.grouped_unrefund = res.getString(R.string.string_group_status_grouped_unrefund);
    target.exit_unrefund = res.getString(R.string.string_group_status_exit_unrefund);
    target.exit_refunded = res.getString(R.string.string_group_status_exit_refunded);
    target.ungroup_unrefund = res.getString(R.string.string_group_status_ungrouped_unrefund);
    target.unknow = res.getString(R.string.string_text_unknown);
    target.grouping = res.getString(R.string.string_group_status_grouping);
  }

  /**
   * Only the nine view references are dropped. The gray and red ints and the status strings stay
   * on the target after unbind.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.tv_callBusiness = null;
    target.status = null;
    target.tv_exit = null;
    target.origPrice = null;
    target.ll_height10 = null;
    target.pic = null;
    target.spec = null;
    target.salePrice = null;
  }
}
