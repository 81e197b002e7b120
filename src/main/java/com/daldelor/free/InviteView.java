/*
 * Shows an invite web page for the stored free user and prepares invite text, a link, the app name
 * and an image for WeChat, WeChat moments, QQ and QZone, then opens sharing when the button is
 * tapped. onCreate reads the user and builds every URL from the app number and user ID. It creates
 * the platform handlers from manifest meta-data keys and passes each content object to the social
 * service. The button listener and onActivityResult both use that service field, so they rely on
 * onCreate having assigned it first.
 */
package com.daldelor.free;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.ProgressWebView;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.a_2;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.b;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.sso.r;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 邀请页面
 * 
 */
public class InviteView extends BackActivity {
	ProgressWebView webView;
	/** 免费用户实体类 */
	FreeEntity freeEntity;

	Button btShare;

	UMSocialService socialService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 覆盖此页面
		this.setContentView(R.layout.inviteview);
		super.onCreate(savedInstanceState);
		// 得到用户信息
		freeEntity = FreeUtil.FreeDataGet(this);
		// 进度条效果
		webView = (ProgressWebView) findViewById(R.id.webView);
		// Needs a non-null user from FreeDataGet, since its ID is read here; for example, app
		// number 3 and user ID 42 give a query of app=3&uid=42.
		webView.loadUrl("http://f.share-host.example/iOS/InviteView?app="
				+ CommonUtil.AppInt(this) + "&uid=" + freeEntity.ID);

		socialService = a_2.a("com.umeng.share");
		// 设置分享内容
		String url = "http://f.share-host.example/i/" + String.valueOf(CommonUtil.AppInt(this))
				+ "/" + String.valueOf(freeEntity.ID);
		// The share text ends with the same invite link, for example /i/3/42 for app 3 and user
		// 42.
		String shareTitle = "免费试玩手机应用和游戏，好玩又赚钱：5分钟赚5元，可支付宝提现或话费充值，" + url;


		// The app name from the "AppNameCHS" meta-data entry becomes the title of all four content
		// objects below.
		String appName = CommonUtil.MetaDataGet(this, "AppNameCHS");

		socialService.a(shareTitle);
		socialService.a(g.RENREN, url);
						
		// *** 添加微信、微信朋友圈、QQ、QZone的支持 *** //
		// 微信
		String app_id = CommonUtil.MetaDataGet(this, "Weixin_AppID");
		String app_secret = CommonUtil.MetaDataGet(this, "Weixin_AppSecret");
		// String.valueOf makes a missing meta-data value log as the text "null".
		Log.e("Weixin", String.valueOf(app_id));

		// 添加微信平台
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(this, app_id, app_secret);
		wxHandler.i();

		// 支持微信朋友圈
		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(this, app_id, app_secret);
		wxCircleHandler.d(true);
		wxCircleHandler.i();

		// 设置微信好友分享内容
		WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
		// 设置分享文字
		weiXinShareContent.d(shareTitle);
		// 设置title
		weiXinShareContent.a(appName);
		// 设置分享内容跳转URL
		weiXinShareContent.b(url);
		// 设置分享图片
		weiXinShareContent.a(new UMImage(this, "http://f.share-host.example/images/jumpto/"
				+ String.valueOf(CommonUtil.AppInt(this)) + "_1.png"));
		// Each content object gets the same text, title, link and image; the image name comes from
		// the app number, so app 3 gives jumpto/3_1.png.
		socialService.a(weiXinShareContent);
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.d(shareTitle);
		circleMedia.a(appName);
		circleMedia.b(url);
		circleMedia.a(new UMImage(this, "http://f.share-host.example/images/jumpto/"
				+ String.valueOf(CommonUtil.AppInt(this)) + "_1.png"));
		socialService.a(circleMedia);

		// 支持QQ、QQ空间
		// 添加QQ支持
		i qqSsoHandler = new i(this, CommonUtil.MetaDataGet(this, "QQ_AppID"),
				CommonUtil.MetaDataGet(this, "QQ_AppKey"));
		// The QQ and QZone handlers read the same QQ_AppID and QQ_AppKey meta-data entries.
		qqSsoHandler.i();
		// 添加QZone平台
		b qZoneSsoHandler = new b(this, CommonUtil.MetaDataGet(this, "QQ_AppID"),
				CommonUtil.MetaDataGet(this, "QQ_AppKey"));
		qZoneSsoHandler.i();
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.d(shareTitle);
		qqShareContent.a(appName);
		qqShareContent.b(url);
		qqShareContent.a(new UMImage(this, "http://f.share-host.example/images/jumpto/"
				+ String.valueOf(CommonUtil.AppInt(this)) + "_1.png"));
		socialService.a(qqShareContent);
		// 设置QZONE分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.d(shareTitle);
		qzone.b(url);
		qzone.a(appName);
		qzone.a(new UMImage(this, "http://f.share-host.example/images/jumpto/"
				+ String.valueOf(CommonUtil.AppInt(this)) + "_1.png"));
		socialService.a(qzone);

		// 分享按钮
		btShare = (Button) findViewById(R.id.btShare);
		btShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the service configured in onCreate, so all the content set there applies to
				// this share.
				socialService.a(InviteView.this, false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The lookup is by request code; when it returns null, the result gets only the default
		// handling from super.
		r ssoHandler = socialService.b().a(requestCode);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}
}
