/*
 * Reads, fetches and caches the user's own reported matters. loadReportList reads cached rows for
 * a login name and the current community, newest first. requestNetReportList posts either a
 * refresh or a paging timestamp taken from the "warmHome" preferences, and ReportListParser and
 * the handler take the reply. saveReportList appends server rows to wh_reportlist in one
 * transaction. requestNetReportDetail posts the caller's parameters for a single matter.
 */
package com.meltenex.warmhome.common.db.services.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.DBHelper;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.model.ReportListModel;
import com.meltenex.warmhome.parser.impl.ReportDetailParser;
import com.meltenex.warmhome.parser.impl.ReportListParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportServicesImpl {

	// 从数据库加载上次查询到的数据
	public ArrayList<ReportListModel> loadReportList(
			String loginName, Context context, String databasename,
			SQLiteDatabase.CursorFactory factory, int dbversion, String limitNum) {
		// If the query throws before the list is created, callers get null rather than an empty
		// list. A failure while reading returns the rows read so far.
		ArrayList<ReportListModel> returnList = null;
		ReportListModel reportListModel;
		String[] columns = { "flowInstanceId", "eventDetail", "createTime",
				"selfStatusDesc", "selfStatusCode" };
		Cursor cs = null;
		SQLiteDatabase db = new DBHelper(context, databasename, null, dbversion)
				.getWritableDatabase();
		try {
			// limitNum is the SQL LIMIT text, so "20" gives the 20 newest rows and null gives all
			// of them. The factory argument is not used.
			cs = db.query("wh_reportlist", columns,
					"loginName = ? and communityId = ?",
					new String[] { String.valueOf(loginName),
							String.valueOf(WarmhomeContants.userInfo.getCommunityId()) },
					null, null, "createTime desc", limitNum);
			returnList = new ArrayList<ReportListModel>();

			while (cs.moveToNext()) {
				reportListModel = new ReportListModel();
				reportListModel.setEventDetail(cs.getString(cs
						.getColumnIndex("eventDetail")));
				reportListModel.setCreateTime(cs.getLong(cs
						.getColumnIndex("createTime")));
				reportListModel.setSelfStatusDesc(cs.getString(cs
						.getColumnIndex("selfStatusDesc")));
				reportListModel.setSelfStatusCode(cs.getString(cs
						.getColumnIndex("selfStatusCode")));
				reportListModel.setFlowInstanceId(cs.getLong(cs
						.getColumnIndex("flowInstanceId")));
				returnList.add(reportListModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			db.close();
		}
		return returnList;

	}

	// loadtype：0：刷新（下拉） 其他：更多（上滑）
	public void requestNetReportList(Context context, Handler handler, int loadtype) {

		// Preference keys are the prefix plus communityId plus loginName. For community "12" and
		// login "amy" the key is "reportrefreshTime_12amy".
		SharedPreferences sp = context.getSharedPreferences("warmHome",
				context.MODE_PRIVATE);
		HashMap<String, String> pMap = new HashMap<String, String>();
		String url = "http://warmhome-server.example:8080/backend/ws/matter/getCustomerSelfMatterList";
		if (loadtype == 0) {
			// With no stored refresh time the map holds refreshTime as null.
			pMap.put(
					"refreshTime",
					sp.getString(
							"reportrefreshTime_"
									+ WarmhomeContants.userInfo
											.getCommunityId()
									+ WarmhomeContants.userInfo.getLoginName(),
							null));
		} else {
			String moreTime = sp.getString("reportmoreTime_"
					+ WarmhomeContants.userInfo.getCommunityId()
					+ WarmhomeContants.userInfo.getLoginName(), "");

			// An empty or absent paging time skips the request. The handler receives what 0 with
			// no obj.
			if ("".equals(moreTime)) {
				handler.sendEmptyMessage(0);// 没有更多数据了
				return;
			} else {
				pMap.put("moreTime", moreTime);
			}
		}

		HttpRequestUtils.postRequest(url, pMap, new ReportListParser(),
				handler, context);

	}

	// 保存部分数据到数据库
	public boolean saveReportList(Context context,
			String databasename, SQLiteDatabase.CursorFactory factory, int dbversion,
			ArrayList<ReportListModel> reportList) {
		SQLiteDatabase db = new DBHelper(context, databasename, null, dbversion)
				.getWritableDatabase();

		try {
			db.beginTransaction();

			// Rows are only inserted here. communityId comes from the global user info, not from
			// each model.
			for (int i = 0; i < reportList.size(); i++) {
				ContentValues cs = new ContentValues();
				cs.put("flowInstanceId", reportList.get(i).getFlowInstanceId());
				cs.put("eventDetail", reportList.get(i).getEventDetail());
				cs.put("createTime", reportList.get(i).getCreateTime());
				cs.put("updateTime", reportList.get(i).getUpdateTime());
				cs.put("loginName", reportList.get(i).getLoginName());
				cs.put("selfStatusCode", reportList.get(i).getSelfStatusCode());
				cs.put("selfStatusDesc", reportList.get(i).getSelfStatusDesc());
				cs.put("communityId",
						WarmhomeContants.userInfo.getCommunityId());
				db.insert("wh_reportlist", null, cs);
			}

			db.setTransactionSuccessful();
			// The return still runs finally, so the transaction is committed and the database
			// closed before the caller sees true.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * The caller's pMap is posted as given.
	 */
	public void requestNetReportDetail(Context context, Handler handler,
			HashMap<String, String> pMap) {

		String url = "http://warmhome-server.example:8080/backend/ws/matter/viewSelfMatterDetail";
		HttpRequestUtils.postRequest(url, pMap,
				new ReportDetailParser(), handler, context);

	}

}
