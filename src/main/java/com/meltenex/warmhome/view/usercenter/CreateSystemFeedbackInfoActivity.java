/*
 * Feedback form that posts the typed text together with the logged-in user's community and phone
 * data. The click handler checks that the text is non-empty and that the global userInfo has a
 * community id and a mobile number. It then posts communityCode, mobile, name and content to
 * createSystemFeedbackInfo and shows a progress dialog the user cannot cancel. The handler
 * receives the parsed response map, closes the dialog, and either toasts success and closes the
 * screen when code is "001", or toasts a failure. When the activity is restored from saved state,
 * startMain is called instead of building the form.
 */
package com.meltenex.warmhome.view.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.CommonParser2;

import java.util.HashMap;

/**
 * 反馈信息
 */
public class CreateSystemFeedbackInfoActivity extends BaseActivity {

    private Button appraise_sure;
    private EditText appraise_desc;
    private Context context;

    /**
     * 当系统内存不足时，重启应用，不用重走初始化页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // In this branch context and the views are never set, so the click and response
            // handlers rely on the else branch having run.
            startMain();
        } else {
            context = this;
            initView();
        }
    }

    void initView() {
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_feedback_name));
        appraise_desc = (EditText) findViewById(R.id.appraise_desc);
        appraise_desc.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_feedback_backContent));
        appraise_sure = (Button) findViewById(R.id.appraise_sure);
        appraise_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String content = appraise_desc.getText().toString();
                // getText().toString() never yields null, so only the empty string is rejected;
                // text made only of spaces, such as "   ", is still submitted.
                if (content != null && !"".equals(content)) {
                	if(WarmhomeContants.userInfo != null){
	                	if (WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getCommunityId())) {
	                        WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_feedback_idException));
	                        return;
	                    }
	                    if (WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getMobileNo())) {
	                        WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_feedback_phoneException));
	                        return;
	                    }
                	} else {
                		// A missing userInfo shows the same community-id message as an empty
                		// community id.
                		WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_feedback_idException));
                		return;
                	}
                    // From here userInfo is non-null and has a community id and mobile number;
                    // userName is not checked, so "name" may hold whatever getUserName returns.
                    final HashMap<String, String> pMap = new HashMap<String, String>();
                    pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
                    pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
                    pMap.put("name", WarmhomeContants.userInfo.getUserName());
                    pMap.put("content", content);
                    // The request runs asynchronously and reports back through handler; the dialog
                    // shown next stays up until handleMessage calls cancelDialog.
                    HttpRequestUtils.postRequest(WarmhomeContants.createSystemFeedbackInfo, pMap, new CommonParser2(), handler, context);
                    WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), context);
                    WarmhomeUtils.setCancelable(false);
                } else {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_feedback_adviseContent));
                }
            }
        });
    }


    /**
     * Created during activity construction, so it processes messages on the main thread and may
     * touch views and call finish.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            @SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
            // A null map means the request or parsing produced no result, which is reported as a
            // failed request rather than a failed submission.
            if (rMap != null) {
                // Only the exact string "001" counts as success; any other code keeps the screen
                // open so the user can retry.
                if (rMap.get("code").toString().equals("001")) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_submitSucceed));
                    finish();
                } else {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_submitFail));
                }
            } else {
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
            }
        }
    };
}
