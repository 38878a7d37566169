/*
 * Shows department employees as list rows, one row per list element, with name, serial number,
 * department id and employee id. Row views are reused through a ViewHolder stored as the view's
 * tag.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.model.DepartmentModel;

import java.util.ArrayList;

public class GDepartmentAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<DepartmentModel> list;
    int pos;

    public GDepartmentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list itself, not a copy; the caller must call notifyDataSetChanged for
     * the rows to redraw.
     */
    public void setDatas(ArrayList<DepartmentModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return list == null ? 0 : list.size();
    }

    /**
     * getItem and getItemId return fixed values, so callers must read rows from their own list by
     * position.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched for their views. Recycled rows reuse the holder,
        // and every text field is set again below so that no value from an earlier row remains.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout root's own layout parameters are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_departmentlist2, null);
            holder.complianEmployName = (TextView) convertView.findViewById(R.id.complianEmployName);
            holder.serialNo = (TextView) convertView.findViewById(R.id.serialNo);
            holder.complainDepartId = (TextView) convertView.findViewById(R.id.complainDepartId);
            holder.complianEmployId = (TextView) convertView.findViewById(R.id.complianEmployId);

            holder.yuangongpic = (ImageView) convertView.findViewById(R.id.yuangongpic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.complianEmployName.setText("姓名：" + list.get(position).getName());//姓名
        holder.serialNo.setText("工号：" + list.get(position).getSerialNo());//工号
        holder.complainDepartId.setText(list.get(position).getDepartId());//部门ID
        holder.complianEmployId.setText(list.get(position).getEmployeeId());//员工ID

        "".equals(list.get(position).getImageSmallServerPath());

        return convertView;
    }

    static class ViewHolder {
        ImageView yuangongpic;
        TextView serialNo;
        TextView complainDepartId, complianEmployId, complianEmployName;

    }

    /**
     * 设置选中位置
     */
    public void setSelectedPosition(int pos) {
        this.pos = pos;
    }
}
