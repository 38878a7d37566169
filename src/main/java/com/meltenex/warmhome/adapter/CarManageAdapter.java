/*
 * Binds a list of month-card records to rows that show the plate number, lock state, parking
 * state, card type and validity period. Each row lets the user toggle the card's lock or open the
 * linked-user screen. Tapping the lock button sends the card id and the opposite status to
 * submitLockData. The reply comes back on lockHandler, which shows the server message in a toast
 * and, when resCode is 0, calls the OnLockStateListener. The adapter never rewrites a record's
 * lock status itself, so the new state only appears after the owner reloads the data through
 * setDatas.
 */
package com.meltenex.warmhome.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.MonthCardListModel;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.view.wuye.park.CarUserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆管理Adapter
 */
public class CarManageAdapter extends BaseAdapter{

	/**
	 * Starts empty so getCount returns 0 before setDatas is called.
	 */
	private ArrayList<MonthCardListModel> lists = new ArrayList<MonthCardListModel>();
	
	private Activity activity;
	
	/**
	 * 5dp converted to pixels; it is recomputed on every bind and used as the top and bottom
	 * padding of two row views.
	 */
	private int paddingSize;
	
	/**
	 * Overwritten by every bound "Y"/"N" row and by every lock tap, so it holds the status of the
	 * most recently bound or tapped card, not that of any particular row.
	 */
	private boolean isLocked = false;  //是否被锁定  默认是false;
	
	public CarManageAdapter(Activity activity){
		this.activity = activity;
	}

	/**
	 * Only swaps the reference; the list is not copied and the caller calls notifyDataSetChanged
	 * to redraw.
	 */
	public void setDatas(ArrayList<MonthCardListModel> lists){
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ViewHolder constructor stores itself as the view's tag, so the getTag call below
		// works for both new and recycled views.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_carmanage_mainlist, null);
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		paddingSize = WarmhomeUtils.dip2px(activity, 5);
		
		holder.tv_monthCard_lock.setPadding(0, paddingSize, 0, paddingSize);
		holder.rl_monthCard_relationUser.setPadding(0, paddingSize, 0, paddingSize);;
		
		final MonthCardListModel monthCard = lists.get(position);
		
		// An empty status, or a value other than "Y" or "N", leaves the lock visuals that a
		// recycled row already had.
		if(!TextUtils.isEmpty(monthCard.getLockStatus())){
			if("Y".equals(monthCard.getLockStatus())){  //锁是关着的
				isLocked = true;
				holder.iv_carInfo_lockState.setImageResource(R.drawable.icon_lock_close);
				holder.tv_carInfo_lockState.setText(R.string.string_carManage_locked);
				holder.tv_carInfo_lockState.setTextColor(activity.getResources().getColor(R.color.textColorNormal));
				holder.tv_monthCard_lock.setText(R.string.string_carManage_openLock);
				holder.tv_monthCard_lock.setTextColor(activity.getResources().getColor(R.color.textColorNormal));
				holder.tv_monthCard_lock.setBackgroundResource(R.drawable.activity_common_radius_white2huise);
				// Padding is applied again after setBackgroundResource, because a new background
				// drawable can replace the view's padding with its own.
				holder.tv_monthCard_lock.setPadding(0, paddingSize, 0, paddingSize);
			}else if("N".equals(monthCard.getLockStatus())){//锁是开的
				isLocked = false;
				holder.iv_carInfo_lockState.setImageResource(R.drawable.icon_lock_open);
				holder.tv_carInfo_lockState.setText(R.string.string_carManage_openLocked);
				holder.tv_carInfo_lockState.setTextColor(activity.getResources().getColor(R.color.juhuangse));
				holder.tv_monthCard_lock.setText(R.string.string_carManage_lock);
				holder.tv_monthCard_lock.setTextColor(activity.getResources().getColor(R.color.white));
				holder.tv_monthCard_lock.setBackgroundResource(R.drawable.activity_common_radius_yellow2yellow);
				holder.tv_monthCard_lock.setPadding(0, paddingSize, 0, paddingSize);
			}
		}
		
		// As with the other optional fields, an empty value keeps whatever text a recycled row
		// already showed.
		if(!TextUtils.isEmpty(monthCard.getPlateNo())){
			holder.tv_carInfo_carNumber.setText(monthCard.getPlateNo());
		}
		
		// Any non-empty value other than "Y" counts as not parked.
		if(!TextUtils.isEmpty(monthCard.getIsInPark())){
			if("Y".equals(monthCard.getIsInPark())){
				holder.tv_carInfo_carState.setText(R.string.string_carManage_inParking);
			}else{
				holder.tv_carInfo_carState.setText(R.string.string_carManage_notInParking);
			}
		}
		
		if(!TextUtils.isEmpty(monthCard.getCardType())){
			holder.tv_monthCard_cardType.setText(monthCard.getCardType());
		}
		
		// Shown only when both ends are present, as begin time, then the "to" string, then end
		// time.
		if(!TextUtils.isEmpty(monthCard.getBeginTime())&&!TextUtils.isEmpty(monthCard.getEndTime())){
			holder.tv_monthCard_periodOfValidity.setText(new StringBuilder(monthCard.getBeginTime()).
					append(activity.getText(R.string.string_text_to)).
					append(monthCard.getEndTime()).toString());
		}
		
		// Only an owner ("Y") sees the linked-user row and its divider line.
		if(!TextUtils.isEmpty(monthCard.getIsOwner())){
			if("Y".equals(monthCard.getIsOwner())){
				holder.rl_monthCard_relationUser.setVisibility(View.VISIBLE);
				holder.view_monthCard_line.setVisibility(View.VISIBLE);
			}else{
				holder.rl_monthCard_relationUser.setVisibility(View.GONE);
				holder.view_monthCard_line.setVisibility(View.GONE);
			}
		}

		// The listener is replaced on each bind so that it captures this row's monthCard. A stored
		// "Y" sends "N" (unlock) and a stored "N" sends "Y" (lock). Nothing is sent when the card
		// id or status is empty.
		holder.tv_monthCard_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(monthCard.getCardId())&&!TextUtils.isEmpty(monthCard.getLockStatus())){
					if("Y".equals(monthCard.getLockStatus())){  //锁是关着要让开锁
						isLocked = false;
						submitLockData(monthCard.getCardId(),"N");
					}else if("N".equals(monthCard.getLockStatus())){  //锁是开着的，要让关闭上锁
						isLocked = true;
						submitLockData(monthCard.getCardId(),"Y");
					}
				}
			}
		});
		
		holder.rl_monthCard_relationUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(monthCard.getCardId())&&!TextUtils.isEmpty(monthCard.getPlateNo())){
					Intent intent = new Intent(activity,CarUserActivity.class);
					intent.putExtra("CardId", monthCard.getCardId());
					intent.putExtra("PlateNo", monthCard.getPlateNo());
					// Request code 1, so the result is delivered to the hosting activity's
					// onActivityResult.
					activity.startActivityForResult(intent,1);
				}
			}
		});
		
		return convertView;
	}
	
	@SuppressWarnings("deprecation")
	private class ViewHolder{
		private ImageView iv_carInfo_lockState;  //锁的状态
		private TextView tv_carInfo_lockState;   //锁的文字
		private TextView tv_carInfo_carNumber;   //车牌号
		private TextView tv_carInfo_carState;    //车辆状态：已入库
		private TextView tv_monthCard_cardType;           //卡片名称
		private TextView tv_monthCard_periodOfValidity;   //卡片的有效期
		private RelativeLayout rl_monthCard_relationUser;  //关联用户布局
		private TextView tv_monthCard_recharge;        //充值
		private TextView tv_monthCard_lock;            //锁定
		private View view_monthCard_line;
		public ViewHolder(View v){
			iv_carInfo_lockState = (ImageView)v.findViewById(R.id.iv_carInfo_lockState);
			tv_carInfo_lockState = (TextView)v.findViewById(R.id.tv_carInfo_lockState);
			tv_carInfo_carNumber = (TextView)v.findViewById(R.id.tv_carInfo_carNumber);
			tv_carInfo_carState = (TextView)v.findViewById(R.id.tv_carInfo_carState);
			tv_monthCard_cardType = (TextView)v.findViewById(R.id.tv_monthCard_cardType);
			tv_monthCard_periodOfValidity = (TextView)v.findViewById(R.id.tv_monthCard_periodOfValidity);
			rl_monthCard_relationUser = (RelativeLayout)v.findViewById(R.id.rl_monthCard_relationUser);
			tv_monthCard_recharge = (TextView)v.findViewById(R.id.tv_monthCard_recharge);
			tv_monthCard_lock = (TextView)v.findViewById(R.id.tv_monthCard_lock);
			view_monthCard_line = v.findViewById(R.id.view_monthCard_line);
			v.setTag(this);
		}
	}
	
	/**
	 * A Handler built without a Looper attaches to the looper of the thread that creates the
	 * adapter, and messages are handled there. It expects msg.obj to be a Map holding an Integer
	 * "resCode" and a String "resMsg"; a null obj is treated as a failed request.
	 */
	private Handler lockHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map)msg.obj;
			if(rMap!=null){
				int resCode = (Integer)rMap.get("resCode");
				String resMsg = (String)rMap.get("resMsg");

				WarmhomeUtils.toast(activity,resMsg);  //关闭和上锁是否成功
				// A resCode of 0 is treated as success, and the owner is told so that it can
				// reload the card list.
				if(resCode == 0){
					listener.lockStateChanged();
				}
			}else{
				WarmhomeUtils.toast(activity,WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));  //请求失败
			}
		}
	};
	
	
	/**
	 * 提交上锁与关锁的数据
	 * @param cardId
	 * @param lockStatus  上锁的时候传过来的参数是Y，开锁的时候 传过来的参数是N
	 */
	private void submitLockData(String cardId,String lockStatus){
		// Sent as form fields "cardId" and "lockStatus"; lockStatus is always the target state,
		// not the current one.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("cardId", cardId);
		pMap.put("lockStatus", lockStatus);
		
		HttpRequestUtils.postRequest(WarmhomeContants.url_carSwitch, pMap, new CommonParser(), lockHandler, activity);
	}
	
	/**
	 * 提供开锁和关锁的状态改变之后回调时间接口
	 */
	private OnLockStateListener listener;
	public void setOnLockStateListener(OnLockStateListener listener){
		this.listener = listener;
	}
	public interface OnLockStateListener{
		void lockStateChanged();
	}
}
