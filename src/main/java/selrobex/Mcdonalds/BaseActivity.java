/*
 * Base activity whose resume and pause each pass this activity to a static call in an outside
 * library.
 */
package selrobex.Mcdonalds;

import android.app.Activity;

public class BaseActivity extends Activity {
	/*友盟分析数据*/
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}
	
}
