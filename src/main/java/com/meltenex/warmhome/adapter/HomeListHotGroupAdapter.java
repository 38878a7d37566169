/*
 * Shows one row per HomeListHotGroupModel with a status badge, a time line, prices, a picture as
 * wide as the screen, and three forward text views. For rows with status 1, it starts a one-second
 * CountDownTimer per position and keeps it in timeCountMap. Each tick writes the remaining seconds
 * into the model's leftTime and redraws the list, and getView rebuilds the countdown text from
 * leftTime. When a timer finishes, it sets that model to status 2 with leftTime 0. setDatas
 * cancels and drops every timer before swapping the list, because timers are keyed by position.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.HomeListHotGroupModel;

import java.util.List;

public class HomeListHotGroupAdapter extends BaseAdapter {
	private Context mContext;
	private int width;
	private int height;
	private List<HomeListHotGroupModel> list;
	/**
	 * Maps a list position to its running timer. getView adds at most one timer per position, and
	 * only setDatas removes them.
	 */
	private SparseArray<TimeCount> timeCountMap = new SparseArray<>();

	public HomeListHotGroupAdapter(Context mContext) {
		this.mContext = mContext;
		width = WarmhomeUtils.getScreenWidth(mContext);
		height = width / 2;
	}

	public void setDatas(List<HomeListHotGroupModel> list) {
		// Timers address rows by position, so they must stop before a new list replaces the old
		// one. Otherwise they would write leftTime into whichever models of the new list sit at
		// those positions.
		if (timeCountMap.size() > 0) {
			for (int i = 0; i < timeCountMap.size(); i++) {
				TimeCount t = timeCountMap.valueAt(i);
				t.cancel();
			}
			timeCountMap.clear();
		}
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Unlike setDatas, this leaves the timers in place. Their next onTick sees the empty list and
	 * cancels itself.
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
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_homelist_hotgroup_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeListHotGroupModel hm = list.get(position);
		int status = hm.status;
		// Here status is an int. 0 shows startTime followed by startDes, 1 shows a live countdown,
		// 2 shows the end label, and any other value shows unknow. Both 0 and 1 use the red
		// background, and every other value hides timeDes and uses the gray background.
		if (status == 0) {
			holder.timeDes.setVisibility(View.VISIBLE);
			holder.timeDes.setText(hm.startTime + holder.startDes);
			holder.status.setText(holder.unstart);
			holder.status.setBackgroundDrawable(holder.redBackend);
		} else if (status == 1) {
			// A timer starts only the first time a status-1 row at this position is bound. Later
			// binds, including every redraw triggered by onTick, find the existing timer. leftTime
			// is in seconds, so a leftTime of 125 gives a 125000 ms timer that ticks every 1000
			// ms.
			if (timeCountMap.get(position) == null) {
				TimeCount t = new TimeCount(hm.leftTime * 1000, 1000, position);
				timeCountMap.append(position, t);
				t.start();
			}

			holder.timeDes.setVisibility(View.VISIBLE);
			// The countdown text comes from the model's current leftTime, which onTick keeps
			// lowering, and not from the timer object.
			holder.timeDes.setText(holder.endDes + " " + setTimeDes(hm.leftTime));
			holder.status.setText(holder.starting);
			holder.status.setBackgroundDrawable(holder.redBackend);
		} else if (status == 2) {
			holder.timeDes.setVisibility(View.GONE);
			holder.status.setText(holder.end);
			holder.status.setBackgroundDrawable(holder.grayBackend);
		} else {
			holder.timeDes.setVisibility(View.GONE);
			holder.status.setText(holder.unknow);
			holder.status.setBackgroundDrawable(holder.grayBackend);
		}
		if (position == list.size() - 1) {
			holder.ll_height10.setVisibility(View.GONE);
		} else {
			holder.ll_height10.setVisibility(View.VISIBLE);
		}
		holder.name.setText(hm.name);
		holder.salePrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.sku.salePrice));
		holder.spec.setText("/" + hm.sku.spec);
		holder.origPrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.sku.origPrice));
		// Every row gets the same type "1" and url "50004"; only the param changes, taking the
		// model's id.
		holder.forwardParam.setText(hm.id);
		holder.forwardType.setText("1");
		holder.forwardUrl.setText("50004");
		Picasso.with(mContext).load(hm.pic + "!" + width + "x" + height).error(R.drawable.icon_picture_no).into(holder.pic);
		return convertView;
	}

	class ViewHolder {
		@Bind(R.id.origPrice)
		TextView origPrice;
		@Bind(R.id.forwardUrl)
		TextView forwardUrl;
		@Bind(R.id.status)
		TextView status;
		@Bind(R.id.timeDes)
		TextView timeDes;
		@Bind(R.id.spec)
		TextView spec;
		@Bind(R.id.name)
		TextView name;
		@Bind(R.id.ll_height10)
		LinearLayout ll_height10;
		@Bind(R.id.salePrice)
		TextView salePrice;
		@Bind(R.id.forwardType)
		TextView forwardType;
		@Bind(R.id.forwardParam)
		TextView forwardParam;
		@Bind(R.id.pic)
		ImageView pic;

		@BindDrawable(R.drawable.drawable_bg_radius_red)
		Drawable redBackend;
		@BindDrawable(R.drawable.drawable_bg_radius_gray6)
		Drawable grayBackend;
		@BindString(R.string.string_shopping_toStop)
		String endDes;
		@BindString(R.string.string_group_status_starting)
		String starting;
		@BindString(R.string.string_group_status_unstart)
		String unstart;
		@BindString(R.string.string_group_status_end)
		String end;
		@BindString(R.string.string_shopping_start)
		String startDes;
		@BindString(R.string.string_text_unknown)
		String unknow;
		

		/**
		 * Runs once per inflated row. It sizes the picture to width by half of it, which requires
		 * pic to sit inside a RelativeLayout for the cast to work, and strikes through the
		 * original price.
		 */
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pic.getLayoutParams();
			lp.width = width;
			lp.height = height;
			origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			origPrice.getPaint().setAntiAlias(true);
		}
	}

	/**
	 * Splits a count of seconds into days, hours, minutes and seconds by removing each larger unit
	 * in turn. Hours, minutes and seconds are zero-padded to two digits, but days are not.
	 * Example: 90061 gives 1 day, 1 hour, 1 minute and 1 second, rendered as 1, 01, 01, 01, each
	 * followed by its unit character.
	 */
	private String setTimeDes(long time) {
		final long ONEDAY = 24 * 60 * 60;
		final long ONEHOUR = 60 * 60;
		final long ONEMINUTE = 60 * 1;
		long day = time / ONEDAY;
		long hour = (time - day * ONEDAY) / ONEHOUR;
		long minute = (time - day * ONEDAY - hour * ONEHOUR) / ONEMINUTE;
		long second = time - day * ONEDAY - hour * ONEHOUR - minute * ONEMINUTE;
		return day + "天" + (hour < 10 ? ("0" + hour) : hour) + "时" + (minute < 10 ? ("0" + minute) : minute) + "分" + (second < 10 ? ("0" + second) : second) + "秒";
	}

	/**
	 * Counts down for one fixed position. It reads the adapter's list at callback time, so it
	 * always updates whichever list is current.
	 */
	public class TimeCount extends CountDownTimer {
		int position;

		public TimeCount(long millisInFuture, long countDownInterval, int position) {
			super(millisInFuture, countDownInterval);
			this.position = position;

		}

		@Override
		public void onFinish() {
			// With no list or an empty list, nothing is written. Otherwise the model at this
			// position becomes status 2 with leftTime 0, so the next getView shows the end label
			// and starts no new timer.
			if (list == null || list.size() == 0) {
				return;
			}
			list.get(position).leftTime = 0;
			list.get(position).status = 2;
			notifyDataSetChanged();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// An absent or empty list stops the timer early, and this is how clearDatas ends
			// running countdowns.
			if (list == null || list.size() == 0) {
				cancel();
				return;
			}
			// Integer division rounds down to whole seconds, so 124600 ms left stores 124. The
			// full-list redraw that follows is what refreshes the visible text.
			list.get(position).leftTime = millisUntilFinished / 1000;
			notifyDataSetChanged();
		}
	}
}
