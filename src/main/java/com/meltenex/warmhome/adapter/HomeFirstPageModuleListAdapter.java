/*
 * Lays a list of modules out as pager pages of up to eight, each page a four-column
 * WarmhomeGridView with its own WYFirstPageModuleListAdapter over one slice of the list. setDatas
 * works out the page count and empties the page cache. instantiateItem builds a page the first
 * time it is asked for and reuses it afterwards, while destroyItem only takes it out of the
 * container.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meltenex.warmhome.common.module.myview.WarmhomeGridView;
import com.meltenex.warmhome.model.WYModuleListModel;

import java.util.List;

/**
 *首页模块列表Adapter
 *
 */
public class HomeFirstPageModuleListAdapter extends PagerAdapter {
    private Context mContext;
    private WarmhomeGridView[] warmhomeGridViews;
    private List<WYModuleListModel> list;
    private AdapterView.OnItemClickListener itemClickLister;

    public HomeFirstPageModuleListAdapter(Context mContext,
            AdapterView.OnItemClickListener itemClickLister) {
        this.mContext = mContext;
        this.itemClickLister=itemClickLister;
    }
    public void setDatas(List<WYModuleListModel> list) {
        // A null or empty list is ignored, and the old pages stay.
        if(list == null||list.size() == 0)
        {
        	return;
        }
        this.list = list;
        int moduleNum = list.size();
        // The page count is the module count divided by 8, rounded up: 17 modules give 17/8 = 2,
        // plus 1 = 3 pages, while 16 give 2.
        if(moduleNum%8>0)
        {
            count = moduleNum/8 + 1;
        }
        else
        {
            count = moduleNum/8 ;
        }
        // The old grids release their drawing caches before the array is replaced by an empty one
        // of the new size.
        updateAdapters();
        warmhomeGridViews = new WarmhomeGridView[count];
        notifyDataSetChanged();
    }

    private void updateAdapters()
    {
        if(warmhomeGridViews!=null){
            for (WarmhomeGridView gd : warmhomeGridViews) {
            	if(gd!=null){
            		gd.destroyDrawingCache();
            	}
            }
        }
    }
    /**
     * Page count; it stays 0 until setDatas gets a non-empty list, so the pager never calls
     * instantiateItem while the array is null.
     */
    int count = 0;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // The pages of an earlier list are not in the array any more, so the pager destroys them
        // and asks for new ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (warmhomeGridViews[position] == null)
        {
            /**
			 * 必须使用WarmhomeGridView而不是GridView，否则在界面上添加容器空间后
			 * 导致每个item的高度改变！！！
			 */
            WYFirstPageModuleListAdapter firstPageModuleListAdapter = new WYFirstPageModuleListAdapter(mContext);
        	warmhomeGridViews[position] = new WarmhomeGridView(mContext);
        	warmhomeGridViews[position].setNumColumns(4);
        	warmhomeGridViews[position].setSelector(new ColorDrawable(Color.TRANSPARENT));//是GridView本身显示切换
            warmhomeGridViews[position].setAdapter(firstPageModuleListAdapter);
            //每页最多8个模块
            firstPageModuleListAdapter.setDatas(list.subList(position*8,(list.size()-(position*8)>8)?(position+1)*8:list.size()));
            firstPageModuleListAdapter.notifyDataSetChanged();
            warmhomeGridViews[position].setOnItemClickListener(this.itemClickLister);
        }
        container.addView(warmhomeGridViews[position]);
        return warmhomeGridViews[position];
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The grid stays in the array, so instantiateItem adds the same one back later.
        container.removeView((View) object);
    }
}
