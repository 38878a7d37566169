/*
 * Saves and loads the user's row in wh_userinfo and records the local file of the small profile
 * picture. Each method opens the database through a fresh DBHelper and closes it in a finally
 * block. saveUserinfo and loadUserinfo map the same twelve columns, in the order of COLUMNS, to
 * and from UserModel.
 */
package com.meltenex.warmhome.common.db.services.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenex.warmhome.common.db.DBHelper;
import com.meltenex.warmhome.model.UserModel;

import java.util.Map;

/** The signed-in user's row in wh_userinfo. */
public class UserServicesImpl {

	/**
	 * loadUserinfo reads the cursor by index, so this order must match its getString positions. A
	 * column added here also needs its index and setter added there.
	 */
	private static final String[] COLUMNS = { "loginName", "userName", "nickName", "sex", "mobileNo", "checkType",
			"communityId", "communityName", "emSmallPicUrl", "emBigPicUrl", "localEmSmallPicUrl", "localEmBigPicUrl" };

	/** Stores the user's row, replacing the one of the same loginName. */
	public boolean saveUserinfo(Context context, String databasename, SQLiteDatabase.CursorFactory factory,
			int dbversion, UserModel user) {
		SQLiteDatabase db = new DBHelper(context, databasename, factory, dbversion).getWritableDatabase();
		try {
			ContentValues cs = new ContentValues();
			cs.put("loginName", user.getLoginName());
			cs.put("userName", user.getUserName());
			cs.put("nickName", user.getNickName());
			cs.put("sex", user.getSex());
			cs.put("mobileNo", user.getMobileNo());
			cs.put("checkType", user.getCheckType());
			cs.put("communityId", user.getCommunityId());
			cs.put("communityName", user.getCommunityName());
			cs.put("emSmallPicUrl", user.getEmSmallPicUrl());
			cs.put("emBigPicUrl", user.getEmBigPicUrl());
			cs.put("localEmSmallPicUrl", user.getLocalEmSmallPicUrl());
			cs.put("localEmBigPicUrl", user.getLocalEmBigPicUrl());
			// replace removes any row with the same loginName, the primary key, and inserts this
			// one. It returns -1 on failure, which becomes false.
			return db.replace("wh_userinfo", null, cs) != -1;
		} finally {
			db.close();
		}
	}

	/** The stored row of loginName, or null. */
	public UserModel loadUserinfo(Context context, String databasename, SQLiteDatabase.CursorFactory factory,
			int dbversion, String loginName) {
		SQLiteDatabase db = new DBHelper(context, databasename, factory, dbversion).getReadableDatabase();
		Cursor cs = null;
		try {
			cs = db.query("wh_userinfo", COLUMNS, "loginName = ?", new String[] { loginName }, null, null, null);
			// No row for loginName gives null; because loginName is the primary key, there is at
			// most one row.
			if (!cs.moveToFirst()) {
				return null;
			}
			UserModel user = new UserModel();
			user.setLoginName(cs.getString(0));
			user.setUserName(cs.getString(1));
			user.setNickName(cs.getString(2));
			user.setSex(cs.getString(3));
			user.setMobileNo(cs.getString(4));
			user.setCheckType(cs.getString(5));
			user.setCommunityId(cs.getString(6));
			user.setCommunityName(cs.getString(7));
			user.setEmSmallPicUrl(cs.getString(8));
			user.setEmBigPicUrl(cs.getString(9));
			user.setLocalEmSmallPicUrl(cs.getString(10));
			user.setLocalEmBigPicUrl(cs.getString(11));
			return user;
		} finally {
			if (cs != null) cs.close();
			db.close();
		}
	}

	/**
	 * Records the local copy of a user's picture that HttpRequestUtils.getNetBitmap fetched (map:
	 * "local", "picurl"): type 0, the small photo, in the rows whose emSmallPicUrl is picurl.
	 */
	public boolean updatePicDetail(Context context, String databasename, SQLiteDatabase.CursorFactory factory,
			int dbversion, Map<String, String> map, int type) {
		SQLiteDatabase db = new DBHelper(context, databasename, factory, dbversion).getWritableDatabase();
		try {
			ContentValues cs = new ContentValues();
			cs.put("localEmSmallPicUrl", map.get("local"));
			// The result is true when at least one row changed and false when no row's
			// emSmallPicUrl matched picurl.
			return db.update("wh_userinfo", cs, "emSmallPicUrl = ?", new String[] { map.get("picurl") }) > 0;
		} finally {
			db.close();
		}
	}
}
