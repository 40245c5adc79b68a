/*
 * Side-menu adapter that pairs caller-supplied icons with five fixed labels and highlights any
 * entry whose selected flag is 1. Both arrays are held by reference, so changes made by the caller
 * show on the next redraw.
 */
package cn.elvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvero.R;

/**
 * 侧边菜单：订单、设置、预约、分享、更新
 */
public class MenuAdapter extends BaseAdapter {

	private static final String[] LABELS = {"订单", "设置", "预约", "分享", "更新"};

	private Context mContext;
	private int[] icons;
	// 1 表示当前选中的菜单项
	private int[] selected;

	public MenuAdapter(Context context, int[] icons, int[] selected) {
		mContext = context;
		this.icons = icons;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		// The row count follows icons, so icons and selected must not be longer than LABELS (five
		// entries), or getView indexes past the end.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return LABELS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(icons[position]);
		TextView text = (TextView) convertView.findViewById(R.id.menu_text);
		text.setText(LABELS[position]);
		// Selected entries get the highlight colour and all others the default text colour; both
		// are full-alpha ARGB ints.
		text.setTextColor(selected[position] == 1 ? 0xFF1E88E5 : 0xFF333333);
		return convertView;
	}
}
