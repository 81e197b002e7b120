/*
 * Dialog built with a caller-supplied theme and a single content view set at construction.
 */
package com.daldelor.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** 以给定主题（RoundDialog 样式）显示一个视图的对话框 */
public class RoundDialog extends Dialog {

	public RoundDialog(Context context, View content, int theme) {
		super(context, theme);
		setContentView(content);
	}
}
