// Stand-in for the ad SDK's app-wall settings (com.umeng.newxp.c.a); the stand-in ad wall shows no
// ads, so there is nothing to set.
package com.umeng.newxp.c;

public class a {
}
