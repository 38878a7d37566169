/*
 * Creates the local SQLite tables: user rows keyed by loginName, the wh_suggestlist and
 * wh_reportlist flow lists, departments with their staff, and dictionary entries. The service
 * classes build a new helper on each call from the name, factory and version they are passed.
 */
package com.meltenex.warmhome.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The program's database (warmhome_01.db, version 3): every table that the services read and write.
 * A list row is kept once per flowInstanceId and user: a refreshed row replaces the stored one.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists wh_userinfo (loginName text primary key, userName text, nickName text,"
				+ " sex text, mobileNo text, checkType text, communityId text, communityName text,"
				+ " emSmallPicUrl text, emBigPicUrl text, localEmSmallPicUrl text, localEmBigPicUrl text)");
		// The unique constraint spans flowInstanceId, loginName and communityId, so a flow is kept
		// once per user and community. Inserting a duplicate removes the old row and stores the
		// new one.
		db.execSQL("create table if not exists wh_suggestlist (flowInstanceId integer, eventDetail text, complainType text,"
				+ " createTime integer, updateTime integer, loginName text, selfStatusCode text, selfStatusDesc text,"
				+ " communityId text, unique (flowInstanceId, loginName, communityId) on conflict replace)");
		db.execSQL("create table if not exists wh_reportlist (flowInstanceId integer, eventDetail text,"
				+ " createTime integer, updateTime integer, loginName text, selfStatusCode text, selfStatusDesc text,"
				+ " communityId text, unique (flowInstanceId, loginName, communityId) on conflict replace)");
		// This table and the ones after it have no key, so inserting the same data twice stores it
		// twice.
		db.execSQL("create table if not exists wh_suggestdepartlist (departId text, departName text, communityId text)");
		db.execSQL("create table if not exists wh_suggestdepartlist2 (employeeId text, name text, departId text,"
				+ " serialNo text, smallpicurl text, bigpicurl text)");
		db.execSQL("create table if not exists wh_diclist (dataType text, code text, value text, parentCode text,"
				+ " communityId text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement uses "create table if not exists", so an upgrade only adds missing
		// tables; existing tables keep their columns and rows.
		onCreate(db);
	}
}
