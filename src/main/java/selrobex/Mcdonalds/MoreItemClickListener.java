/*
 * Dispatches taps in the More screen's list by row position. Row 0 opens the user page, 1 dials
 * the service line and 2 starts a cache cleanup. Row 3 opens feedback, 4 the store rating page, 5
 * and 7 in-app web pages, and 6 a download. Any other position does nothing. The branches share no
 * state apart from the owner's cleaning flag.
 */
package selrobex.Mcdonalds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.DownloadService;
import com.daldelor.common.WebBrowser;
import com.daldelor.free.FreeUtil;
import com.daldelor.free.UserInfo;

/** 点击一个子功能项 */
class MoreItemClickListener implements AdapterView.OnItemClickListener {
	More owner;
	MoreItemClickListener(More owner) {
		this.owner = owner;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:// 个人中心
			Intent intentUserInfo = new Intent(owner, UserInfo.class);
			owner.startActivity(intentUserInfo);
			break;
		case 1:// 客服电话
			// ACTION_DIAL only fills in the dialer; no call is placed until the user confirms.
			Uri uri = Uri.parse("tel:4008517517");
			Intent intentPhone = new Intent(Intent.ACTION_DIAL, uri);
			owner.startActivity(intentPhone);					
			break;
		case 2:
			// The cleaning flag stops a second cleanup task from starting while the first one is
			// still flagged as running.
			if (!owner.cleaning) {
				owner.cleaning = true;
				(owner.new CleanCacheTask()).execute(new Integer[0]);
			}
			break;
		case 3:// 问题反馈
			com.umeng.fb.k fbManager = new com.umeng.fb.k(owner);
            fbManager.f();
			break;
		case 4:// 应用评分
			// The empty catch swallows any failure to open the market page, for example when no
			// installed app handles market links.
			try
			{
				Intent marketIntent = new Intent("android.intent.action.VIEW");
				marketIntent.setData(Uri.parse("market://details?id=" + owner.getPackageName()));
				owner.startActivity(marketIntent);
			}
			catch(Exception e) { }
			break;
		case 5:
			Intent intentMore = new Intent(owner, WebBrowser.class);
			intentMore.putExtra("url", "http://www.appmaker.example/Default/MyApps");
			intentMore.putExtra("title", "掌上惠所有App");
			owner.startActivity(intentMore);					
			break;
		case 6:
			// The download address is looked up under the key couponk in the task data.
			String downURL = FreeUtil.TaskDataGet(owner).DownUrl.get("couponk");
			DownloadService.downNewFile(downURL, 2009, "掌上惠-肯德基优惠券完美版");
			break;
		case 7:// 关于
			Intent intentAbout = new Intent(owner, WebBrowser.class);
			// The about page URL carries the app id, the version and the channel as query
			// parameters.
			intentAbout.putExtra("url", "http://www.appmaker.example/Android/About?app=" + CommonUtil.AppInt(owner) + "&ver=" + CommonUtil.AppVer(owner) + "&channel=" + CommonUtil.AppChannel(owner));
			intentAbout.putExtra("title", "关于");
			owner.startActivity(intentAbout);
			break;
		default:
			break;
		}	
	}
};
