/*
 * Dialog whose look comes only from the theme resource id passed in.
 */
package cn.elvero.test;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的对话框
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
