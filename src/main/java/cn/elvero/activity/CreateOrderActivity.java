/*
 * Hosts the order form: initView adds a new UpdateOrderFragment into the ll_create container of
 * layout_create_order, and initData does nothing, so all form work happens in that fragment.
 */
package cn.elvero.activity;

import cn.elvero.R;
import cn.elvero.fragment.UpdateOrderFragment;

/**
 * 订单表单的承载界面：extra orderStatus 0 创建订单，1 修改 extra TripOrderModel 中的订单
 */
public class CreateOrderActivity extends BaseActivity {

	@Override
	protected void initView() {
		getSupportFragmentManager().beginTransaction().add(R.id.ll_create, new UpdateOrderFragment()).commit();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getContentView() {
		return R.layout.layout_create_order;
	}
}
