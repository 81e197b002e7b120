/*
 * Robolectric tests of the Help screen, built directly without the app's start. With a network, it
 * loads its help page, loads tapped links in the same WebView, and finishes on its back button.
 * Without a network, it loads nothing and shows a dialog whose button finishes it.
 */
package com.daldelor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void loadsHelpPageAndBackCloses() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		WebView webView = (WebView) help.findViewById(R.id.webView);
		assertEquals("http://f.example/help.htm", shadowOf(webView).getLastLoadedUrl());
		// shouldOverrideUrlLoading returns true while the last loaded URL becomes the tapped link,
		// so the client loads links itself in this WebView.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://f.example/faq.htm"));
		assertEquals("http://f.example/faq.htm", shadowOf(webView).getLastLoadedUrl());
		help.findViewById(R.id.btBack).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void noNetworkDialogButtonCloses() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is the no-network case.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertNull(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请打开您的网络，才能访问帮助！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button's click runs through the looper before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(help.isFinishing());
	}
}
