// Stand-in for the share SDK's QQ share content (com.umeng.socialize.media.QQShareContent).
package com.umeng.socialize.media;

public class QQShareContent extends ShareContent {
}
