/*
 * Binds a list of MonthCardListModel month cards to rows of layout_carmanage_mainlist, one row per
 * card, for an Android list view. The owner supplies the list and a canPay flag through setDatas.
 * getView then inflates or recycles a row, resets its padding and visibility defaults, and fills
 * in the plate number, card type and expiry from the card. The relation-user row and the recharge
 * button are shown per card. Their clicks go to the Context, which must implement
 * View.OnClickListener, and the row position is stored as the clicked view's tag.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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

public class CarManageAdapter2 extends BaseAdapter {
    private ArrayList<MonthCardListModel> lists = new ArrayList<>();
    private Context context;
    private int paddingSize_5dp;
    private int paddingSize_8dp;
    /**
     * Starts empty, so the recharge button stays hidden until setDatas passes "Y".
     */
    private String canPay = "";

    public CarManageAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and the pay flag but does not redraw anything, so the caller
     * must call notifyDataSetChanged afterwards. A null list would make getCount throw.
     */
    public void setDatas(ArrayList<MonthCardListModel> lists, String canPay) {
        this.lists = lists;
        this.canPay = canPay;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    /**
     * The id is simply the row position, so ids are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated only when there is no view to recycle, and its holder is kept as the
     * view's tag. A recycled row reuses that tag, so every view state below is set again for the
     * current card.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_carmanage_mainlist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The 5dp and 8dp sizes come from WarmhomeUtils.dip2px and are recomputed on each call.
        // Only the vertical padding is set; left and right are 0.
        paddingSize_5dp = WarmhomeUtils.dip2px(context, 5);
        paddingSize_8dp = WarmhomeUtils.dip2px(context, 8);
        viewHolder.tv_monthCard_lock.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
        viewHolder.tv_monthCard_recharge.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
        viewHolder.rl_monthCard_relationUser.setPadding(0, paddingSize_5dp, 0, paddingSize_5dp);

        // Resets the recharge button's colour and background, because a recycled row may carry
        // another card's state.
        viewHolder.tv_monthCard_recharge.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.tv_monthCard_recharge.setBackgroundResource(R.drawable.activity_common_radius_yellow2yellow);
        // These six views are hidden here, and nothing later in this method makes them visible
        // again. The in-park text set further down therefore changes only the hidden view's text.
        viewHolder.tv_carInfo_info2.setVisibility(View.GONE);

        viewHolder.tv_carInfo_carState.setVisibility(View.GONE);
        viewHolder.line_common_divider2.setVisibility(View.GONE);
        viewHolder.iv_carInfo_lockState.setVisibility(View.GONE);

        viewHolder.tv_carInfo_lockState.setVisibility(View.GONE);
        viewHolder.tv_monthCard_lock.setVisibility(View.GONE);

        MonthCardListModel monthCard = lists.get(position);
        // The top row hides its leading divider; every other row shows it.
        if (position == 0) {
            viewHolder.line_common_divider1.setVisibility(View.GONE);
        } else {
            viewHolder.line_common_divider1.setVisibility(View.VISIBLE);
        }
        // With an empty plate number the text is cleared, so a recycled row does not keep its
        // previous plate.
        if (!TextUtils.isEmpty(monthCard.getPlateNo())) {
            viewHolder.tv_carInfo_carNumber.setText(monthCard.getPlateNo());
        } else {
            viewHolder.tv_carInfo_carNumber.setText("");
        }

        // 判断车辆是否在场
        if (!TextUtils.isEmpty(monthCard.getIsInPark())) {
            if ("Y".equals(monthCard.getIsInPark())) {
                viewHolder.tv_carInfo_carState.setText(R.string.string_carManage_inParking);
            } else {
                viewHolder.tv_carInfo_carState.setText(R.string.string_carManage_notInParking);
            }
        }

        if (!TextUtils.isEmpty(monthCard.getCardType())) {
            viewHolder.tv_monthCard_cardType.setText(monthCard.getCardType());
        } else {
            viewHolder.tv_monthCard_cardType.setText("");
        }
        // Expiry shows only the end time, and only when both begin and end times are non-empty.
        // For example, a begin time of "" with an end time of "2020-01" shows blank.
        if (!TextUtils.isEmpty(monthCard.getBeginTime()) && !TextUtils.isEmpty(monthCard.getEndTime())) {
            viewHolder.tv_monthCard_periodOfValidity.setText(monthCard.getEndTime());
        } else {
            viewHolder.tv_monthCard_periodOfValidity.setText("");
        }
        // Any isOwner other than "Y", an empty one too, hides the relation-user row and its line.
        if (!TextUtils.isEmpty(monthCard.getIsOwner())) {
            if ("Y".equals(monthCard.getIsOwner())) {
                viewHolder.rl_monthCard_relationUser.setVisibility(View.VISIBLE);
                viewHolder.view_monthCard_line.setVisibility(View.VISIBLE);
                // The cast throws ClassCastException unless the Context implements
                // View.OnClickListener. The position tag lets that listener tell which card's row
                // was tapped.
                viewHolder.rl_monthCard_relationUser.setOnClickListener((View.OnClickListener) context);
                viewHolder.rl_monthCard_relationUser.setTag(position);
            } else {
                viewHolder.rl_monthCard_relationUser.setVisibility(View.GONE);
                viewHolder.view_monthCard_line.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rl_monthCard_relationUser.setVisibility(View.GONE);
            viewHolder.view_monthCard_line.setVisibility(View.GONE);
        }
        Log.i("print", "canPay:" + canPay);
        Log.i("print", "CardTypeCode:" + monthCard.getCardTypeCode());
        // Recharge shows only when canPay is "Y" and the card type code is "02"; an empty code hides
        // it, as any other code does.
        if (!WarmhomeUtils.isEmpty(canPay) && "Y".equals(canPay)) {
            if (!TextUtils.isEmpty(monthCard.getCardTypeCode())) {
                if ("02".equals(monthCard.getCardTypeCode())) {
                    viewHolder.ll_monthCard_operationButton.setVisibility(View.VISIBLE);
                    viewHolder.tv_monthCard_recharge.setVisibility(View.VISIBLE);
                    viewHolder.line_common_divider5.setVisibility(View.VISIBLE);
                    // The click goes to the same Context listener as the relation-user row, again
                    // tagged with the row position.
                    viewHolder.tv_monthCard_recharge.setOnClickListener((View.OnClickListener) context);
                    viewHolder.tv_monthCard_recharge.setTag(position);
                } else {
                    viewHolder.tv_monthCard_recharge.setVisibility(View.GONE);
                    viewHolder.ll_monthCard_operationButton.setVisibility(View.GONE);
                    viewHolder.line_common_divider5.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_monthCard_recharge.setVisibility(View.GONE);
                viewHolder.ll_monthCard_operationButton.setVisibility(View.GONE);
                viewHolder.line_common_divider5.setVisibility(View.GONE);
            }

        } else {
            viewHolder.tv_monthCard_recharge.setVisibility(View.GONE);
            viewHolder.ll_monthCard_operationButton.setVisibility(View.GONE);
            viewHolder.line_common_divider5.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views, filled by the generated ViewBinder during ButterKnife.bind.
     */
    class ViewHolder {
        @Bind(R.id.tv_monthCard_recharge)
        TextView tv_monthCard_recharge;
        @Bind(R.id.view_monthCard_line)
        View view_monthCard_line;
        @Bind(R.id.tv_carInfo_carNumber)//车牌号
        TextView tv_carInfo_carNumber;
        @Bind(R.id.tv_monthCard_lock)
        TextView tv_monthCard_lock;
        @Bind(R.id.iv_carInfo_lockState)//锁车状态
                ImageView iv_carInfo_lockState;
        @Bind(R.id.line_common_divider1)//分隔条1
                View line_common_divider1;
        @Bind(R.id.rl_monthCard_relationUser)
        RelativeLayout rl_monthCard_relationUser;
        @Bind(R.id.tv_carInfo_carState)//车辆在不在场
                TextView tv_carInfo_carState;
        @Bind(R.id.tv_monthCard_cardType)
        TextView tv_monthCard_cardType;
        @Bind(R.id.line_common_divider5)
        View line_common_divider5;

        @Bind(R.id.tv_carInfo_lockState)//车辆锁车状体
                TextView tv_carInfo_lockState;
        @Bind(R.id.tv_monthCard_periodOfValidity)
        TextView tv_monthCard_periodOfValidity;
        @Bind(R.id.line_common_divider2)//分隔条2
                View line_common_divider2;
        @Bind(R.id.tv_carInfo_info2)
        TextView tv_carInfo_info2;
        @Bind(R.id.ll_monthCard_operationButton)
        LinearLayout ll_monthCard_operationButton;

        /**
         * Must run before any field is read, because ButterKnife.bind is what assigns the fields.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
