/*
 * Menu page whose one button opens the system share chooser with a plain-text message built from
 * string resources.
 */
package cn.elvero.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvero.R;

/**
 * 菜单：分享应用
 */
public class ShareFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_share, container, false);
		view.findViewById(R.id.menu_share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The app name fills the placeholder in home_menu_share_text. Wrapping the intent
				// in a chooser titled home_menu_share makes the driver pick the target app each
				// time.
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.home_menu_share_text, getString(R.string.app_name)));
				startActivity(Intent.createChooser(intent, getString(R.string.home_menu_share)));
			}
		});
		return view;
	}
}
