/*
 * Screen that shows the umengappnetwork layout, wires its back button to an AdClickListener, and
 * hands the layout's container and list view to a g instance built with a new default a
 * configuration.
 */
package selrobex.Mcdonalds;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.umeng.newxp.c.a;
import com.umeng.newxp.view.g;

public class UmengAppnetwork extends BaseActivity {
	ViewGroup adContainer;
	ListView listView;
	NetworkState networkState;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umengappnetwork);
        
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        
        listView = (ListView) findViewById(R.id.more_app);
        
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new AdClickListener(this));
        
        networkState = CommonUtil.GetNetworkState(this);
        
        a mNewXpConfig = new a();
        g adView = new g(this, mNewXpConfig);
        // Both views passed here come from findViewById, which finds them only after
        // setContentView has set the layout.
        adView.a(adContainer, listView);
    }  
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
