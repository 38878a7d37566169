/*
 * Reads and writes dictionary entries in wh_diclist, opening the database on each call and closing
 * it in a finally block. saveDicList replaces a dataType's whole list for one community inside a
 * transaction. loadFromLocal returns that list ordered by rowid, which keeps the insertion order
 * of the list last saved.
 */
package com.meltenex.warmhome.common.db.services.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenex.warmhome.common.db.DBHelper;
import com.meltenex.warmhome.model.DicModel;

import java.util.ArrayList;

/** The dictionaries kept on the phone (wh_diclist), one list per dataType and community. */
public class DicServicesImpl {

	/** The entries of dataType under parentCode (all of them when parentCode is null), in stored order; never null. */
	public ArrayList<DicModel> loadFromLocal(Context context, String databasename,
			SQLiteDatabase.CursorFactory factory, int dbversion, String dataType, String parentCode, String communityId) {
		SQLiteDatabase db = new DBHelper(context, databasename, factory, dbversion).getReadableDatabase();
		ArrayList<DicModel> list = new ArrayList<DicModel>();
		Cursor cs = null;
		try {
			String where = "dataType = ? and communityId = ?";
			String[] args = { dataType, communityId };
			// A non-null parentCode narrows the query to that code's children. The argument array
			// is rebuilt so the placeholders and values stay in the same order.
			if (parentCode != null) {
				where += " and parentCode = ?";
				args = new String[] { dataType, communityId, parentCode };
			}
			cs = db.query("wh_diclist", new String[] { "code", "value", "parentCode" }, where, args, null, null, "rowid");
			while (cs.moveToNext()) {
				DicModel dic = new DicModel();
				dic.setCode(cs.getString(0));
				dic.setValue(cs.getString(1));
				dic.setParentCode(cs.getString(2));
				list.add(dic);
			}
			return list;
		} finally {
			// The cursor is closed before the database on every path; when the query itself
			// throws, the cursor is still null and only the database is closed.
			if (cs != null) cs.close();
			db.close();
		}
	}

	/** Replaces the stored list of dataType for the community with dicList. */
	public void saveDicList(Context context, String databasename, SQLiteDatabase.CursorFactory factory,
			int dbversion, ArrayList<DicModel> dicList, String dataType, String communityId) {
		SQLiteDatabase db = new DBHelper(context, databasename, factory, dbversion).getWritableDatabase();
		db.beginTransaction();
		try {
			// Because the delete and the inserts share one transaction, an exception anywhere
			// skips setTransactionSuccessful and endTransaction rolls the delete back. The old
			// list then survives unchanged.
			db.delete("wh_diclist", "dataType = ? and communityId = ?", new String[] { dataType, communityId });
			for (DicModel dic : dicList) {
				ContentValues cs = new ContentValues();
				cs.put("dataType", dataType);
				cs.put("code", dic.getCode());
				cs.put("value", dic.getValue());
				cs.put("parentCode", dic.getParentCode());
				cs.put("communityId", communityId);
				db.insert("wh_diclist", null, cs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
