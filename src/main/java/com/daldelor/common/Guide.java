/*
 * Runs a first-launch image carousel: an ImageSwitcher shows one of four drawables, and a row of
 * dots marks the current page. Each touch compares the up position with the down position. A
 * rightward swipe of more than 50 dip goes back, any other release moves forward, and a release on
 * the last page stores OpenGuide as "1" and closes.
 */
package com.daldelor.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/** 首次使用的引导页：点击或滑动翻页，最后一页之后记下 OpenGuide 并关闭。 */
public class Guide extends Activity implements ViewSwitcher.ViewFactory, View.OnTouchListener {

	private final static int[] images = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
	private ImageSwitcher imageSwitcher;
	/**
	 * One dot per image, created in onCreate; show must not run before they exist.
	 */
	private ImageView[] dots = new ImageView[images.length];
	private int index;
	/**
	 * x of the last ACTION_DOWN, compared at ACTION_UP to tell a back swipe from a forward tap.
	 */
	private float downX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
		// setFactory must come before the first setImageResource, because the switcher builds its
		// child ImageViews from makeView.
		imageSwitcher.setFactory(this);
		imageSwitcher.setOnTouchListener(this);
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		int pad = CommonUtil.dip2px(this, 5);
		for (int i = 0; i < images.length; i++) {
			dots[i] = new ImageView(this);
			dots[i].setPadding(pad, 0, pad, 0);
			group.addView(dots[i]);
		}
		show(0);
	}

	@Override
	public View makeView() {
		ImageView view = new ImageView(this);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(new ImageSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a rightward move past 50 dip counts as back; at density 2 the threshold is 100
			// px, so a 120 px swipe goes back, and on the first page it does nothing instead of
			// closing.
			if (event.getX() - downX > CommonUtil.dip2px(this, 50)) {
				if (index > 0) show(index - 1);
			} else if (index < images.length - 1) {
				show(index + 1);
			} else {
				// Written to the default AppData file before the activity finishes.
				CommonUtil.AppDataSave(this, "OpenGuide", "1");
				finish();
			}
		}
		// Every event is consumed, or the view would not receive the ACTION_UP that follows
		// ACTION_DOWN.
		return true;
	}

	private void show(int i) {
		index = i;
		imageSwitcher.setImageResource(images[i]);
		for (int j = 0; j < dots.length; j++)
			dots[j].setImageResource(j == i ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
	}
}
