/*
 * Marks one tab as selected by showing its underline and colouring its text blue, while the other
 * tabs are hidden and set to black. lines and texts pair up by index.
 */
package cn.elvero.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 页签切换：显示选中页签的下划线并高亮其文字
 */
public class TabSwitcher {

	private ArrayList<View> lines;
	private ArrayList<TextView> texts;

	public TabSwitcher(ArrayList<View> lines, ArrayList<TextView> texts) {
		this.lines = lines;
		this.texts = texts;
	}

	public void select(int index) {
		for (int i = 0; i < lines.size(); i++) {
			// INVISIBLE keeps each underline's space, so the tabs don't shift. An index outside
			// the range leaves every tab unselected.
			lines.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
			texts.get(i).setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.BLACK);
		}
	}
}
