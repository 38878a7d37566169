/*
 * Caches the suggestion departments and each department's staff in two local SQLite tables and
 * reads them back. Saving replaces the current community's rows in wh_suggestdepartlist. For each
 * department it clears that department's staff in wh_suggestdepartlist2, then inserts the new
 * staff, all in one transaction. Loading walks the community's departments and runs one staff
 * query per department, building a list of maps. On save the community id comes from the global
 * WarmhomeContants.userInfo; on load the caller passes it in.
 */
package com.meltenex.warmhome.common.db.services.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.DBHelper;
import com.meltenex.warmhome.model.DepartModel;
import com.meltenex.warmhome.model.DepartmentModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DepartmentServicesImpl {

	/**
	 * datas must hold ArrayLists under "departList" and "departmentList". A missing key makes
	 * size() throw inside the try, which rolls back and returns false. The factory argument is not
	 * used, because DBHelper always receives null.
	 */
	public boolean saveDepartAndDepartment(Context context, String databasename,
			SQLiteDatabase.CursorFactory factory, int dbversion,
			HashMap<String, Object> datas) {
		boolean back = false;
		SQLiteDatabase db = new DBHelper(context, databasename, null, dbversion)
				.getWritableDatabase();
		ArrayList<DepartmentModel> departmentModels = (ArrayList<DepartmentModel>) datas
				.get("departmentList");
		ArrayList<DepartModel> departModels = (ArrayList<DepartModel>) datas
				.get("departList");

		String communityId = WarmhomeContants.userInfo.getCommunityId();
		try {
			db.beginTransaction();

			// Deleting first makes the save a replace for this community rather than an append.
			db.delete("wh_suggestdepartlist", "communityId = ?",
					new String[] { String.valueOf(communityId) });

			for (int i = 0; i < departModels.size(); i++) {
				ContentValues cs = new ContentValues();
				cs.put("departId", departModels.get(i).getDepartId());

				cs.put("departName", departModels.get(i).getDepartName());
				cs.put("communityId", communityId);
				db.insert("wh_suggestdepartlist", null, cs);

				// Staff rows are cleared only for department ids in the new list.
				db.delete("wh_suggestdepartlist2", "departId = ?",
						new String[] { String.valueOf(departModels.get(i).getDepartId()) });
			}

			// Staff are inserted only after every department's delete has run, so none of those
			// deletes can remove the new rows.
			for (int i = 0; i < departmentModels.size(); i++) {
				ContentValues cs = new ContentValues();
				cs.put("employeeId", departmentModels.get(i).getEmployeeId());
				cs.put("name", departmentModels.get(i).getName());
				cs.put("departId", departmentModels.get(i).getDepartId());
				cs.put("serialNo", departmentModels.get(i).getSerialNo());
				cs.put("smallpicurl",
						departmentModels.get(i).getImageSmallServerPath());
				cs.put("bigpicurl",
						departmentModels.get(i).getImageBigServerPath());
				db.insert("wh_suggestdepartlist2", null, cs);
			}

			// Only a successful run marks the transaction. endTransaction in finally then commits
			// it, or rolls it back after an exception, and closes the database either way.
			db.setTransactionSuccessful();
			back = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return back;

	}

	/**
	 * Returns maps with "departName" (String) and "departmentModels" (ArrayList of
	 * DepartmentModel). The list is empty when the community has no rows. If an error stops the
	 * loop, the maps built before it are still returned.
	 */
	public ArrayList<Object> loadFromLocal(Context context, String databasename,
			SQLiteDatabase.CursorFactory factory, int dbversion,
			String communityId) {
		ArrayList<Object> returnList = new ArrayList<Object>();
		Cursor cs = null;
		Cursor css = null;
		SQLiteDatabase db = new DBHelper(context, databasename, null, dbversion)
				.getWritableDatabase();
		try {
			cs = db.query("wh_suggestdepartlist", null, "communityId = ?",
					new String[] { String.valueOf(communityId) }, null, null, null);
			while (cs.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// temp counts this department's staff, so only the first model gets departName.
				// For example, a department with three staff has its name on index 0 only.
				int temp = 0;
				String departName = cs.getString(cs
						.getColumnIndex("departName"));
				String departId = cs.getString(cs.getColumnIndex("departId"));
				map.put("departName", departName);
				ArrayList<DepartmentModel> departmentModels = new ArrayList<DepartmentModel>();
				css = db.query("wh_suggestdepartlist2", null,
						"departId = ?",
						new String[] { String.valueOf(departId) }, null, null, null);
				while (css.moveToNext()) {
					DepartmentModel departmentModel = new DepartmentModel();
					if (temp == 0) {
						departmentModel.setDepartName(departName);
					}
					
					departmentModel.setDepartId(departId);
					departmentModel.setName(css.getString(css
							.getColumnIndex("name")));
					departmentModel.setSerialNo(css.getString(css
							.getColumnIndex("serialNo")));
					departmentModel.setEmployeeId(css.getString(css
							.getColumnIndex("employeeId")));
					departmentModel.setImageBigServerPath(css.getString(css
							.getColumnIndex("bigpicurl")));
					departmentModel.setImageSmallServerPath(css.getString(css
							.getColumnIndex("smallpicurl")));
					temp++;
					departmentModels.add(departmentModel);
				}
				// Each inner cursor is closed before the next query replaces it. If a query throws
				// mid-loop, finally closes the last one.
				if (css != null) {
					css.close();
				}
				map.put("departmentModels", departmentModels);
				returnList.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			if (css != null) {
				css.close();
			}
			db.close();
		}
		return returnList;
	}

}
