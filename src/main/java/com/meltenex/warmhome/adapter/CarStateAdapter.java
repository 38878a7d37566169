/*
 * Lists cars as plate numbers with a lock switch. The owner passes rows as string maps holding
 * plateNo, lockStatus and cardId. getView shows a closed or open lock according to lockStatus "Y"
 * or "N". A tap posts the opposite status for that cardId to the server without changing the row
 * itself. lockHandler receives the parsed reply, toasts any message, and on resCode 0 calls the
 * OnDataChangedListener so the owner can reload and call setDatas. The listener must therefore be
 * set before a successful reply arrives.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.CommonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarStateAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
    private boolean isLocked = false;
    private int paddingSize;
    private OnDataChangedListener listener;

    public CarStateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setDatas(ArrayList<HashMap<String, String>> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_carlock_carnumber, null);
            viewHolder = new ViewHolder(convertView);
        }
        // This works for freshly inflated rows too, because the ViewHolder constructor stores
        // itself as the view's tag.
        viewHolder = (ViewHolder) convertView.getTag();
        paddingSize = WarmhomeUtils.dip2px(context, 5);
        viewHolder.ll_carLock_switch.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        final HashMap<String, String> carState = lists.get(position);
        if (!TextUtils.isEmpty(carState.get("plateNo"))) {
            viewHolder.tv_carLock_carNumber.setText(carState.get("plateNo"));
        } else {
            viewHolder.tv_carLock_carNumber.setText("");
        }
        // Only "Y" and "N" change the icon, label, colour and background. An empty or other
        // lockStatus leaves those views as the recycled row had them.
        if (!TextUtils.isEmpty(carState.get("lockStatus"))) {
            // A locked car shows the closed icon and the open-lock label on a grey button. The
            // unlocked branch mirrors this with the lock label on an orange button.
            if ("Y".equals(carState.get("lockStatus"))) {//关锁
                isLocked = true;
                viewHolder.iv_carLock_lock.setImageResource(R.drawable.icon_lock_close);
                viewHolder.tv_carLock_lockState.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_openLock));
                viewHolder.tv_carLock_lockState.setTextColor(context.getResources().getColor(R.color.textColorNormal));
                viewHolder.ll_carLock_switch.setBackgroundResource(R.drawable.border_radius_gray_button);
                // Padding is applied again after setBackgroundResource, because a drawable with
                // its own padding replaces the view's padding when set as the background.
                viewHolder.ll_carLock_switch.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            } else if ("N".equals(carState.get("lockStatus"))) {//开锁
                isLocked = false;
                viewHolder.iv_carLock_lock.setImageResource(R.drawable.icon_lock_open);
                viewHolder.tv_carLock_lockState.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_lock));
                viewHolder.tv_carLock_lockState.setTextColor(context.getResources().getColor(R.color.juhuangse));
                viewHolder.ll_carLock_switch.setBackgroundResource(R.drawable.border_radius_orange_button);
                viewHolder.ll_carLock_switch.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            }

        }
        // A new listener is attached on every bind and captures this position's map. A recycled
        // row's switch therefore acts on the card it currently shows.
        viewHolder.ll_carLock_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both cardId and lockStatus. It sends the opposite status: for example,
                // lockStatus "Y" submits "N", and "N" submits "Y".
                if (!TextUtils.isEmpty(carState.get("cardId")) && !TextUtils.isEmpty(carState.get("lockStatus"))) {
                    if ("Y".equals(carState.get("lockStatus"))) {//Y为锁车
                        isLocked = false;
                        submitLockData(carState.get("cardId"), "N");//N为开锁
                    } else if ("N".equals(carState.get("lockStatus"))) {
                        isLocked = true;
                        submitLockData(carState.get("cardId"), "Y");
                    }
                }
            }
        });
        return convertView;
    }


    private void submitLockData(String cardId, String lockStatus) {
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("cardId", cardId);
        pMap.put("lockStatus", lockStatus);
        // Posts cardId and lockStatus to url_carSwitch. CommonParser parses the reply, and
        // lockHandler reads the result from msg.obj.
        HttpRequestUtils.postRequest(WarmhomeContants.url_carSwitch, pMap, new CommonParser(), lockHandler, context);
    }

    private Handler lockHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A null result map means the request failed, and a generic failure toast is shown
            // instead.
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                // resCode is cast and unboxed, so the map must contain an Integer under that key.
                int resCode = (Integer) rMap.get("resCode");
                String resMsg = (String) rMap.get("resMsg");
                // resMsg is toasted whenever it is non-empty, whether or not the request
                // succeeded.
                if (!TextUtils.isEmpty(resMsg)) {
                    WarmhomeUtils.toast(context, resMsg);
                }
                if (resCode == 0) {// 正确返回
                    // On success the owner is asked to refresh. The row only shows the new lock
                    // state after new data arrives through setDatas.
                    listener.refushData();
                }
            } else {
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
            }
        }
    };

    /**
     * Implemented by the owner to reload the car list after a lock change succeeds.
     */
    public interface OnDataChangedListener {
        public void refushData();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the four row views once per inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tv_carLock_carNumber;
        private ImageView iv_carLock_lock;
        private TextView tv_carLock_lockState;
        private LinearLayout ll_carLock_switch;

        public ViewHolder(View v) {
            tv_carLock_carNumber = (TextView) v.findViewById(R.id.tv_carLock_carNumber);
            ll_carLock_switch = (LinearLayout) v.findViewById(R.id.ll_carLock_switch);
            iv_carLock_lock = (ImageView) v.findViewById(R.id.iv_carLock_lock);
            tv_carLock_lockState = (TextView) v.findViewById(R.id.tv_carLock_lockState);
            v.setTag(this);

        }
    }
}
