package com.shafa.widgets;

import android.content.Context;
import android.widget.GridView;

/**
 * 替身（stand-in）：外部控件库的网格控件，RecycleBin只用到它的类型
 */
public class SFGridView extends GridView {

	public SFGridView(Context context) {
		super(context);
	}
}
