/*
 * Connects a HomeListHotGroupAdapter.ViewHolder to its row layout through ButterKnife. bind finds
 * each of the eleven required views by id in the source and casts it into the holder's fields. It
 * then loads two background drawables and six strings from the source context's resources. unbind
 * sets the eleven view fields back to null and keeps the drawables and strings.
 * HomeListHotGroupAdapter's ViewHolder constructor relies on this bind having set pic and
 * origPrice before it adjusts them.
 */
package com.meltenex.warmhome.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltenex.warmhome.R;

public class HomeListHotGroupAdapter$ViewHolder$$ViewBinder<T extends HomeListHotGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field description. The row layout
    // must therefore hold all eleven ids, including the forwardUrl, forwardType and forwardParam
    // text views.
    view = finder.findRequiredView(source, R.id.origPrice, "field 'origPrice'");
    target.origPrice = finder.castView(view, R.id.origPrice, "field 'origPrice'");
    view = finder.findRequiredView(source, R.id.forwardUrl, "field 'forwardUrl'");
    target.forwardUrl = finder.castView(view, R.id.forwardUrl, "field 'forwardUrl'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.timeDes, "field 'timeDes'");
    target.timeDes = finder.castView(view, R.id.timeDes, "field 'timeDes'");
    view = finder.findRequiredView(source, R.id.spec, "field 'spec'");
    target.spec = finder.castView(view, R.id.spec, "field 'spec'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.ll_height10, "field 'll_height10'");
    target.ll_height10 = finder.castView(view, R.id.ll_height10, "field 'll_height10'");
    view = finder.findRequiredView(source, R.id.salePrice, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.salePrice, "field 'salePrice'");
    view = finder.findRequiredView(source, R.id.forwardType, "field 'forwardType'");
    target.forwardType = finder.castView(view, R.id.forwardType, "field 'forwardType'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.forwardParam, "field 'forwardParam'");
    target.forwardParam = finder.castView(view, R.id.forwardParam, "field 'forwardParam'");
    // getView later sets these same two Drawable objects as the status background every time it
    // binds this holder. The six strings are read once here and are not refreshed afterwards.
    Resources res = finder.getContext(source).getResources();
    target.redBackend = res.getDrawable(R.drawable.drawable_bg_radius_red);
    target.grayBackend = res.getDrawable(R.drawable.drawable_bg_radius_gray6);
    target.endDes = res.getString(R.string.string_shopping_toStop);
    target.starting = res.getString(R.string.string_group_status_starting);
    target.end = res.getString(R.string.string_group_status_end);
    target.startDes = res.getString(R.string.string_shopping_start);
    target.unstart = res.getString(R.string.string_group_status_unstart);
    target.unknow = res.getString(R.string.string_text_unknown);
  }

  /**
   * The drawables and strings stay referenced by the holder after unbind; only the view fields are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.origPrice = null;
    target.forwardUrl = null;
    target.status = null;
    target.timeDes = null;
    target.spec = null;
    target.name = null;
    target.ll_height10 = null;
    target.salePrice = null;
    target.forwardType = null;
    target.pic = null;
    target.forwardParam = null;
  }
}
