/*
 * Shows the community's department and staff list from the local database, first syncing it with
 * the server when a network connection exists. The request sends the version number stored for
 * this community. The reply on requestHandler says through isNew whether fresh data came back; if
 * so it is saved, the new version is recorded and the list is reloaded from the database. Success
 * and failure both end in loadFromLocal, so the screen shows whatever the cache holds.
 */
package com.meltenex.warmhome.view.wuye.suggest;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.DepartmentAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.DepartmentServicesImpl;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.DepartmentlistParser;

import java.util.ArrayList;
import java.util.HashMap;

public class DepartmentListActivity extends BaseActivity {
    ListView deparetlistview = null;
    DepartmentAdapter departAdapter;
    DepartmentServicesImpl departmentServices;
    Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
            if (rMap != null) {
                // Departments and staff are rewritten only when isNew is 1. The version is stored
                // either way, under the same "dic_100000_" plus community id key that the request
                // reads.
                if ((Integer) rMap.get("isNew") == 1)// 需要更新数据
                    departmentServices.saveDepartAndDepartment(DepartmentListActivity.this, "warmhome_01.db", null, 3, rMap);

                saveVersion("100000", String.valueOf(rMap.get("versionNo")));
            } else {
                // On failure the stored version is left unchanged, so the next visit asks again
                // with the old version.
                Toast.makeText(DepartmentListActivity.this, "获取最新员工列表失败！", Toast.LENGTH_SHORT).show();
            }
            loadFromLocal();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_departmentlist);

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            startMain();
        } else {
            initView();
        }
    }


    private void initView() {
        title.setText("选择人员");
        departmentServices = new DepartmentServicesImpl();
        deparetlistview = (ListView) findViewById(R.id.deparetlistview);

        departAdapter = new DepartmentAdapter(this);
        deparetlistview.setAdapter(departAdapter);

        requestNetDepartmentListData();
    }

    /**
     * 请求网络获取小区楼栋和物业部门、员工列表
     */
    private void requestNetDepartmentListData() {
        // Without a connection no request is sent, and the cached list is shown at once.
        if (WarmhomeUtils.ifConnectNet(this)) {
            //小区楼栋和物业部门、员工列表的版本信息
            SharedPreferences warmHome = getSharedPreferences("warmHome", MODE_PRIVATE);
            // Defaults to an empty string when nothing is stored yet for this community.
            String versionNo = warmHome.getString("dic_100000_" + WarmhomeContants.userInfo.getCommunityId(), "");

            //组织参数
            HashMap<String, String> pMap = new HashMap<>();
            pMap.put("versionNo", versionNo);
            HttpRequestUtils.postRequest("http://www.backend-host.example:8080/backend/ws/complain/findEmployyerList", pMap, new DepartmentlistParser(), requestHandler, this);
        } else {
            loadFromLocal();
        }
    }

    private void saveVersion(String name, String version) {
        SharedPreferences warmHome = getSharedPreferences("warmHome", MODE_PRIVATE);
        // The key is per community, so each community keeps a separate version.
        warmHome.edit().putString("dic_" + name + "_" + WarmhomeContants.userInfo.getCommunityId(), version).commit();
    }

    void loadFromLocal() {
        // Reads only rows for the current community and replaces the adapter's list rather than
        // appending to it.
        ArrayList<Object> list = departmentServices.loadFromLocal(this, "warmhome_01.db", null, 3, WarmhomeContants.userInfo.getCommunityId());
        departAdapter.setDatas(list);
        departAdapter.notifyDataSetChanged();
    }


}
