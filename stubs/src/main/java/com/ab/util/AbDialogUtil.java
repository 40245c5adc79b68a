/* Stand-in for the AndBase AbDialogUtil: one ProgressDialog per Context. */
package com.ab.util;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.HashMap;

/**
 * Keeps one progress dialog per Context in a static map until removeDialog dismisses it.
 */
public class AbDialogUtil {

	private static final Map<Context, ProgressDialog> sDialogs = new HashMap<Context, ProgressDialog>();

	public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
		removeDialog(context);
		ProgressDialog dialog = new ProgressDialog(context);
		if (indeterminateDrawable != 0) {
			dialog.setIndeterminateDrawable(context.getDrawable(indeterminateDrawable));
		}
		dialog.setMessage(message);
		dialog.show();
		sDialogs.put(context, dialog);
	}

	public static void removeDialog(Context context) {
		ProgressDialog dialog = sDialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
