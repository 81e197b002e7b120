/*
 * Starts the app's services at launch and decides how to leave the launch screen. onCreate makes
 * two analytics calls, starts push on newer platforms, starts the download service and binds the
 * retry controls. It then branches on whether task data is already stored. With data, it schedules
 * the main screen after splashDelay and runs the startup helper without a callback. Without data,
 * it notes the start time and runs the helper with a completion callback.
 */
package selrobex.Mcdonalds;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.DownloadService;
import com.daldelor.free.FreeUtil;
import com.daldelor.free.Service.FreeAppStart;

import java.util.ArrayList;

public class Splash extends BaseActivity {
	ProgressBar loadingBar;
	Button retryButton ;
	TextView messageText;
	
	FreeAppStart freeAppStart;
	long startTime ;
	long endTime ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        com.umeng.a.f.e(false);
        com.umeng.a.f.d(this);
         
        //百度推送
       if (Build.VERSION.SDK_INT>7) {
            // This runs only on API level 8 and up; older devices skip push setup, tagging
            // included. The push key is read from the manifest metadata entry "BaiduPush".
            PushManager.startWork(this, 0, CommonUtil.MetaDataGet(this,"BaiduPush"));
     
            	Log.v("Baidu推送", "启动"); 
            	//小米渠道特殊处理下!
            	if (CommonUtil.AppChannel(this).equalsIgnoreCase("Xiaomi")) {
                	// The channel is matched here without regard to case.
                	ArrayList<String> tags=new ArrayList<String>();
                	tags.add("Xiaomi"); 
                	PushManager.setTags(this, tags); 
            	}
    		} 
	   //启动下载服务
	   	Intent service=new Intent(this,DownloadService.class);
	   	startService(service);
        
        
        // Initial views   
        retryButton = (Button)findViewById(R.id.btRefresh);
        messageText = (TextView)findViewById(R.id.tvMsg);
        loadingBar = (ProgressBar)findViewById(R.id.pbLoading);
        retryButton.setOnClickListener(new RetryLoadClickListener(this));
        //*** 数据已经读取
        if(FreeUtil.TaskDataGet(this)!=null)
        {
        	Handler handler = new Handler();

        	handler.postDelayed(new StartMainRunnable(this),  splashDelay) ;
            
        	new FreeAppStart(this,null).Run();
        	
        }
        else{
        	//起始时间
        	startTime = System.currentTimeMillis();
        	
    		// startTime is set only on this path, where the helper's completion callback, not a
    		// timer, decides when to move on.
    		freeAppStart = new FreeAppStart(this,new StartupNotify(this));		//参数传入the callback of Completed
    		freeAppStart.Run();
        	   	
        }
           
    }
    /**
     * Milliseconds to wait before opening the main screen when task data exists; as an instance
     * field initializer it already holds 1000 when onCreate runs, though it is declared below.
     */
    final int splashDelay= 1000;
  
}
