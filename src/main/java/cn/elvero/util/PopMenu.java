/*
 * Shows a list of strings in a focusable popup a third of the screen wide, with white text on a
 * dark background. The items sit in one list that the adapter reads directly, so addItems only has
 * to append and notify. A tap closes the popup first and then passes the row position to the
 * listener, if one is set.
 */
package cn.elvero.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉菜单
 */
public class PopMenu {

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	private ArrayList<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private PopupWindow popupWindow;
	private OnItemClickListener listener;

	public PopMenu(Context context) {
		// getView is overridden only to make the stock row text white, so it stands out on the
		// dark popup background.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(Color.WHITE);
				return view;
			}
		};
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed even when no listener has been set.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// On a 1080-pixel-wide screen the popup is 360 pixels wide, and its height follows the
		// rows.
		popupWindow = new PopupWindow(listView, context.getResources().getDisplayMetrics().widthPixels / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xff333333));
		// Lets a touch outside the popup close it.
		popupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] texts) {
		for (String text : texts) {
			items.add(text);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}
}
