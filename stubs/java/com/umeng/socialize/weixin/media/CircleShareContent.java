// Stand-in for the share SDK's WeChat Moments share content
// (com.umeng.socialize.weixin.media.CircleShareContent).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {
}
