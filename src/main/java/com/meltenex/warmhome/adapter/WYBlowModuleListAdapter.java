/*
 * Binds WYModuleListModel items to layout_wuye_belowmodulelist rows and loads each small picture
 * through one PicLoadTool made in the constructor. setDatas notifies by itself, so a new list
 * shows at once. The link, linkType, moduleId and linkWithToken text views are filled on every row
 * so that a tap handler can read them from the row view.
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

/**
 * The module list below the property tab's grid: a row shows the module's picture, title and content,
 * and holds, hidden, the link, linkType, moduleId and linkWithToken that a tap reads (as the grid's rows).
 */
public class WYBlowModuleListAdapter extends BaseAdapter {
	private final Context mContext;
	private final PicLoadTool pt;
	private List<WYModuleListModel> list;

	public WYBlowModuleListAdapter(Context mContext) {
		this.mContext = mContext;
		// One loader per adapter, shared by all rows, instead of a new one for each getView call.
		pt = new PicLoadTool(mContext);
	}

	public void setDatas(List<WYModuleListModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wuye_belowmodulelist, parent, false);
		}
		WYModuleListModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.moduleTitle)).setText(model.getModuleTitle());
		((TextView) convertView.findViewById(R.id.moduleContent)).setText(model.getContent());
		((TextView) convertView.findViewById(R.id.link)).setText(model.getLink());
		((TextView) convertView.findViewById(R.id.linkType)).setText(model.getLinkType());
		((TextView) convertView.findViewById(R.id.moduleId)).setText(model.getModuleId());
		((TextView) convertView.findViewById(R.id.linkWithToken)).setText(model.getLinkWithToken());
		// The picture is requested on every bind, not only for new views, because a recycled row
		// now shows a different model.
		pt.loadImage4List(model.getSmallPicUrl(), "Download", (ImageView) convertView.findViewById(R.id.showPic));
		return convertView;
	}
}
