/*
 * Shows a titled message box whose only button, 确定, has no listener and so just closes it.
 */
package cn.elvero.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框
 */
public class DialogHelper {

	public void showMessage(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
