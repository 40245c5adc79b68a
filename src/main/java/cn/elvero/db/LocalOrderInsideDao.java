/*
 * Data access object for LocalOrderModel rows, built over the local order database helper.
 */
package cn.elvero.db;

import android.content.Context;

import cn.elvero.model.LocalOrderModel;

import com.ab.db.orm.dao.AbDBDaoImpl;

public class LocalOrderInsideDao extends AbDBDaoImpl<LocalOrderModel> {
	
	public LocalOrderInsideDao(Context context) {
		// Each new DAO creates its own helper instance.
		super(new DBInsideHelper(context), LocalOrderModel.class);
	}
}
