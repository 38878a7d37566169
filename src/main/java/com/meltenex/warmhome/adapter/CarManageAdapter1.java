/*
 * Shows a list of month-card models as rows of car details, and reuses each inflated row through a
 * holder stored in the row's tag. setDatas swaps in the list together with two flags, canLock and
 * canPay, that apply to every row. getView combines those flags with each model's lock, park,
 * owner and card-type codes to choose texts, colours and which buttons appear. The relation, lock
 * and recharge views all use the adapter's Context, cast to View.OnClickListener, as their click
 * listener, and each carries its row position as a tag so the listener can find the model.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.MonthCardListModel;

import java.util.ArrayList;

public class CarManageAdapter1 extends BaseAdapter {
    
    /**
     * Starts empty, so getCount returns 0 until setDatas supplies data.
     */
    private ArrayList<MonthCardListModel> lists = new ArrayList<MonthCardListModel>();
    
    /**
     * Recomputed from the context on every getView call; the values are kept only between uses
     * inside that call.
     */
    private int paddingSize_5dp;
    private int paddingSize_8dp;
    
    private Context context;
    
    /**
     * Empty defaults make getView skip the whole lock and recharge button section until setDatas
     * provides both flags.
     */
    private String canLock = "";
    private String canPay = "";
    
    /**
     * The context must also implement View.OnClickListener. getView casts it whenever a row shows
     * the relation, lock or recharge button, and the cast fails otherwise.
     */
    public CarManageAdapter1(Context context){
        this.context = context;
    }
    
    /**
     * Keeps the caller's list object itself, so getCount and getItem read whatever that list holds
     * at the time they are called.
     */
    public void setDatas(ArrayList<MonthCardListModel> lists,String canLock,String canPay) {
		this.lists = lists;
		this.canLock = canLock;
		this.canPay = canPay;
	}

    @Override
    public int getCount() {
        return lists.size();
    }
    
    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A null convertView means no row is available for reuse. The new row is inflated without
        // a parent and its holder is saved as the tag, so later reuse skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_carmanage_mainlist,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        // Padding is set again on each bind because the lock button's background can be swapped
        // below; setting a background resource can replace a view's padding.
        paddingSize_5dp = WarmhomeUtils.dip2px(context, 5);
        paddingSize_8dp = WarmhomeUtils.dip2px(context, 8);
        holder.tv_monthCard_lock.setPadding(0,paddingSize_8dp,0,paddingSize_8dp);
        holder.tv_monthCard_recharge.setPadding(0,paddingSize_8dp,0,paddingSize_8dp);
        holder.rl_monthCard_relationUser.setPadding(0, paddingSize_5dp, 0, paddingSize_5dp);
        MonthCardListModel monthCard = lists.get(position);
        // Only the first row hides its top divider, so no line appears above the list.
        if(position==0){
        	holder.line_common_divider1.setVisibility(View.GONE);
        }else{
        	holder.line_common_divider1.setVisibility(View.VISIBLE);
        }
        // A lock status other than "Y" or "N", or an empty one, changes nothing here. A reused row
        // then keeps the icon, text and button style from the row it last showed.
        if(!TextUtils.isEmpty(monthCard.getLockStatus())){
        	if("Y".equals(monthCard.getLockStatus())){
        		holder.iv_carInfo_lockState.setImageResource(R.drawable.icon_lock_close);
            	holder.tv_carInfo_lockState.setText(R.string.string_carManage_locked);
            	holder.tv_carInfo_lockState.setTextColor(context.getResources().getColor(R.color.textColorNormal));
            	holder.tv_monthCard_lock.setText(R.string.string_carManage_openLock);
            	holder.tv_monthCard_lock.setTextColor(context.getResources().getColor(R.color.textColorNormal));
            	holder.tv_monthCard_lock.setBackgroundResource(R.drawable.activity_common_radius_white2huise);
            	// Padding is reapplied after setBackgroundResource, because the new background can
            	// reset it.
            	holder.tv_monthCard_lock.setPadding(0,paddingSize_8dp,0,paddingSize_8dp);
        	}else if("N".equals(monthCard.getLockStatus())){
        		holder.iv_carInfo_lockState.setImageResource(R.drawable.icon_lock_open);
            	holder.tv_carInfo_lockState.setText(R.string.string_carManage_openLocked);
            	holder.tv_carInfo_lockState.setTextColor(context.getResources().getColor(R.color.juhuangse));
            	holder.tv_monthCard_lock.setText(R.string.string_carManage_lock);
            	holder.tv_monthCard_lock.setTextColor(context.getResources().getColor(R.color.white));
            	holder.tv_monthCard_lock.setBackgroundResource(R.drawable.activity_common_radius_yellow2yellow);
            	holder.tv_monthCard_lock.setPadding(0,paddingSize_8dp,0,paddingSize_8dp);
        	}
        }
        if(!TextUtils.isEmpty(monthCard.getPlateNo())){
        	holder.tv_carInfo_carNumber.setText(monthCard.getPlateNo());
        }else{
        	holder.tv_carInfo_carNumber.setText("");
        }
        // An empty park status leaves the previous text. Any non-empty value other than "Y" counts
        // as not in the parking lot.
        if(!TextUtils.isEmpty(monthCard.getIsInPark())){
        	if("Y".equals(monthCard.getIsInPark())){
        		holder.tv_carInfo_carState.setText(R.string.string_carManage_inParking);
        	}else{
        		holder.tv_carInfo_carState.setText(R.string.string_carManage_notInParking);
        	}
        }
        if(!TextUtils.isEmpty(monthCard.getCardType())){
        	holder.tv_monthCard_cardType.setText(monthCard.getCardType());
        }else{
        	holder.tv_monthCard_cardType.setText("");
        }
        // Both times must be present, yet only the end time is displayed.
        if(!TextUtils.isEmpty(monthCard.getBeginTime()) && !TextUtils.isEmpty(monthCard.getEndTime())){
        	holder.tv_monthCard_periodOfValidity.setText(monthCard.getEndTime());
        }else{
        	holder.tv_monthCard_periodOfValidity.setText("");
        }
        // Only an owner row shows the relation view and its line. An empty or non-"Y" owner code
        // hides both.
        if(!TextUtils.isEmpty(monthCard.getIsOwner())){
        	if("Y".equals(monthCard.getIsOwner())){
        		holder.rl_monthCard_relationUser.setVisibility(View.VISIBLE);
        		holder.view_monthCard_line.setVisibility(View.VISIBLE);
        		holder.rl_monthCard_relationUser.setOnClickListener((View.OnClickListener)context);
        		holder.rl_monthCard_relationUser.setTag(position);
        	}else{
        		holder.rl_monthCard_relationUser.setVisibility(View.GONE);
        		holder.view_monthCard_line.setVisibility(View.GONE);
        	}
        }else{
        	holder.rl_monthCard_relationUser.setVisibility(View.GONE);
        	holder.view_monthCard_line.setVisibility(View.GONE);
        }
        // If WarmhomeUtils.isEmpty treats either flag as empty, no button visibility changes, and
        // a reused row keeps its previous buttons.
        if(!WarmhomeUtils.isEmpty(canLock) && !WarmhomeUtils.isEmpty(canPay)){
        	// Both flags "N" hide the whole operation block, including its divider.
        	if("N".equals(canLock) && "N".equals(canPay)){
        		holder.tv_monthCard_lock.setVisibility(View.GONE);
        		holder.tv_monthCard_recharge.setVisibility(View.GONE);
        		holder.ll_monthCard_operationButton.setVisibility(View.GONE);
        		holder.line_common_divider5.setVisibility(View.GONE);
        	}else if("Y".equals(canLock)){
        		holder.ll_monthCard_operationButton.setVisibility(View.VISIBLE);
        			holder.tv_monthCard_lock.setVisibility(View.VISIBLE);
        			holder.tv_monthCard_lock.setOnClickListener((View.OnClickListener)context);
                    holder.tv_monthCard_lock.setTag(position);
                    holder.line_common_divider5.setVisibility(View.VISIBLE);

        		if("Y".equals(canPay)){
        			// An empty card type code hides the recharge button, as any code but "02" does.
        			if(!TextUtils.isEmpty(monthCard.getCardTypeCode())){
        				if("02".equals(monthCard.getCardTypeCode())){
        					holder.tv_monthCard_recharge.setVisibility(View.VISIBLE);
        					holder.tv_monthCard_recharge.setOnClickListener((View.OnClickListener)context);
        					holder.tv_monthCard_recharge.setTag(position);
        				}else{
        					holder.tv_monthCard_recharge.setVisibility(View.GONE);
        				}
        			}else{
        				holder.tv_monthCard_recharge.setVisibility(View.GONE);
        			}
        		}else{
        			holder.tv_monthCard_recharge.setVisibility(View.GONE);
        		}
        	}else{
        		holder.tv_monthCard_lock.setVisibility(View.GONE);
        		if("Y".equals(canPay)){
        			if(!TextUtils.isEmpty(monthCard.getCardTypeCode())){
        				if("02".equals(monthCard.getCardTypeCode())){
        					holder.ll_monthCard_operationButton.setVisibility(View.VISIBLE);
        					holder.tv_monthCard_recharge.setVisibility(View.VISIBLE);
        					holder.tv_monthCard_recharge.setOnClickListener((View.OnClickListener)context);
        					holder.tv_monthCard_recharge.setTag(position);
        					holder.line_common_divider5.setVisibility(View.VISIBLE);
        				}else{
        					holder.tv_monthCard_recharge.setVisibility(View.GONE);
        					holder.ll_monthCard_operationButton.setVisibility(View.GONE);
        					holder.line_common_divider5.setVisibility(View.GONE);
        				}
        			}else{
        				holder.tv_monthCard_recharge.setVisibility(View.GONE);
        				holder.ll_monthCard_operationButton.setVisibility(View.GONE);
        				holder.line_common_divider5.setVisibility(View.GONE);
        			}
        		}else{
        			// Reached when neither flag is "Y" but they are not both "N", for example
        			// canLock "X" and canPay "N". Here only recharge is hidden, and the block and
        			// divider keep whatever visibility the reused row had.
        			holder.tv_monthCard_recharge.setVisibility(View.GONE);
        		}
        	}
        }
        return convertView;
    }
    
    /**
     * Holds one row's views so that getView can refresh a reused row without searching the layout
     * again. Each inflated row gets exactly one holder, stored in its tag.
     */
    class ViewHolder{
    	
    	@Bind(R.id.tv_carInfo_lockState) TextView tv_carInfo_lockState;
    	@Bind(R.id.tv_carInfo_carState) TextView tv_carInfo_carState;
    	@Bind(R.id.tv_monthCard_cardType) TextView tv_monthCard_cardType;
    	@Bind(R.id.tv_carInfo_carNumber) TextView tv_carInfo_carNumber;
    	@Bind(R.id.tv_monthCard_recharge) TextView tv_monthCard_recharge;
    	@Bind(R.id.iv_carInfo_lockState) ImageView iv_carInfo_lockState;
    	@Bind(R.id.line_common_divider5) View line_common_divider5;
    	@Bind(R.id.rl_monthCard_relationUser) RelativeLayout rl_monthCard_relationUser;
    	@Bind(R.id.line_common_divider1) View line_common_divider1;
    	@Bind(R.id.ll_monthCard_operationButton) LinearLayout ll_monthCard_operationButton;
    	@Bind(R.id.tv_monthCard_periodOfValidity) TextView tv_monthCard_periodOfValidity;
    	@Bind(R.id.tv_monthCard_lock)TextView tv_monthCard_lock;
    	@Bind(R.id.view_monthCard_line)View view_monthCard_line;

        /**
         * Binds the annotated fields from the inflated row; the fields are null until this call
         * returns.
         */
        public ViewHolder(View view) {
        	ButterKnife.bind(this, view);
        }
    }
}
