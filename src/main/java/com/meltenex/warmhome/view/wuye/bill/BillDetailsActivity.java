/*
 * Shows one month's charges for one room, fetched from the server. onCreate reads the room id,
 * month and two flags from the launching intent, then initView sets the title, builds the parser
 * and adapter, and starts requestData when both room id and month are present. requestData posts
 * the room and month and installs a Handler that receives the parsed reply: on success it fills
 * the two RMB totals and the charge list, and isData shows or hides the list area. Tapping a row's
 * top layout flips that row's expanded flag in the adapter's shared click map and redraws the
 * list.
 */
package com.meltenex.warmhome.view.wuye.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.BillDetailsAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.BaseDataModel;
import com.meltenex.warmhome.model.BillDetailsModel;
import com.meltenex.warmhome.parser.MyParser;
import com.meltenex.warmhome.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillDetailsActivity extends BaseActivity implements View.OnClickListener {
    public final String TAG = this.getClass().getSimpleName();

    public static final int requestCode_houseList = 1;

    public Context context;

    public Intent intent;

    /**
     * Only ever set here, so every request in this class shows the blocking loading dialog.
     */
    private boolean isShowLoading = true;

    @Bind(R.id.rl_notData)
    RelativeLayout rl_notData;
    @Bind(R.id.lv_billDetails_thisPeriodChargeList)
    ListView lv_billDetails_thisPeriodChargeList;
    @Bind(R.id.ll_billDetails_thisPeriodListProject)
    LinearLayout ll_billDetails_thisPeriodListProject;
    @Bind(R.id.tv_billDetails_thisPeriodNoPaymentTotalContent)
    TextView tv_billDetails_thisPeriodNoPaymentTotalContent;
    @Bind(R.id.tv_billDetails_thisPeriodChargeTotalContent)
    TextView tv_billDetails_thisPeriodChargeTotalContent;

    private BillDetailsAdapter billDetailsAdapter;

    private String date;
    private String roomId;
    private String openFee;//开通缴费
    private String openPay;//开通缴纳
    private ArrayList<BillDetailsModel.ThisPeriodChargeList> thisPeriodChargeList;

    // Handler、网址、参数
    private Handler handler1;
    private String url1;
    private Type type1;
    private MyParser parser1;
    /**
     * Holds the most recent parsed reply; the handler overwrites it on each response.
     */
    private BaseDataModel<BillDetailsModel> baseDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base class's onCreate runs.
        setContentView(R.layout.activity_billdetails);
        super.onCreate(savedInstanceState);
        // On recreation from saved state the activity calls startMain instead of binding views or
        // reading extras, so none of the view fields are set on that path.
        if (savedInstanceState != null) {
            startMain();
        } else {
            ButterKnife.bind(this);
            context = this;

            roomId = getIntent().getStringExtra("roomId");
            date = getIntent().getStringExtra("date");
            openFee = getIntent().getStringExtra("openFee");
            openPay = getIntent().getStringExtra("openPay");

            initView();
        }
    }

    private void initView() {
        // String.valueOf turns a missing month into the text "null", so the title is that text
        // plus the month and bill-details strings; for a date of "5" it starts with "5".
        title.setText(new StringBuilder(String.valueOf(date)).append(WarmhomeUtils.getResourcesString(context, R.string.string_text_month))
                .append(WarmhomeUtils.getResourcesString(context, R.string.string_bill_billDetails)).toString());

        url1 = WarmhomeContants.url_bill_chargeMonthDetail;
        // The anonymous TypeToken subclass keeps the generic type BaseDataModel<BillDetailsModel>,
        // so the parser can build the nested model rather than a raw map.
        type1 = new TypeToken<BaseDataModel<BillDetailsModel>>() {
        }.getType();
        parser1 = new MyParserImpl(type1);

        billDetailsAdapter = new BillDetailsAdapter(context);
        lv_billDetails_thisPeriodChargeList.setAdapter(billDetailsAdapter);

        // With no room id or month no request is sent, and the totals and list keep their layout
        // state.
        if (!WarmhomeUtils.isEmpty(roomId) && !WarmhomeUtils.isEmpty(date)) {
            requestData();
        }

    }


    private void requestData() {
        // The Handler is created here on the main thread, so handleMessage runs there and may
        // touch views; it expects msg.obj to be a map whose "data" entry is the parsed reply.
        handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Map<String, Object> rMap = (Map<String, Object>) msg.obj;
                if (rMap != null) {
                    baseDataModel = (BaseDataModel<BillDetailsModel>) rMap.get("data");
                    if (baseDataModel != null) {
                        String error = baseDataModel.getError();
                        String errorMessage = baseDataModel.getErrorMessage();
                        // An error code of exactly "0" marks success; any other code shows the
                        // server's message as a toast and leaves the list's visibility unchanged.
                        if ("0".equals(error)) {
                            BillDetailsModel billDetailsModel = baseDataModel.getData();
                            if (billDetailsModel != null) {
                                // Each total is shown only when present, as the RMB sign followed
                                // by getDouble2Num's formatting of the amount.
                                if (!WarmhomeUtils.isEmpty(billDetailsModel.getTotalAmount())) {
                                    tv_billDetails_thisPeriodChargeTotalContent.setText(
                                            new StringBuilder(String.valueOf(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)))
                                                    .append(WarmhomeUtils.getDouble2Num(billDetailsModel.getTotalAmount())).toString());
                                }
                                if (!WarmhomeUtils.isEmpty(billDetailsModel.getPayAmount())) {
                                    tv_billDetails_thisPeriodNoPaymentTotalContent.setText(
                                            new StringBuilder(String.valueOf(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)))
                                                    .append(WarmhomeUtils.getDouble2Num(billDetailsModel.getPayAmount())).toString());
                                }

                                thisPeriodChargeList = billDetailsModel.getDataList();
                                // A null or empty list hides the list area, so an empty month
                                // shows no column headers and no rows.
                                if (thisPeriodChargeList != null && thisPeriodChargeList.size() > 0) {
                                    // openFee is passed with the rows so the adapter can use it
                                    // when drawing each charge.
                                    billDetailsAdapter.setDatas(thisPeriodChargeList, openFee);
                                    billDetailsAdapter.notifyDataSetChanged();
                                    isData(true);
                                } else {
                                    isData(false);
                                }
                            } else {
                                isData(false);
                                LogUtil.w(TAG, errorMessage);
                            }
                        } else {
                            WarmhomeUtils.toast(context, errorMessage);
                            LogUtil.w(TAG, errorMessage);
                        }
                    } else {
                        WarmhomeUtils.toastRequestFailure(context, TAG);
                    }
                } else {
                    WarmhomeUtils.toastRequestFailure(context, TAG);
                }

                // Runs on every reply path, so the loading dialog opened in requestData closes
                // whether the request succeeded or not.
                WarmhomeUtils.cancelDialog();
            }
        };

        // Without a network the request is skipped before the dialog is opened, so nothing is left
        // to cancel.
        if (!WarmhomeUtils.ifConnectNet(context)) {
            WarmhomeUtils.toastNotConnectNet(context, TAG);
        } else {
            HashMap<String, String> pMap = new HashMap<>();
            pMap.put("propertyId", roomId);
            pMap.put("chargeMonth", date);
            if (isShowLoading) {
                WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
                // The dialog cannot be dismissed by the user, so it stays up until the handler's
                // cancelDialog call.
                WarmhomeUtils.setCancelable(false);
            }

            // The request sends propertyId and chargeMonth; parser1 builds the reply and handler1
            // receives the result.
            HttpRequestUtils.postRequest(url1, pMap, parser1, handler1, context);
        }
    }

    /**
     * The header row and the list are always shown or hidden together.
     */
    private void isData(boolean isHasData) {
        if (isHasData) {
            ll_billDetails_thisPeriodListProject.setVisibility(View.VISIBLE);
            lv_billDetails_thisPeriodChargeList.setVisibility(View.VISIBLE);
        } else {
            ll_billDetails_thisPeriodListProject.setVisibility(View.GONE);
            lv_billDetails_thisPeriodChargeList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_billDetails_topLayout:// item点击
                // Expects the tapped view's tag to hold the row position as an Integer, and
                // clickMap to already hold an entry for that position, since its value is unboxed.
                int position = (int) v.getTag();
                // clickMap is static on the adapter, so the expanded flags are shared by every
                // adapter instance; flipping one and calling notifyDataSetChanged redraws the rows
                // with the new state.
                if (BillDetailsAdapter.clickMap.get(position)) {
                    BillDetailsAdapter.clickMap.put(position, false);
                    billDetailsAdapter.notifyDataSetChanged();
                } else {
                    BillDetailsAdapter.clickMap.put(position, true);
                    billDetailsAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

}
