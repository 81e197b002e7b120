/*
 * Hosts the app's main screens as tabs inside one activity group. onCreate builds one intent per
 * screen, then addTabs chooses the tab set from the app channel and a stored value. createTab
 * turns each title, icon and intent into a spec whose indicator is an inflated tab view. A back
 * press is intercepted before normal dispatch and answered with a confirmation dialog.
 */
package selrobex.Mcdonalds;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldelor.buy.BuyMain;
import com.daldelor.common.CommonUtil;
import com.daldelor.free.ProductView;
import com.daldelor.free.TaskHome;

public class MainTab extends ActivityGroup  {

	private Intent moreIntent;
	private Intent buyIntent;
	private Intent freeIntent;
	private Intent homeIntent;
	private Intent exchangeIntent;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);

		tabHost = (TabHost) findViewById(R.id.mytabhost);
		// Setting up with the local activity manager is what lets a tab take an intent as its
		// content, so this must run before addTabs adds any intent-based tab.
		tabHost.setup(getLocalActivityManager());

		homeIntent = new Intent(this, Main.class);
		freeIntent = new Intent(this, TaskHome.class);
		buyIntent = new Intent(this, com.daldelor.buy.BuyMain.class);
		exchangeIntent = new Intent(this, ProductView.class);
		moreIntent = new Intent(this, More.class);
		
		addTabs();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void addTabs() {
		// Three tabs when the channel matches this literal and the value stored under it equals
		// the empty string; any other case gives all five. The order of addTab calls is the order
		// shown on screen.
		if (CommonUtil.AppChannel(this).equals("Xiaomi") && CommonUtil.AppDataGet(this,"Xiaomi").equals("")) {
			//小米版，没有免费赚金币
			tabHost.addTab(createTab("优惠券", R.drawable.tab_coupon, homeIntent));
			tabHost.addTab(createTab("其他优惠", R.drawable.tab_buy, buyIntent));
			tabHost.addTab(createTab("更多", R.drawable.tab_more, moreIntent));
		}else
		{
			tabHost.addTab(createTab("优惠券", R.drawable.tab_coupon, homeIntent));
			tabHost.addTab(createTab("免费赚金币", R.drawable.tab_free, freeIntent));
			tabHost.addTab(createTab("购物返金币", R.drawable.tab_buy, buyIntent));
			tabHost.addTab(createTab("金币兑现", R.drawable.tab_exchange, exchangeIntent));
			tabHost.addTab(createTab("更多", R.drawable.tab_more, moreIntent));	
		}

	}

	private TabHost.TabSpec createTab(String title, int drawableId, Intent intent) {

		final View view = View.inflate(this, R.layout.tab, null);
		ImageView iv = (ImageView) view.findViewById(R.id.tab_iv_icon);
		iv.setImageResource(drawableId);
		TextView tv = (TextView) view.findViewById(R.id.tab_tv_text);
		tv.setText(title);
		// The title doubles as the tab's tag, so two tabs with the same title would share one tag.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(view)
				.setContent(intent);
		return tabSpec;

	}
	
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down is intercepted; key-up and other actions fall through to the default
		// dispatch at the end.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {      
            int keyCode = event.getKeyCode();
            boolean bReturn = false;
            
            // For back, super is never called, so the default back handling does not see the
            // press; what follows rests on the listeners given to the dialog's two buttons.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
            	
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
                builder.setMessage("您确定退出吗？").setTitle("友情提示")
                    .setNegativeButton("取消",
                        new CancelDialogListener(this))  
                    .setPositiveButton("确定",
                    new ExitDialogListener(this)); 
                	AlertDialog alertDialog = builder.create();
                	alertDialog.show(); 			
                	bReturn = false;
            	}
            	else
            	{
            		bReturn = super.dispatchKeyEvent(event);
            	}
	
            
	            return bReturn ;   
	        }    
	    return super.dispatchKeyEvent(event);   
}

}
