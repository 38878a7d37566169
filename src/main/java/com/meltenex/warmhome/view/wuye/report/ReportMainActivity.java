/*
 * Shows the current user's report items as a pull-to-refresh list that is read page by page from a
 * local database and topped up from the server. Requests go through ReportServicesImpl, whose
 * reply arrives on requestHandler. The handler stores the rows and records the server's
 * refreshTime and moreTime in the "warmHome" preferences, then rereads the cache. The offset
 * ulimit, the mode flag IFLOADFROMSERVEROVER and isRefresh are shared by the handler and both pull
 * callbacks. isRefresh must be set before each request so the handler knows whether to rebuild the
 * list or append to it.
 */
package com.meltenex.warmhome.view.wuye.report;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.ReportListViewAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.ReportServicesImpl;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.ReportListModel;
import com.meltenex.warmhome.view.wuye.suggest.SuggestDetailActivity;
import com.meltenex.warmhome.view.wuye.suggest.SuggestNewActivity;

import java.util.ArrayList;
import java.util.Map;

public class ReportMainActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

    public static int temp = 0;

    private PullToRefreshView report_PullToRefreshView;
    private ListView reportlistview;
    private ReportListViewAdapter reportlistviewAdapter;
    /**
     * ulimit is the offset of the next cached row to read and grows by the number of rows each
     * read returns; dlimit is the page size. The two are joined as "offset,count", so after a
     * first page of 15 rows the next read asks for "15,15".
     */
    private int ulimit = 0, dlimit = 15;
    /**
     * When true, a footer pull first reads the next page from the cache. The handler sets it false
     * only when the server reported at least 15 matches and a moreTime, so the next footer pull
     * goes straight to the server.
     */
    private boolean IFLOADFROMSERVEROVER = true; //是否加载的是服务器上面的数据
    private ReportServicesImpl reportServices;

    Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply puts the screen back in cache mode; only the check further down can
            // switch it to server mode again.
            IFLOADFROMSERVEROVER = true;
            //解析、本地存储、刷新界面
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                int matchTotal = (Integer) rMap.get("matchTotal");
                if (rMap.get("refreshTime") != null && !"".equals(rMap.get("refreshTime"))) {
                    /*下拉刷新的时候，刷新时间的服务器时间*/
                    saveRefreshTime((String) rMap.get("refreshTime"));//刷新时间的服务器时间
                }
                // The rows are saved first and the list is then filled from the database, not from
                // the reply itself.
                if (matchTotal > 0) {
                    ArrayList<ReportListModel> reportList = (ArrayList<ReportListModel>) rMap.get("data");
                    //入库操作
                    if (reportServices.saveReportList(ReportMainActivity.this, "warmhome_01.db", null, 3, reportList)) {
                        // A pull from the top, or a return from another screen, rebuilds the list
                        // from offset 0. A footer pull stores moreTime and appends the next cached
                        // page at ulimit.
                        if (isRefresh) {
                            loadReportData();
                        } else {
                            /*存moreTime*/
                            saveMoreTime((String) rMap.get("moreTime"));
                            // The next cached page now includes the rows just saved. If it is
                            // still empty, a further load-more request may be sent when a moreTime
                            // is stored.
                            loadmoreReportData();
                        }
                        reportlistviewAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A refresh with no matches still redraws the cached list; a load-more leaves
                    // the list as it is.
                    if (isRefresh) {
                        loadReportData();
                    }
                }
                if (matchTotal >= 15 && (!"".equals(rMap.get("moreTime")))) {
                    IFLOADFROMSERVEROVER = false;
                    /*存moreTime*/
                    saveMoreTime((String) rMap.get("moreTime"));
                }
            } else {
                // A failed refresh also rereads the cache, so the offset that onHeaderRefresh reset
                // matches the rows shown.
                if (isRefresh) {
                    loadReportData();
                }
                WarmhomeUtils.toast(ReportMainActivity.this, "请求网络失败！");
            }
            // Runs after every reply, so the usage overlay can appear once the list is known to be
            // empty. Both the header and footer spinners are stopped because the reply may answer
            // either kind of pull.
            operationHint();
            report_PullToRefreshView.onHeaderRefreshComplete();
            report_PullToRefreshView.onFooterRefreshComplete();
            WarmhomeUtils.cancelDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_report_main);
        super.onCreate(savedInstanceState);
        // A recreated activity calls startMain instead of building the list. A fresh one shows
        // cached rows at once and then asks the server for a refresh (request type 0, with
        // isRefresh still true).
        if (savedInstanceState != null) {
            startMain();
        } else {
            initView();
            loadReportData();
            requestNetReportListData(0);
        }
    }

    private void initView() {
        report_PullToRefreshView = (PullToRefreshView) findViewById(R.id.report_PullToRefreshView);
        report_PullToRefreshView.setOnHeaderRefreshListener(this);
        report_PullToRefreshView.setOnFooterRefreshListener(this);
        // newReportOrSuggest and title are inherited from BaseActivity; the title text comes from
        // the caller's "title" extra.
        newReportOrSuggest.setVisibility(View.VISIBLE);
        title.setText(getIntent().getStringExtra("title"));

        reportlistview = (ListView) findViewById(R.id.report_main_listView);
        reportlistviewAdapter = new ReportListViewAdapter(this);
        report_PullToRefreshView.setMyAdapter(reportlistviewAdapter);
        reportlistview.setAdapter(reportlistviewAdapter);
        reportlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(ReportMainActivity.this, SuggestDetailActivity.class);
                it.putExtra("complainType", "02"); // a matter's detail
                // The item id is read from the row view's flowInstanceId text, not from the
                // adapter data.
                it.putExtra("flowInstanceId", ((TextView) view.findViewById(R.id.flowInstanceId)).getText().toString());
                // Request code 2 makes onActivityResult refresh from the server when the detail
                // screen returns data.
                startActivityForResult(it, 2);
            }
        });
        newReportOrSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the tap does nothing.
                if (WarmhomeContants.userInfo != null) {
                    Intent it = new Intent(ReportMainActivity.this, SuggestNewActivity.class);
                    it.putExtra("type", "10012"); // the repair types
                    startActivityForResult(it, 1);
                }
            }
        });

        reportServices = new ReportServicesImpl();
    }
    /**
     * 加载对应栏目的数据
     */
    private void loadReportData() {
        // The pull view is given the same per-community, per-login key that saveRefreshTime writes
        // under.
        report_PullToRefreshView.setLastUpdated("reportrefreshTime_" + WarmhomeContants.userInfo.getCommunityId()
                + WarmhomeContants.userInfo.getLoginName());
        // Reading always starts from the first cached row, and the offset then moves past however
        // many rows came back. For example, it goes from 0 to 9 when only 9 rows are cached.
        ulimit = 0;
        //读取本地缓存数据
        ArrayList<ReportListModel> reportListModel = reportServices.loadReportList(WarmhomeContants.userInfo.getLoginName(), this, "warmhome_01.db", null, 3, ulimit + "," + dlimit);
        reportlistviewAdapter.setDatas(reportListModel);
        reportlistviewAdapter.notifyDataSetChanged();
        ulimit += reportListModel.size();
    }

    //点击加载更多 按钮的事件处理   直接从本地缓存读取数据
    private void loadmoreReportData() {
        ArrayList<ReportListModel> reportListModel = reportServices.loadReportList(WarmhomeContants.userInfo.getLoginName(), this, "warmhome_01.db", null, 3, ulimit + "," + dlimit);
        // An empty page means the cache is used up. A stored, non-empty moreTime then sends a
        // load-more request (type 1), and the handler ends the footer spinner when the reply
        // comes.
        if (reportListModel.size() < 1) {
            //去服务器获取接口
            SharedPreferences warmHome = getSharedPreferences("warmHome", MODE_PRIVATE);
            String moreTime = warmHome
                    .getString("reportmoreTime_" + WarmhomeContants.userInfo.getCommunityId()
                            + WarmhomeContants.userInfo.getLoginName(), null);
            if (moreTime != null && !"".equals(moreTime)) {
                requestNetReportListData(1);
            } else {
				/*无数据，加载完毕*/
                report_PullToRefreshView.onFooterRefreshComplete();
            }
        } else {
            reportlistviewAdapter.loadMoreDatas(reportListModel);
            reportlistviewAdapter.notifyDataSetChanged();
            report_PullToRefreshView.onFooterRefreshComplete();
        }
        // Adds zero when the page was empty, so the offset stays put until the handler has saved
        // new rows.
        ulimit += reportListModel.size();
    }

    /**
     * 请求网络获取消息列表
     *
     * @param resquestType 1表示加载更多操作；0表示刷新操作
     */
    private void requestNetReportListData(int resquestType) {
        WarmhomeUtils.showDialog("加载中..", this);
        // The reply arrives on requestHandler, which also closes the dialog opened here.
        reportServices.requestNetReportList(this, requestHandler, resquestType);
    }

    /**
     * 保存刷新时间
     *
     * @param refreshTime
     */
    private void saveRefreshTime(String refreshTime) {
        //刷新动画的文字保存
        SharedPreferences warmHome = getSharedPreferences("warmHome", MODE_PRIVATE);
        // The key combines community id and login name, so each user in each community keeps a
        // separate refresh time. commit writes synchronously.
        warmHome.edit()
                .putString(
                        "reportrefreshTime_" + WarmhomeContants.userInfo.getCommunityId()
                                + WarmhomeContants.userInfo.getLoginName(), refreshTime).commit();
    }

    private void saveMoreTime(String moreTime) {
        SharedPreferences warmHome = getSharedPreferences("warmHome", MODE_PRIVATE);
        // Stored under the key that loadmoreReportData checks to decide whether to ask the server
        // for more rows.
        warmHome.edit()
                .putString("reportmoreTime_" + WarmhomeContants.userInfo.getCommunityId()
                        + WarmhomeContants.userInfo.getLoginName(), moreTime).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that carry data trigger a refresh. isRefresh is set so the handler rebuilds
        // the list from offset 0.
        if (data != null && (requestCode == 2 || requestCode == 1)) {
            isRefresh = true;
            requestNetReportListData(0);
        }
    }

    private boolean isRefresh = true;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // In cache mode the next page is read locally, which may still fall through to the server.
        // In server mode a type 1 request is sent directly.
        isRefresh = false;
        if (IFLOADFROMSERVEROVER)
            loadmoreReportData();
        else
            requestNetReportListData(1);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The offset is reset here and again in loadReportData, which the handler calls after the
        // reply.
        ulimit = 0;
        isRefresh = true;
        requestNetReportListData(0);
    }

    /**
     * 使用操作提示
     */
    private RelativeLayout rl_czyd;
    private ImageView iv_czyd;

    private void operationHint() {
        // The overlay shows only when no cached rows are on screen and the global REPORTHINT flag
        // is still set. Its views are looked up and wired only here, so onClick can reach rl_czyd
        // only after this has run.
        if (ulimit == 0 && WarmhomeContants.REPORTHINT) {
            rl_czyd = (RelativeLayout) findViewById(R.id.rl_czyd);
            iv_czyd = (ImageView) findViewById(R.id.iv_czyd);
            rl_czyd.setVisibility(View.VISIBLE);
            rl_czyd.setOnClickListener(this);
            iv_czyd.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_czyd:
                // Clearing the global flag keeps the overlay from showing again for as long as the
                // flag stays false.
                WarmhomeContants.REPORTHINT = false;
                rl_czyd.setVisibility(View.GONE);
                break;
            case R.id.iv_czyd:
                // Tapping the image dismisses the overlay and also opens the new-report screen,
                // the same way the title-bar button does.
                WarmhomeContants.REPORTHINT = false;
                if (WarmhomeContants.userInfo != null) {
                    Intent it = new Intent(ReportMainActivity.this, SuggestNewActivity.class);
                    it.putExtra("type", "10012"); // the repair types
                    startActivityForResult(it, 1);
                }
                rl_czyd.setVisibility(View.GONE);
                break;
        }
    }
}
