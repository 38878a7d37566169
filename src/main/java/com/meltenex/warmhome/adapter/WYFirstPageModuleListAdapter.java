/*
 * Binds a list of module models to inflated rows for a list view, reusing row views through a
 * ViewHolder stored in each view's tag. setDatas swaps in the list and triggers a redraw, and
 * getCount treats a null list as empty. Each row's small picture is handed to PicLoadTool, which
 * is created once per adapter.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.file.PicLoadTool;
import com.meltenex.warmhome.model.WYModuleListModel;

import java.util.List;

public class WYFirstPageModuleListAdapter extends BaseAdapter {
	Context mContext;
	List<WYModuleListModel> list;

	private PicLoadTool pt;

	public WYFirstPageModuleListAdapter(Context mContext) {
		this.mContext = mContext;

		pt = new PicLoadTool(mContext);

	}

	/**
	 * The list reference is stored as given, not copied, so later changes to it show only after
	 * another notify. Passing null empties the view because getCount then returns 0.
	 */
	public void setDatas(List<WYModuleListModel> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Inflation and the findViewById lookups run only for a new row. A recycled row gets its
		// cached views back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_wuye_firstpagemodulelist, null);
			holder.moduleTitle = (TextView) convertView
					.findViewById(R.id.moduleTitle);
			holder.link = (TextView) convertView.findViewById(R.id.link);
			holder.linkType = (TextView) convertView.findViewById(R.id.linkType);
			holder.showPic = (ImageView) convertView.findViewById(R.id.showPic);
			holder.moduleId = (TextView) convertView.findViewById(R.id.moduleId);
			holder.linkWithToken = (TextView) convertView.findViewById(R.id.linkWithToken);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, so a recycled row never keeps the previous position's
		// values.
		holder.link.setText(list.get(position).getLink());
		holder.linkType.setText(list.get(position).getLinkType());
		holder.moduleId.setText(list.get(position).getModuleId());
		holder.moduleTitle.setText(list.get(position).getModuleTitle());
		holder.linkWithToken.setText(list.get(position).getLinkWithToken());

		pt.loadImage4List(list.get(position).getSmallPicUrl(), "Download",
				holder.showPic);

		return convertView;
	}

	class ViewHolder {
		ImageView showPic;
		TextView moduleTitle;
		TextView link;
		TextView linkType;
		TextView linkWithToken;
		TextView moduleId;

	}

}
