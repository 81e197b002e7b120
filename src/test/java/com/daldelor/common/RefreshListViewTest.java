/*
 * Tests RefreshListView's pull-to-refresh header using synthetic drags on a list laid out at
 * 480x800. The header rests hidden by a top padding equal to minus its own height. A pull far
 * enough past it calls the listener once and shows progress. onRefreshComplete then hides the
 * header again and stamps the update time.
 */
package com.daldelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

	/**
	 * A touch at y 10, then ten moves each a tenth of the distance further down, then a release at
	 * 10 plus the distance.
	 */
	private static void drag(RefreshListView list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + distance * i / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
	}

	/** Gives the list three rows and lays it out on a 480x800 screen. */
	private static void laidOut(RefreshListView list) {
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }), new Date(0));
		// Measuring and laying out give the header a real height, since an unmeasured view reports
		// 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void pullPastHeaderRefreshesOnceShortDragDoesNot() {
		RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
		final int[] calls = { 0 };
		list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}
		});
		laidOut(list);
		View head = list.findViewById(R.id.head_contentLayout);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		int headHeight = head.getMeasuredHeight();
		assertTrue(headHeight > 0);
		assertEquals(-headHeight, ((View) head.getParent()).getPaddingTop());

		drag(list, headHeight); // the header shows a third of the drag: not far enough
		assertEquals(0, calls[0]);
		assertEquals(-headHeight, ((View) head.getParent()).getPaddingTop());

		// Four header heights of drag show four thirds of the header, past its full height, so the
		// release starts a refresh. With a 60 px header, that is 240 px of drag and 80 px shown.
		drag(list, headHeight * 4);
		assertEquals(1, calls[0]);
		assertEquals("正在刷新…", tips.getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.head_progressBar).getVisibility());
		drag(list, headHeight * 4); // a pull while refreshing starts no second refresh
		assertEquals(1, calls[0]);

		list.onRefreshComplete();
		assertEquals(-headHeight, ((View) head.getParent()).getPaddingTop());
		assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
		// The last-updated line must contain today's date, taken as the first ten characters of
		// DateTime0Format's output.
		String today = CommonUtil.DateTime0Format.format(new Date()).substring(0, 10);
		assertTrue(((TextView) list.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().contains(today));
	}

	/** With no listener (the group-deal list) a pull past the header and a release leave the header at rest. */
	@Test
	public void releaseWithoutListenerLeavesHeaderAtRest() {
		RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
		laidOut(list);
		View head = list.findViewById(R.id.head_contentLayout);
		// Even a refresh-length pull changes nothing without a listener.
		drag(list, head.getMeasuredHeight() * 4);
		assertEquals(-head.getMeasuredHeight(), ((View) head.getParent()).getPaddingTop());
		assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
		// Three rows plus the header row.
		assertEquals(4, list.getCount());
	}
}
