/*
 * Long-press handler that cancels the owning screen's image loading task, but only if one exists
 * and is not already cancelled.
 */
package selrobex.Mcdonalds;

import android.view.View;

/** 取消加载任务控件的长按事件 */
class CancelTaskLongClickListener implements View.OnLongClickListener {
	private Main.DataLoadTask owner;
	CancelTaskLongClickListener(Main.DataLoadTask owner) {
		this.owner = owner;
	}

	public boolean onLongClick(View v) {
		// 长按可以尝试取消加载
		if (owner.main.imageTask != null && !owner.main.imageTask.isCancelled())
			owner.main.imageTask.cancel(true);
		// Returning false leaves the long press unconsumed.
		return false;
	}
};
