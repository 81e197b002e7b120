/*
 * Lets the user pick a city from the R.array.cities resource. The choice is stored in preferences
 * before the activity ends with RESULT_OK, so a caller waiting for the result sees RESULT_OK only
 * after the value is saved.
 */
package com.daldelor.buy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;

/** 城市列表：选中的城市存入 AppData "com.daldelor.buy"/"cityname" 后返回 */
public class CityList extends BackActivity {
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because BackActivity looks up btBack during its
		// own onCreate.
		setContentView(R.layout.activity_city_list);
		super.onCreate(savedInstanceState);

		// The adapter wraps this array directly, so a click position is also the array index.
		final String[] cities = getResources().getStringArray(R.array.cities);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonUtil.AppDataSave(CityList.this, "com.daldelor.buy", "cityname", cities[position]);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
