// Stand-in for the share SDK's platform list (com.umeng.socialize.bean.g): only the platform the
// code names.
package com.umeng.socialize.bean;

public enum g {
	RENREN
}
