/*
 * Fills a list with one row per GroupOrderModel, inflating layout_group_mylist and caching its
 * views in a ViewHolder stored as the row's tag. setDatas swaps in a list and redraws. getView
 * maps each model's status and refundStatus strings to a label and a color, then fills the name,
 * prices, spec and a picture sized to the screen width by half that width. The listener passed to
 * the constructor is shared by the call-business and exit views of every row. Each of those views
 * carries its row position as a tag that the listener can read back.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.GroupOrderModel;

import java.util.List;

public class GroupMylistAdapter extends BaseAdapter {
	private Context mContext;
	private int width;
	private int height;
	private List<GroupOrderModel> list;
	private OnClickListener onClickListener;

	public GroupMylistAdapter(Context mContext, OnClickListener onClickListener) {
		this.mContext = mContext;
		// The width is the screen width in pixels and the height is half of it. Both size the
		// picture view and are appended to the image URL.
		width = WarmhomeUtils.getScreenWidth(mContext);
		height = width / 2;
		this.onClickListener = onClickListener;
	}

	/**
	 * Keeps the caller's list object itself, so changes the caller later makes to that list appear
	 * at the next redraw.
	 */
	public void setDatas(List<GroupOrderModel> list) {
		this.list = list;
		notifyDataSetChanged();

	}

	/**
	 * Empties the held list in place, which also empties the caller's list object. When no list
	 * was ever set, nothing happens and no redraw is requested.
	 */
	public void clearDatas() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, so row data is not reachable
	 * through these two methods.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to recycle. A recycled view already
		// carries its ViewHolder as its tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_group_mylist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GroupOrderModel hm = list.get(position);
		// The position tags are rewritten on every bind because recycled views move between
		// positions.
		holder.tv_callBusiness.setTag(position);
		holder.tv_exit.setTag(position);

		// The exit view and the red color are reset first so a recycled row does not keep the look
		// of the row it showed before. Only status "1" makes the exit view visible again, and the
		// gray branches override the red.
		holder.tv_exit.setVisibility(View.GONE);
		holder.status.setTextColor(holder.red);
		String status = hm.status;
		String refundStatus = hm.refundStatus;
		// Both fields are compared as strings, and a null status would throw NullPointerException
		// here. refundStatus is read only for status "2", "3" or "4". Example: status "2" with
		// refundStatus "2" shows grouped_refunded in gray, status "2" with "1" shows
		// grouped_unrefund in red, and status "5" shows unknow in gray.
		if (status.equals("1")) {
			holder.status.setText(holder.grouping);
			holder.tv_exit.setVisibility(View.VISIBLE);
		} else if (status.equals("2")) {
			if (refundStatus.equals("0")) {
				holder.status.setText(holder.grouped);
			} else if (refundStatus.equals("2")) {
				holder.status.setText(holder.grouped_refunded);
				holder.status.setTextColor(holder.gray);
			} else {
				holder.status.setText(holder.grouped_unrefund);
			}
		} else if (status.equals("3")) {
			if (refundStatus.equals("2")) {
				holder.status.setText(holder.ungroup_refunded);
				holder.status.setTextColor(holder.gray);
			} else {
				holder.status.setText(holder.ungroup_unrefund);
			}
		} else if (status.equals("4")) {
			if (refundStatus.equals("2")) {
				holder.status.setText(holder.exit_refunded);
				holder.status.setTextColor(holder.gray);
			} else {
				holder.status.setText(holder.exit_unrefund);
			}
		} else {
			holder.status.setText(holder.unknow);
			holder.status.setTextColor(holder.gray);
		}
		// The spacer below each row is hidden only for the last position.
		if (position == list.size() - 1) {
			holder.ll_height10.setVisibility(View.GONE);
		} else {
			holder.ll_height10.setVisibility(View.VISIBLE);
		}
		holder.name.setText(hm.activity.name);
		holder.salePrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.activity.sku.salePrice));
		holder.spec.setText("/" + hm.activity.sku.spec);
		holder.origPrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.activity.sku.origPrice));
		// The URL is pic plus "!" plus width x height, so a 1080-pixel-wide screen requests
		// pic!1080x540. If loading fails, icon_picture_no is shown.
		Picasso.with(mContext).load(hm.activity.pic + "!" + width + "x" + height).error(R.drawable.icon_picture_no).into(holder.pic);
		return convertView;
	}

	class ViewHolder {
		@Bind(R.id.name)
		TextView name;
		@Bind(R.id.tv_callBusiness)
		TextView tv_callBusiness;
		@Bind(R.id.status)
		TextView status;
		@Bind(R.id.tv_exit)
		TextView tv_exit;
		@Bind(R.id.origPrice)
		TextView origPrice;
		@Bind(R.id.ll_height10)
		LinearLayout ll_height10;
		@Bind(R.id.pic)
		ImageView pic;
		@Bind(R.id.spec)
		TextView spec;
		@Bind(R.id.salePrice)
		TextView salePrice;

		@BindString(R.string.string_group_status_ungrouped_refunded)
		String ungroup_refunded;
		@BindString(R.string.string_group_status_grouped_refunded)
		String grouped_refunded;
		@BindString(R.string.string_group_status_grouped)
		String grouped;
		@BindString(R.string.string_group_status_grouped_unrefund)
		String grouped_unrefund;
		@BindString(R.string.string_group_status_exit_unrefund)
		String exit_unrefund;
		@BindString(R.string.string_group_status_exit_refunded)
		String exit_refunded;
		@BindString(R.string.string_group_status_ungrouped_unrefund)
		String ungroup_unrefund;
		@BindString(R.string.string_text_unknown)
		String unknow;
		@BindString(R.string.string_group_status_grouping)
		String grouping;

		@BindColor(R.color.textColorGray)
		int gray;
		@BindColor(R.color.red)
		int red;

		/**
		 * Runs once per inflated row. After binding, it sets the picture's layout params to width
		 * by height, and this cast requires pic to sit inside a RelativeLayout. It then strikes
		 * through the original price and attaches the shared listener to the two tappable views.
		 */
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pic.getLayoutParams();
			lp.width = width;
			lp.height = height;
			origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			origPrice.getPaint().setAntiAlias(true);
			tv_callBusiness.setOnClickListener(onClickListener);
			tv_exit.setOnClickListener(onClickListener);
		}
	}
}
