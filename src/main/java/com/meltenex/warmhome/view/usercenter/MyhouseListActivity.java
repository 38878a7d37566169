/*
 * Lists the user's houses in the current community and returns the tapped one as "houseDetail" and
 * "houseId". It walks the house groups held in userInfo and keeps only the group whose communityId
 * matches. Each house is added to both houses and names, so a list position indexes both.
 */
package com.meltenex.warmhome.view.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.model.HouseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's houses in the current community (from userInfo); a tapped one is returned as
 * houseDetail and houseId.
 */
public class MyhouseListActivity extends BaseActivity {

	/**
	 * Kept in step with the adapter's names: entry i here is row i on screen.
	 */
	private final List<HouseModel> houses = new ArrayList<HouseModel>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myhouse_list);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_myhouse_title);
		List<String> names = new ArrayList<String>();
		// With no house groups the list is simply empty and nothing can be returned.
		if (WarmhomeContants.userInfo.getHouseModels() != null) {
			for (HashMap<String, Object> m : WarmhomeContants.userInfo.getHouseModels()) {
				// Groups of other communities are skipped, so only the current community's houses
				// show.
				if (WarmhomeContants.userInfo.getCommunityId().equals(m.get("communityId"))) {
					for (HouseModel house : (List<HouseModel>) m.get("list")) {
						houses.add(house);
						names.add(house.getHouseDetail());
					}
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.lv_myhouse);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position comes from the adapter over names, which was filled together with
				// houses, so the same index picks the tapped house.
				setResult(RESULT_OK, new Intent().putExtra("houseDetail", houses.get(position).getHouseDetail())
						.putExtra("houseId", houses.get(position).getHouseId()));
				finish();
			}
		});
	}
}
