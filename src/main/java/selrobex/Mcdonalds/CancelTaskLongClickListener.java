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
		if (t.main.imageTask != null && !t.main.imageTask.isCancelled())
			t.main.imageTask.cancel(true);
		return false;
	}
};
