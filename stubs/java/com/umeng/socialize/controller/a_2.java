// Stand-in for the share SDK's service factory (com.umeng.socialize.controller.a_2).
package com.umeng.socialize.controller;

public class a_2 {
	/** A share service for this descriptor. */
	public static UMSocialService a(String descriptor) {
		return new UMSocialService();
	}
}
