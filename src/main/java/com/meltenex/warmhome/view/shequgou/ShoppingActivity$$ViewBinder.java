/*
 * Attaches the 26 views of the shopping screen to the matching fields of a ShoppingActivity and
 * detaches them again. bind runs with the activity and the view source it searches, and it must
 * finish before the activity reads any of these fields. unbind nulls all of them so the activity
 * stops holding the views. Unlike the shop-application binder, it registers no click listeners: it
 * only fills fields.
 */
package com.meltenex.warmhome.view.shequgou;

import android.view.View;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

public class ShoppingActivity$$ViewBinder<T extends ShoppingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each step finds the view by id with findRequiredView,
    // which throws if the view is absent, and castView converts it to the field's declared type,
    // throwing if the types do not match. The quoted text only names the field in those error
    // messages. The order of the lookups has no effect, since no step reads another field.
    View view;
    view = finder.findRequiredView(source, R.id.iv_unopen, "field 'iv_unopen'");
    target.iv_unopen = finder.castView(view, R.id.iv_unopen, "field 'iv_unopen'");
    view = finder.findRequiredView(source, R.id.iv_shopping_merchantIcon, "field 'iv_shopping_merchantIcon'");
    target.iv_shopping_merchantIcon = finder.castView(view, R.id.iv_shopping_merchantIcon, "field 'iv_shopping_merchantIcon'");
    view = finder.findRequiredView(source, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    target.rl_common_titleBar = finder.castView(view, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    // The two list views and gd_catalogs further down are bound as plain fields; no adapter or
    // listener is set on them here.
    view = finder.findRequiredView(source, R.id.lv_shopping_skus, "field 'lv_shopping_skus'");
    target.lv_shopping_skus = finder.castView(view, R.id.lv_shopping_skus, "field 'lv_shopping_skus'");
    view = finder.findRequiredView(source, R.id.lv_shopping_catalogs, "field 'lv_shopping_catalogs'");
    target.lv_shopping_catalogs = finder.castView(view, R.id.lv_shopping_catalogs, "field 'lv_shopping_catalogs'");
    view = finder.findRequiredView(source, R.id.iv_shoppingCar_bg, "field 'iv_shoppingCar_bg'");
    target.iv_shoppingCar_bg = finder.castView(view, R.id.iv_shoppingCar_bg, "field 'iv_shoppingCar_bg'");
    view = finder.findRequiredView(source, R.id.ll_titleBar_search, "field 'll_titleBar_search'");
    target.ll_titleBar_search = finder.castView(view, R.id.ll_titleBar_search, "field 'll_titleBar_search'");
    view = finder.findRequiredView(source, R.id.sl_shopping_product, "field 'sl_shopping_product'");
    target.sl_shopping_product = finder.castView(view, R.id.sl_shopping_product, "field 'sl_shopping_product'");
    view = finder.findRequiredView(source, R.id.tv_shopping_shopDesc, "field 'tv_shopping_shopDesc'");
    target.tv_shopping_shopDesc = finder.castView(view, R.id.tv_shopping_shopDesc, "field 'tv_shopping_shopDesc'");
    // This view is assigned with no castView call, so the field's declared type is View itself and
    // no type check takes place.
    view = finder.findRequiredView(source, R.id.rl_shopping_shopInfo, "field 'rl_shopping_shopInfo'");
    target.rl_shopping_shopInfo = view;
    view = finder.findRequiredView(source, R.id.rl_shopping_shoppingCar, "field 'rl_shopping_shoppingCar'");
    target.rl_shopping_shoppingCar = finder.castView(view, R.id.rl_shopping_shoppingCar, "field 'rl_shopping_shoppingCar'");
    view = finder.findRequiredView(source, R.id.prv_shopping_refreshView, "field 'prv_shopping_refreshView'");
    target.prv_shopping_refreshView = finder.castView(view, R.id.prv_shopping_refreshView, "field 'prv_shopping_refreshView'");
    view = finder.findRequiredView(source, R.id.iv_shoppingCar_icon, "field 'iv_shoppingCar_icon'");
    target.iv_shoppingCar_icon = finder.castView(view, R.id.iv_shoppingCar_icon, "field 'iv_shoppingCar_icon'");
    view = finder.findRequiredView(source, R.id.gd_catalogs, "field 'gd_catalogs'");
    target.gd_catalogs = finder.castView(view, R.id.gd_catalogs, "field 'gd_catalogs'");
    // The view found under R.id.iv_search is stored in iv_shopping_phone. Both calls carry that
    // field's name in their description, so a missing-view or wrong-type error names
    // iv_shopping_phone rather than iv_search.
    view = finder.findRequiredView(source, R.id.iv_search, "field 'iv_shopping_phone'");
    target.iv_shopping_phone = finder.castView(view, R.id.iv_search, "field 'iv_shopping_phone'");
    view = finder.findRequiredView(source, R.id.tv_shopping_shoppingExplain, "field 'tv_shopping_shoppingExplain'");
    target.tv_shopping_shoppingExplain = finder.castView(view, R.id.tv_shopping_shoppingExplain, "field 'tv_shopping_shoppingExplain'");
    view = finder.findRequiredView(source, R.id.iv_shopping_notOpen, "field 'iv_shopping_notOpen'");
    target.iv_shopping_notOpen = finder.castView(view, R.id.iv_shopping_notOpen, "field 'iv_shopping_notOpen'");
    view = finder.findRequiredView(source, R.id.iv_title_line, "field 'iv_title_line'");
    target.iv_title_line = finder.castView(view, R.id.iv_title_line, "field 'iv_title_line'");
    view = finder.findRequiredView(source, R.id.rl_shopping_shopDesc, "field 'rl_shopping_shopDesc'");
    target.rl_shopping_shopDesc = finder.castView(view, R.id.rl_shopping_shopDesc, "field 'rl_shopping_shopDesc'");
    view = finder.findRequiredView(source, R.id.et_titleBar_searchText, "field 'et_titleBar_searchText'");
    target.et_titleBar_searchText = finder.castView(view, R.id.et_titleBar_searchText, "field 'et_titleBar_searchText'");
    view = finder.findRequiredView(source, R.id.tv_shoppingCar_count, "field 'tv_shoppingCar_count'");
    target.tv_shoppingCar_count = finder.castView(view, R.id.tv_shoppingCar_count, "field 'tv_shoppingCar_count'");
    view = finder.findRequiredView(source, R.id.hs_top, "field 'hs_top'");
    target.hs_top = finder.castView(view, R.id.hs_top, "field 'hs_top'");
    view = finder.findRequiredView(source, R.id.tv_shopping_deliveryAmount, "field 'tv_shopping_deliveryAmount'");
    target.tv_shopping_deliveryAmount = finder.castView(view, R.id.tv_shopping_deliveryAmount, "field 'tv_shopping_deliveryAmount'");
    view = finder.findRequiredView(source, R.id.iv_shopping_merchantBg, "field 'iv_shopping_merchantBg'");
    target.iv_shopping_merchantBg = finder.castView(view, R.id.iv_shopping_merchantBg, "field 'iv_shopping_merchantBg'");
    view = finder.findRequiredView(source, R.id.iv_titleBar_searchIcon, "field 'iv_titleBar_searchIcon'");
    target.iv_titleBar_searchIcon = finder.castView(view, R.id.iv_titleBar_searchIcon, "field 'iv_titleBar_searchIcon'");
    view = finder.findRequiredView(source, R.id.tv_shopping_shopName, "field 'tv_shopping_shopName'");
    target.tv_shopping_shopName = finder.castView(view, R.id.tv_shopping_shopName, "field 'tv_shopping_shopName'");
  }

  /**
   * Nulls, one for one, the same 26 fields that bind filled. A field added to bind needs a
   * matching line here, or the activity keeps that view after unbinding. No listeners were
   * attached, so nothing else needs clearing.
   */
  @Override public void unbind(T target) {
    target.iv_unopen = null;
    target.iv_shopping_merchantIcon = null;
    target.rl_common_titleBar = null;
    target.lv_shopping_skus = null;
    target.lv_shopping_catalogs = null;
    target.iv_shoppingCar_bg = null;
    target.ll_titleBar_search = null;
    target.sl_shopping_product = null;
    target.tv_shopping_shopDesc = null;
    target.rl_shopping_shopInfo = null;
    target.rl_shopping_shoppingCar = null;
    target.prv_shopping_refreshView = null;
    target.iv_shoppingCar_icon = null;
    target.gd_catalogs = null;
    target.iv_shopping_phone = null;
    target.tv_shopping_shoppingExplain = null;
    target.iv_shopping_notOpen = null;
    target.iv_title_line = null;
    target.rl_shopping_shopDesc = null;
    target.et_titleBar_searchText = null;
    target.tv_shoppingCar_count = null;
    target.hs_top = null;
    target.tv_shopping_deliveryAmount = null;
    target.iv_shopping_merchantBg = null;
    target.iv_titleBar_searchIcon = null;
    target.tv_shopping_shopName = null;
  }
}
