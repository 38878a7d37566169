/*
 * Lets the user pick a report location by drilling down through up to four side-by-side list
 * columns. One request fetches a building list and an area list. The first column then shows the
 * areas headed by an added "building" row, or the buildings alone when no areas came back. Each
 * tap reads the row's code, value and type from its text views and passes them, with the tapped
 * list's id and the row position, to loadFromLocal. That method either fills the next column or
 * returns the choice to the caller as code, value and type extras and finishes.
 */
package com.meltenex.warmhome.view.wuye.suggest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.NewReport4AddressListAdapter;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.NewReport4AddressListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 报事地址选择
 */
public class ReportAddressChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listView1, listView2, listView3, listView4;
    NewReport4AddressListAdapter adapter1, adapter2, adapter3, adapter4;
    View view1, view2, view3;

    Context context;
    /**
     * Both lists come from the single server reply and are read again on every tap; a building
     * entry may carry a unitList of its units.
     */
    ArrayList<HashMap<String, Object>> buildingList = null;
    ArrayList<HashMap<String, Object>> areaList = null;

    Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                buildingList = (ArrayList<HashMap<String, Object>>) rMap.get("buildingList");
                areaList = (ArrayList<HashMap<String, Object>>) rMap.get("areaList");
                // All-null arguments with id -1 fall to the default branch, which fills the first
                // column with no row highlighted.
                loadFromLocal(null, null, null, -1, -1);
            } else {
                // On failure the columns stay empty; the dialog is closed in either case.
                WarmhomeUtils.toast(context, "请求网络失败！");
            }
            WarmhomeUtils.cancelDialog();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_quyu_choose_view);

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            startMain();
        } else {
            initView();
        }
    }


    private void initView() {
        context = this;
        title.setText("报事地址选择");
        listView1 = (ListView) findViewById(R.id.listView1);
        listView2 = (ListView) findViewById(R.id.listView2);
        listView3 = (ListView) findViewById(R.id.listView3);
        listView4 = (ListView) findViewById(R.id.listView4);

        adapter1 = new NewReport4AddressListAdapter(context);
        adapter2 = new NewReport4AddressListAdapter(context);
        adapter3 = new NewReport4AddressListAdapter(context);
        adapter4 = new NewReport4AddressListAdapter(context);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        listView3.setAdapter(adapter3);
        listView4.setAdapter(adapter4);

        listView1.setOnItemClickListener(this);
        listView2.setOnItemClickListener(this);
        listView3.setOnItemClickListener(this);
        listView4.setOnItemClickListener(this);

        requestNetDicListData();
    }


    /**
     * 请求网络获取报事地址列表
     */
    private void requestNetDicListData() {
        WarmhomeUtils.showDialog("加载中..", context);
        // Posts with no parameters; the parser's result map arrives on requestHandler.
        HttpRequestUtils.postRequest("http://www.backend-host.example:8080/backend/ws/appMatter/publicAdressList", null, new NewReport4AddressListParser(), requestHandler, context);
    }


    /**
     * parentcode, parentvalue and parenttype describe the tapped row, id is the id of the list it
     * was in and position is its row index; a null parentcode means the initial fill.
     */
    void loadFromLocal(String parentcode, String parentvalue, String parenttype, int id, int position) {

        ArrayList<HashMap<String, Object>> list = null;
        if (parentcode == null) {
            if (areaList != null && areaList.size() > 0) {
                HashMap<String, Object> building = new HashMap<String, Object>();
                building.put("type", "building");
                building.put("code", "code");
                building.put("value", "楼栋");
                // The added row has type "building", so tapping it leads to the branch that shows
                // the full building list in the next column.
                areaList.add(0, building);
                list = areaList;
            } else
                list = buildingList;
        } else {
            if (parenttype.equals("building")) {
                list = buildingList;
            } else if (parenttype.equals("buildingId")) {
                // position indexes buildingList directly. This lines up because the column holding
                // buildingId rows shows buildingList in the same order, whether it is the first or
                // the second column.
                list = (ArrayList<HashMap<String, Object>>) buildingList.get(position).get("unitList");
                // A building without units is itself the final choice.
                if (list == null || list.size() < 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", parentcode);
                    bundle.putString("value", parentvalue);
                    bundle.putString("type", parenttype);
                    intent.putExtras(bundle);
                    // Returns result code 0 with the picked code, value and type as extras; the
                    // early return skips the column update below.
                    setResult(0, intent);
                    finish();
                    return;
                }

            } else if (parenttype.equals("unitId") || parenttype.equals("areaId")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("code", parentcode);
                bundle.putString("value", parentvalue);
                bundle.putString("type", parenttype);
                intent.putExtras(bundle);
                setResult(0, intent);
                finish();
                return;
            }
        }

        // The tapped list decides which column receives the new list. Each tap opens the next
        // column and hides any columns further right, so deeper choices from an earlier path
        // disappear. The new column's selection is cleared with -1.
        switch (id) {
            case R.id.listView1:
                adapter1.setSelectedPosition(position);
                listView2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                listView3.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                listView4.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                adapter2.setDatas(list);
                adapter2.notifyDataSetChanged();
                adapter2.setSelectedPosition(-1);
                adapter1.notifyDataSetChanged();
                break;
            case R.id.listView2:
                adapter2.setSelectedPosition(position);
                listView3.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                listView4.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                adapter3.setDatas(list);
                adapter3.notifyDataSetChanged();
                adapter3.setSelectedPosition(-1);
                adapter2.notifyDataSetChanged();
                break;
            case R.id.listView3:
                adapter3.setSelectedPosition(position);
                listView4.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                adapter4.setDatas(list);
                adapter4.notifyDataSetChanged();
                adapter4.setSelectedPosition(-1);
                adapter3.notifyDataSetChanged();
                break;
            // Reached on the initial fill (id -1), and also by a fourth-column tap whose type does
            // not end the screen; it replaces the first column's data.
            default:
                adapter1.setSelectedPosition(position);
                adapter1.setDatas(list);
                adapter1.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's code, value and type are read back from its text views rather than from the
        // adapter's data.
        String parentcode = ((TextView) view.findViewById(R.id.leftcode)).getText().toString();
        String parentvalue = ((TextView) view.findViewById(R.id.leftvalue)).getText().toString();
        String parenttype = ((TextView) view.findViewById(R.id.type)).getText().toString();
        loadFromLocal(parentcode, parentvalue, parenttype, parent.getId(), position);
    }

}
