/*
 * Shows a form for applying to open a shop: a banner image sized to the screen width, fields for
 * shop name, applicant and phone, and a submit button. onCreate sets the layout, binds the views
 * and calls initView, which prepares the parser and the request URL and starts loading the image.
 * Tapping submit runs onClick, which reads and checks the three fields in order and calls
 * submitData once all are filled and a user is logged in. submitData posts the fields with the
 * user's community id and hands the reply to a Handler, which clears the form on success or shows
 * the server's message.
 */
package com.meltenex.warmhome.view.shequgou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.base.BaseModel;
import com.meltenex.warmhome.parser.MyParser;
import com.meltenex.warmhome.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺申请
 */
public class ShopApplyActivity extends BaseActivity {
    public final String TAG = getClass().getSimpleName();
    public Context context;
    /**
     * Created anew by each submitData call and passed to postRequest as the receiver of its reply.
     */
    private Handler handler;
    public Intent intent;
    /**
     * Built in initView for the BaseModel type held in type; url is also set there, so both are
     * ready before any submit.
     */
    private MyParser parser;
    private Type type;
    private BaseModel modelResult;
    private String url;

    @Bind(R.id.bt_shopApply_submit)
    Button bt_shopApply_submit;
    @Bind(R.id.iv_shopApply_shopImage)
    ImageView iv_shopApply_shopImage;
    @Bind(R.id.et_shopApply_shopNameContent)
    EditText et_shopApply_shopNameContent;
    @Bind(R.id.et_shopApply_personContent)
    EditText et_shopApply_personContent;
    @Bind(R.id.et_shopApply_shopPhoneContent)
    EditText et_shopApply_shopPhoneContent;

    /**
     * Initialised to true and never changed in this class, so every submit shows a blocking
     * loading dialog.
     */
    private boolean isShowLoading = true;
    /**
     * Hold the latest text that onClick read from the three fields; submitData sends these copies,
     * not the live field contents.
     */
    private String shopName = "";
    private String applyPerson = "";
    private String phone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when BaseActivity's
        // onCreate runs. ButterKnife.bind follows so the bound fields exist before initView uses
        // them.
        setContentView(R.layout.activity_shopapply);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        context = this;
        initView();
    }

    private void initView() {
        ///初始化数据
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_shopApply));
        url = WarmhomeContants.url_applyOpenShop;
        type = new TypeToken<BaseModel>() {
        }.getType();
        parser = new MyParserImpl(type);
        ///图片
        iv_shopApply_shopImage.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_shopApply_shopImage.setAdjustViewBounds(true);
        // These are the image's live layout params, captured as final so the Picasso callbacks can
        // change its height later.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_shopApply_shopImage.getLayoutParams();
        int width = WarmhomeUtils.getScreenWidth(context);
        // The image address is SHOP_IMAGE followed by "!", the screen width and "x-". With a
        // 1080-pixel-wide screen it ends in "!1080x-".
        Picasso.with(context).load(WarmhomeContants.SHOP_IMAGE + "!" + width + "x-").into(iv_shopApply_shopImage, new Callback() {
            @Override
            public void onSuccess() {
                // After a successful load the height wraps the loaded image, and focus is moved
                // onto the image view.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                iv_shopApply_shopImage.requestFocus();
                iv_shopApply_shopImage.requestFocusFromTouch();
            }

            @Override
            public void onError() {
                // After a failed load the height is set to 0, so the image takes no vertical
                // space.
                lp.height = 0;
            }
        });
    }

    @OnClick({R.id.bt_shopApply_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_shopApply_submit:
                ///数据填写验证
                shopName = et_shopApply_shopNameContent.getText().toString();
                applyPerson = et_shopApply_personContent.getText().toString();
                phone = et_shopApply_shopPhoneContent.getText().toString();

                // The checks run in the order shop name, applicant, phone, and only the first
                // empty one shows its hint toast. If all three are filled but no user is logged
                // in, nothing is shown and nothing is sent.
                if (WarmhomeUtils.isEmpty(shopName)) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_hintShopName));
                } else if (WarmhomeUtils.isEmpty(applyPerson)) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_hintApplyPerson));
                } else if (WarmhomeUtils.isEmpty(phone)) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_hintPhone));
                } else if (WarmhomeContants.userInfo != null) {
                    submitData();
                }
                break;
            default:
                break;
        }
    }

    private void submitData() {
        // Built with no Looper argument, so it is tied to the calling thread, the UI thread here,
        // and handleMessage runs there. The loading dialog is closed first on every reply. msg.obj
        // is read as a Map whose "data" entry is the parsed BaseModel; a null map or a null model
        // both go to the failure toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WarmhomeUtils.cancelDialog();
                Map<String, Object> rMap = (Map<String, Object>) msg.obj;
                if (rMap != null) {
                    modelResult = (BaseModel) rMap.get("data");
                    if (modelResult != null) {
                        ///请求返回
                        String code = modelResult.code;
                        String message = modelResult.msg;
                        // Code "001" counts as success: a toast is shown and the three fields are
                        // emptied. Any other code shows and logs the server's msg.
                        if ("001".equals(code)) {
                            //提交数据成功
                            WarmhomeUtils.toastFromResources(context, R.string.string_text_submitSucceed);
                            et_shopApply_shopNameContent.setText("");
                            et_shopApply_personContent.setText("");
                            et_shopApply_shopPhoneContent.setText("");
                        } else {
                            WarmhomeUtils.toast(context, message);
                            LogUtil.w(TAG, message);
                        }
                    } else {
                        ///请求超时或异常
                        WarmhomeUtils.toastRequestFailure(context, TAG);
                    }
                } else {
                    ///请求超时或异常
                    WarmhomeUtils.toastRequestFailure(context, TAG);
                }
            }
        };

        // Without a network connection only a toast is shown, and the handler built above goes
        // unused.
        if (!WarmhomeUtils.ifConnectNet(context)) {
            WarmhomeUtils.toastNotConnectNet(context, TAG);
        } else {
            HashMap<String, String> pMap = new HashMap<String, String>();
            // userInfo is non-null here because onClick calls submitData only after checking it.
            pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
            pMap.put("shopName", shopName);
            pMap.put("linkman", applyPerson);
            pMap.put("mobile", phone);

            if (isShowLoading) {
                WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
                // The user cannot dismiss the dialog, so it stays up until handleMessage calls
                // cancelDialog.
                WarmhomeUtils.setCancelable(false);
            }
            HttpRequestUtils.postRequest(url, pMap, parser, handler, context);
        }
    }
}
