/*
 * Shows a list of shopping screens. Each row takes its image, name and title from parallel arrays
 * at the same index, and tapping a row starts the activity class at that index.
 */
package com.daldelor.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** 购物返金币：列出淘宝与团购两个购物页面 */
public class BuyMain extends Activity {
	/**
	 * The four arrays are parallel and must stay the same length; the loop runs to screens.length,
	 * so a shorter array would throw ArrayIndexOutOfBoundsException.
	 */
	final Class<?>[] screens = { TaobaoMain.class, DianpingMain.class };
	final int[] images = { R.drawable.taobao, R.drawable.dianping };
	final String[] names = { "淘宝", "团购" };
	final String[] titles = { "淘宝购物返金币", "附近团购返金币" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_main);

		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < screens.length; i++) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("image", images[i]);
			row.put("name", names[i]);
			row.put("title", titles[i]);
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		// SimpleAdapter binds each map key to the view id in the same slot, so "image" fills
		// R.id.image, "name" R.id.name and "title" R.id.title.
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.activity_buy_main_item,
				new String[] { "image", "name", "title" }, new int[] { R.id.image, R.id.name, R.id.title }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so position indexes screens directly; position 1
				// opens DianpingMain.
				startActivity(new Intent(BuyMain.this, screens[position]));
			}
		});
	}
}
