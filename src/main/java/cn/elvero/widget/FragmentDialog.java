/*
 * Builds dialogs hosted in a support DialogFragment. Static factories pack a type, icon, title and
 * message into the fragment's arguments, and onCreateDialog reads them back to choose between a
 * progress dialog and a two-button alert. Button clicks are passed on, with the dialog type, to an
 * optional OnDialogClickListener that the factory sets. A factory must build the fragment so that
 * the arguments exist before the dialog is created.
 */
package cn.elvero.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;

import cn.elvero.common.interfaces.OnDialogClickListener;

public class FragmentDialog extends DialogFragment {
	
	/**
	 * Bundle keys shared by the factories and onCreateDialog; if one side is changed alone, getInt
	 * returns 0 and getString returns null.
	 */
	private static final String ARGUMENT_KEY_TYPE = "type";
	private static final String ARGUMENT_KEY_ICON = "icon";
	private static final String ARGUMENT_KEY_TITLE = "title";
	private static final String ARGUMENT_KEY_MESSAGE = "message";

	/**
	 * Type codes that are handed back to the listener; only the progress code changes the dialog's
	 * form.
	 */
	public static final int DIALOG_TYPE_PROGRESSBAR = 10;
	public static final int DIALOG_TYPE_WAITING = 12;
	public static final int DIALOG_TYPE_SPAN = 13;

	/**
	 * Kept only in this field, not in the arguments bundle; when it is null, the button handlers
	 * do nothing.
	 */
	private OnDialogClickListener mDialogClickListener;
	private void setOnDialogClickListener(OnDialogClickListener listener) {
		mDialogClickListener = listener;
	}
	private OnDialogClickListener getOnDialogClickListener() {
		return mDialogClickListener;
	}

	public FragmentDialog() {
		super();
	}

	public static FragmentDialog createProgressDialog(String message) {
		// Passes a null listener, icon 0 and an empty title, since the progress dialog has no
		// buttons and shows no title.
		return FragmentDialog.createDialog(null, DIALOG_TYPE_PROGRESSBAR, 0, "", message);
	}

	public static FragmentDialog createListDialog(AdapterView.OnItemClickListener listener, int type, int icon, String title, String message) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARGUMENT_KEY_TYPE, type);
		bundle.putInt(ARGUMENT_KEY_ICON, icon);
		bundle.putString(ARGUMENT_KEY_TITLE, title);
		bundle.putString(ARGUMENT_KEY_MESSAGE, message);
		FragmentDialog dialog = new FragmentDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	public static FragmentDialog createDialog(
			OnDialogClickListener listener, 
			int type, String title, String message) {
		// Same as the overload below with the icon set to 0.
		return FragmentDialog.createDialog(listener, type, 0, title, message);
	}

	public static FragmentDialog createDialog(
			OnDialogClickListener listener, 
			int type, int icon, String title, String message) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARGUMENT_KEY_TYPE, type);
		bundle.putInt(ARGUMENT_KEY_ICON, icon);
		bundle.putString(ARGUMENT_KEY_TITLE, title);
		bundle.putString(ARGUMENT_KEY_MESSAGE, message);
		FragmentDialog dialog = new FragmentDialog();
		dialog.setArguments(bundle);
		dialog.setOnDialogClickListener(listener);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments() is non-null only when a factory built this fragment; the no-argument
		// constructor alone leaves it null here.
		int type = getArguments().getInt(ARGUMENT_KEY_TYPE);
		String title = getArguments().getString(ARGUMENT_KEY_TITLE);
		String message = getArguments().getString(ARGUMENT_KEY_MESSAGE);

		Dialog dialog = null;
		// Example: createProgressDialog("Loading") stores type 10, which selects the
		// ProgressDialog branch; type 12 has no case of its own and goes to default.
		switch (type) {
		case DIALOG_TYPE_SPAN:
			dialog = new AlertDialog.Builder(getActivity()).create();
			((AlertDialog)dialog).setTitle(title);
			((AlertDialog)dialog).setMessage(message);
			((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (getOnDialogClickListener() != null) {
						// Passes the type read above so one listener can tell several dialogs
						// apart.
						getOnDialogClickListener().onNegativeClick(type);
					}
				}
			});
			((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (getOnDialogClickListener() != null) {
						getOnDialogClickListener().onPositiveClick(type);
					}
				}
			});
			break;
		case DIALOG_TYPE_PROGRESSBAR:
			// Shows only the message, with no title or buttons, and ignores touches outside the
			// dialog.
			dialog = new ProgressDialog(getActivity());
			((ProgressDialog)dialog).setMessage(message);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setCanceledOnTouchOutside(false);
			break;
		// Any type other than the progress type, including DIALOG_TYPE_WAITING, gets the same
		// two-button alert as the span type.
		default:
			dialog = new AlertDialog.Builder(getActivity()).create();
			((AlertDialog)dialog).setTitle(title);
			((AlertDialog)dialog).setMessage(message);
			((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (getOnDialogClickListener() != null) {
						getOnDialogClickListener().onNegativeClick(type);
					}
				}
			});
			((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (getOnDialogClickListener() != null) {
						getOnDialogClickListener().onPositiveClick(type);
					}
				}
			});
			break;
		}
		// Every switch path assigns dialog, so the starting null is never returned.
		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only calls the superclass, so dismissal follows the default DialogFragment handling.
		super.onDismiss(dialog);
	}
}
