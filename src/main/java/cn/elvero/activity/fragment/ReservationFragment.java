/*
 * Menu page with no logic of its own: it inflates fragment_menu_reservation without attaching it
 * to the container and returns it.
 */
package cn.elvero.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvero.R;

/**
 * 菜单：预约。预约订单在首页“预约单”页处理
 */
public class ReservationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu_reservation, container, false);
	}
}
