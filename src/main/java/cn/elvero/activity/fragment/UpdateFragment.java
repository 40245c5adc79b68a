/*
 * Menu page that shows the installed version name and has a button asking the Umeng update agent
 * to check for a newer version.
 */
package cn.elvero.activity.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvero.R;

import com.umeng.update.UmengUpdateAgent;

/**
 * 菜单：版本更新
 */
public class UpdateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_update, container, false);
		// Starts empty, so if the package lookup fails the version line still renders, just with
		// an empty version name.
		String versionName = "";
		try {
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) view.findViewById(R.id.menu_version_text)).setText(getString(R.string.home_menu_version, versionName));
		view.findViewById(R.id.menu_update_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUpdateAgent.update(getActivity());
			}
		});
		return view;
	}
}
