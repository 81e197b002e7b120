/*
 * ListView subclass with only the XML-inflation constructor, so it can be declared in layouts but
 * not built directly in code.
 */
package com.daldelor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 圆角设置列表（更多页），圆角来自布局给它的背景。 */
public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
