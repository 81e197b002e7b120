/*
 * Implements pull-to-refresh with four states: DONE, PULL, RELEASE and REFRESHING. The header is
 * measured once in init and hidden by a negative top padding equal to its height; a downward drag
 * that starts while item 0 is visible reduces that padding by one third of the finger distance.
 * Lifting the finger in RELEASE switches to REFRESHING and calls the listener, which must later
 * call onRefreshComplete to hide the header and stamp the update time. setState alone updates the
 * arrow, spinner, hint text and padding for each state.
 */
package com.daldelor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

/** 下拉刷新的 ListView：头部（refresh_listview_head）是第 0 项，从顶部拉过头部高度后松开即刷新。 */
public class RefreshListView extends ListView {

	/**
	 * Called on the UI thread from onTouchEvent once a pull is released past the threshold.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final static int DONE = 0;
	private final static int PULL = 1;
	private final static int RELEASE = 2;
	private final static int REFRESHING = 3;
	/** 手指移动距离与头部拉出距离之比 */
	private final static int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured header height in px; both the pull threshold and the hiding padding depend on it.
	 */
	private int headContentHeight;
	private int state = DONE;
	/** 从顶部开始拖动时的 y；-1 表示没有 */
	private int startY = -1;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.refresh_listview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with UNSPECIFIED specs because the header has no parent yet to size it.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(unspecified, unspecified);
		headContentHeight = headView.getMeasuredHeight();
		setState(DONE);
		// Added as a non-selectable header, so it is list position 0 and positions in click
		// callbacks are one more than adapter positions.
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Takes the time the data was loaded so the header can show it; null keeps the previous text.
	 */
	public void setAdapter(BaseAdapter adapter, Date lastUpdated) {
		super.setAdapter(adapter);
		showRest(lastUpdated);
	}

	/**
	 * Until this is called the state stays REFRESHING and further pulls are ignored.
	 */
	public void onRefreshComplete() {
		showRest(new Date());
	}

	private void showRest(Date lastUpdated) {
		if (lastUpdated != null)
			lastUpdatedTextView.setText("最近更新：" + CommonUtil.DateTime0Format.format(lastUpdated));
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if the first item is visible at touch-down; otherwise -1 defers
			// the decision to MOVE.
			startY = getFirstVisiblePosition() == 0 ? (int) ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Lets a drag that started further down the list begin pulling once it scrolls back to
			// the top.
			if (startY < 0 && getFirstVisiblePosition() == 0) startY = (int) ev.getY();
			if (startY >= 0 && state != REFRESHING) {
				// Finger distance is divided by RATIO: with a 60 px header, moving 240 px pulls 80
				// px, which reaches 60, so the state becomes RELEASE and the top padding is 80 -
				// 60 = 20.
				int pulled = ((int) ev.getY() - startY) / RATIO;
				if (pulled > 0) {
					setState(pulled >= headContentHeight ? RELEASE : PULL);
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener a RELEASE falls to the next branch and resets to DONE instead of
			// staying in REFRESHING.
			if (state == RELEASE && refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL || state == RELEASE) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		// Events always go on to ListView, so normal scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		// The spinner replaces the arrow only while refreshing.
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL:
			arrowImageView.setImageResource(R.drawable.arrow_down);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE:
			arrowImageView.setImageResource(R.drawable.arrow_up);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero padding holds the whole header in view for the length of the refresh.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			arrowImageView.setImageResource(R.drawable.arrow_down);
			tipsTextView.setText(R.string.pull_to_refresh_tap_label);
			// A negative padding equal to the header's height hides it above the list.
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
	}
}
