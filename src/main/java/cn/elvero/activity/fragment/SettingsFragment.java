/*
 * Menu page with one speech checkbox bound to the int "state" in the private "driver" preferences.
 * The value is read once when the view is built and written on every toggle.
 */
package cn.elvero.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.elvero.R;

/**
 * 菜单：设置。语音播报开关，写入 "driver" 偏好 "state"（int，1 播报，0 只响提示音）
 */
public class SettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_settings, container, false);
		final SharedPreferences prefs = getActivity().getSharedPreferences("driver", Context.MODE_PRIVATE);
		CheckBox speech = (CheckBox) view.findViewById(R.id.menu_speech_switch);
		// A missing key defaults to 1, so announcements start switched on. Any stored value other
		// than 1 leaves the box unchecked.
		speech.setChecked(prefs.getInt("state", 1) == 1);
		speech.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit() writes synchronously, so the new value is stored before the listener
				// returns.
				prefs.edit().putInt("state", isChecked ? 1 : 0).commit();
			}
		});
		return view;
	}
}
