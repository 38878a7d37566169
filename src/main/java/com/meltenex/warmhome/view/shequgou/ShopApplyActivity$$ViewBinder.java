/*
 * Binds the shop-application screen's three text fields, its image and its submit button onto a
 * ShopApplyActivity, and clears them again. bind fills each field from the given source before the
 * activity uses it. unbind nulls the same fields so the activity stops holding the views.
 */
package com.meltenex.warmhome.view.shequgou;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meltenex.warmhome.R;

public class ShopApplyActivity$$ViewBinder<T extends ShopApplyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id with findRequiredView, which throws if the layout lacks it, then
   * converted to the field's type by castView. The quoted text only names the field in those
   * errors.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_shopApply_personContent, "field 'et_shopApply_personContent'");
    target.et_shopApply_personContent = finder.castView(view, R.id.et_shopApply_personContent, "field 'et_shopApply_personContent'");
    view = finder.findRequiredView(source, R.id.et_shopApply_shopPhoneContent, "field 'et_shopApply_shopPhoneContent'");
    target.et_shopApply_shopPhoneContent = finder.castView(view, R.id.et_shopApply_shopPhoneContent, "field 'et_shopApply_shopPhoneContent'");
    view = finder.findRequiredView(source, R.id.iv_shopApply_shopImage, "field 'iv_shopApply_shopImage'");
    target.iv_shopApply_shopImage = finder.castView(view, R.id.iv_shopApply_shopImage, "field 'iv_shopApply_shopImage'");
    view = finder.findRequiredView(source, R.id.et_shopApply_shopNameContent, "field 'et_shopApply_shopNameContent'");
    target.et_shopApply_shopNameContent = finder.castView(view, R.id.et_shopApply_shopNameContent, "field 'et_shopApply_shopNameContent'");
    view = finder.findRequiredView(source, R.id.bt_shopApply_submit, "field 'bt_shopApply_submit' and method 'onClick'");
    target.bt_shopApply_submit = finder.castView(view, R.id.bt_shopApply_submit, "field 'bt_shopApply_submit'");
    // Only the submit button gets a listener: a DebouncingOnClickListener that filters rapid
    // repeat clicks and forwards the rest, with the clicked view, to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets every field that bind filled back to null; the click listener stays on the button view
   * itself.
   */
  @Override public void unbind(T target) {
    target.et_shopApply_personContent = null;
    target.et_shopApply_shopPhoneContent = null;
    target.iv_shopApply_shopImage = null;
    target.et_shopApply_shopNameContent = null;
    target.bt_shopApply_submit = null;
  }
}
