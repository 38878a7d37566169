/*
 * Shows one department per row with a nested grid of its staff, whose adapter is built anew on
 * every getView call from the row's departmentModels list. Tapping a staff cell reads the id and
 * name from that cell's text views rather than from a model. It puts them in a result intent and
 * finishes the hosting screen, so mContext has to be that Activity.
 */
package com.meltenex.warmhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.model.DepartmentModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The departments of the staff picker: items are maps {departName, departmentModels}; each row shows
 * the department's name over a grid of its staff (GDepartmentAdapter). Tapping a person returns
 * complianEmployId and complianEmployName (the row's "姓名：" text) to the caller and closes the picker.
 */
public class DepartmentAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<Object> list;

	public DepartmentAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<Object> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// setDatas stores the list without notifying, and until it is called the count is zero.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_departmentlist, parent, false);
		}
		HashMap<String, Object> depart = (HashMap<String, Object>) list.get(position);
		((TextView) convertView.findViewById(R.id.departName)).setText((String) depart.get("departName"));
		GridView grid = (GridView) convertView.findViewById(R.id.gv_department);
		// Declared final so the click listener below can mark the tapped cell as selected in this
		// grid's own adapter.
		final GDepartmentAdapter staff = new GDepartmentAdapter(mContext);
		staff.setDatas((ArrayList<DepartmentModel>) depart.get("departmentModels"));
		grid.setAdapter(staff);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				staff.setSelectedPosition(index);
				Intent intent = new Intent();
				// Both extras are the text currently shown in the tapped cell's views, so they are
				// whatever the staff adapter bound there.
				intent.putExtra("complianEmployId", ((TextView) view.findViewById(R.id.complianEmployId)).getText().toString());
				intent.putExtra("complianEmployName", ((TextView) view.findViewById(R.id.complianEmployName)).getText().toString());
				((Activity) mContext).setResult(0, intent);
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}
}
