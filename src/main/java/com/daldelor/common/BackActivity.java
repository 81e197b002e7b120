/*
 * Base activity that wires a btBack view, when the layout has one, to finish the page.
 */
package com.daldelor.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** 子页面的基类：布局里的返回按钮（btBack）关闭本页。子类先 setContentView 再调用 super.onCreate。 */
public class BackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns null when no content view is set yet or it has no btBack, and then no listener
		// is added.
		View back = findViewById(R.id.btBack);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
