package selrobex.Mcdonalds;

import android.view.View;

/** 取消加载任务控件的长按事件 */
class CancelTaskLongClickListener implements View.OnLongClickListener {
	private Main.DataLoadTask t;
	CancelTaskLongClickListener(Main.DataLoadTask owner) {
		t = owner;
	}

	/**
	 * Returning false leaves the long click unconsumed.
	 */
	public boolean onLongClick(View v) {
		// 长按可以尝试取消加载
		if (t.main.loadTask != null && !t.main.loadTask.isCancelled())
			t.main.loadTask.cancel(true);
		return false;
	}
};
