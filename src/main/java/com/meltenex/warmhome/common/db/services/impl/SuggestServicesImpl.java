/*
 * Reads, fetches and caches the user's own suggestions and complaints, in the same way as the
 * report service but on wh_suggestlist with an extra complainType column. loadSuggestList reads
 * cached rows for a login name and the current community, newest first. requestNetSuggestList
 * posts a refresh or paging time from the "warmHome" preferences, and SuggestListParser and the
 * handler take the reply. saveSuggestList appends rows in one transaction. The two detail methods
 * post the caller's parameters to different endpoints with different parsers.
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
import com.meltenex.warmhome.model.SuggestListModel;
import com.meltenex.warmhome.parser.impl.SuggestDetailParser;
import com.meltenex.warmhome.parser.impl.SuggestDetailParser2;
import com.meltenex.warmhome.parser.impl.SuggestListParser;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestServicesImpl {

	// 从数据库加载上次查询到的数据
	public ArrayList<SuggestListModel> loadSuggestList(
			String loginName, Context context, String databasename,
			SQLiteDatabase.CursorFactory factory, int dbversion, String limitNum) {

		// Stays null if the query throws before the list is created. A failure while reading
		// returns the rows read so far.
		ArrayList<SuggestListModel> returnList = null;
		SuggestListModel suggestListModel;
		String[] columns = { "flowInstanceId", "eventDetail", "createTime",
				"selfStatusDesc", "complainType", "selfStatusCode" };
		Cursor cs = null;
		SQLiteDatabase db = new DBHelper(context, databasename, null, dbversion)
				.getWritableDatabase();
		try {
			// limitNum is the SQL LIMIT text, and null means no limit. The factory argument is not
			// used.
			cs = db.query("wh_suggestlist", columns,
					"loginName = ? and communityId = ?",
					new String[] { String.valueOf(loginName),
							String.valueOf(WarmhomeContants.userInfo.getCommunityId()) },
					null, null, "createTime desc", limitNum);
			returnList = new ArrayList<SuggestListModel>();

			while (cs.moveToNext()) {
				suggestListModel = new SuggestListModel();
				// The table's eventDetail column holds the complain detail. saveSuggestList writes
				// getComplainDetail into that same column.
				suggestListModel.setComplainType(cs.getString(cs
						.getColumnIndex("complainType")));
				suggestListModel.setComplainDetail(cs.getString(cs
						.getColumnIndex("eventDetail")));
				suggestListModel.setCreateTime(cs.getLong(cs
						.getColumnIndex("createTime")));
				suggestListModel.setSelfStatusDesc(cs.getString(cs
						.getColumnIndex("selfStatusDesc")));
				suggestListModel.setSelfStatusCode(cs.getString(cs
						.getColumnIndex("selfStatusCode")));
				suggestListModel.setFlowInstanceId(cs.getLong(cs
						.getColumnIndex("flowInstanceId")));
				returnList.add(suggestListModel);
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
	public void requestNetSuggestList(Context context, Handler handler,
			int loadtype) {

		// Keys are the prefix plus communityId plus loginName, so community "12" and login "amy"
		// give "suggestrefreshTime_12amy".
		SharedPreferences sp = context.getSharedPreferences("warmHome",
				context.MODE_PRIVATE);
		HashMap<String, String> pMap = new HashMap<String, String>();
		String url = "http://warmhome-server.example:8080/backend/ws/complain/getCustomerSelfComplainList";
		if (loadtype == 0) {
			pMap.put(
					"refreshTime",
					sp.getString(
							"suggestrefreshTime_"
									+ WarmhomeContants.userInfo
											.getCommunityId()
									+ WarmhomeContants.userInfo.getLoginName(),
							null));
		} else {
			// The default here is null rather than "", so the check that follows covers both null
			// and empty.
			pMap.put(
					"moreTime",
					sp.getString(
							"suggestmoreTime_"
									+ WarmhomeContants.userInfo
											.getCommunityId()
									+ WarmhomeContants.userInfo.getLoginName(),
							null));
			// 没有更多数据了：不请求服务器，按服务器末页之后的应答（matchTotal为0）通知列表
			if (pMap.get("moreTime") == null || "".equals(pMap.get("moreTime"))) {
				HashMap<String, Object> none = new HashMap<String, Object>();
				none.put("matchTotal", 0);
				// The message carries a map in obj, so a handler that reads obj as a map gets
				// matchTotal 0 instead of a null obj.
				handler.obtainMessage(0, none).sendToTarget();
				return;
			}
		}

		HttpRequestUtils.postRequest(url, pMap, new SuggestListParser(),
				handler, context);

	}

	// 保存部分数据到数据库
	public boolean saveSuggestList(Context context,
			String databasename, SQLiteDatabase.CursorFactory factory, int dbversion,
			ArrayList<SuggestListModel> suggestList) {

		SQLiteDatabase db = new DBHelper(context, databasename, null, dbversion)
				.getWritableDatabase();

		try {
			db.beginTransaction();

			// Insert only. communityId comes from the global user info for every row.
			for (int i = 0; i < suggestList.size(); i++) {
				ContentValues cs = new ContentValues();
				cs.put("flowInstanceId", suggestList.get(i).getFlowInstanceId());
				cs.put("eventDetail", suggestList.get(i).getComplainDetail());
				cs.put("complainType", suggestList.get(i).getComplainType());
				cs.put("createTime", suggestList.get(i).getCreateTime());
				cs.put("updateTime", suggestList.get(i).getUpdateTime());
				cs.put("loginName", suggestList.get(i).getLoginName());
				cs.put("selfStatusCode", suggestList.get(i)
						.getSelfStatusCode());
				cs.put("selfStatusDesc", suggestList.get(i)
						.getSelfStatusDesc());
				cs.put("communityId", WarmhomeContants.userInfo.getCommunityId());
				db.insert("wh_suggestlist", null, cs);
			}

			db.setTransactionSuccessful();
			// finally still runs after this return, so commit and close happen before true reaches
			// the caller.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	public void requestNetSuggestDetail(Context context, Handler handler,
			HashMap<String, String> pMap) {

		// Uses the same endpoint as the report detail but parses the reply with
		// SuggestDetailParser.
		String url = "http://warmhome-server.example:8080/backend/ws/matter/viewSelfMatterDetail";
		HttpRequestUtils.postRequest(url, pMap,
				new SuggestDetailParser(), handler, context);

	}
	
	public void requestNetSuggestDetail2(Context context, Handler handler,
			HashMap<String, String> pMap) {

		// Posts to the complaint detail endpoint and parses the reply with SuggestDetailParser2.
		String url = "http://warmhome-server.example:8080/backend/ws/complain/viewSelfComplainDetail";
		HttpRequestUtils.postRequest(url, pMap,
				new SuggestDetailParser2(), handler, context);

	}

}
