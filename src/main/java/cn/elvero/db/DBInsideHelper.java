/*
 * Sets up the local order database, registering LocalOrderModel as its only table class.
 */
package cn.elvero.db;

import android.content.Context;

import cn.elvero.model.LocalOrderModel;

import com.ab.db.orm.AbDBHelper;

public class DBInsideHelper extends AbDBHelper {
	
	//数据库名
	private static final String DBNAME = "localorders.db";
	
	//数据库版本
	private static final int DBVERSION = 1;
	
	//要初始化的表
	private static final Class<?>[] clazz = {LocalOrderModel.class};
	
	public DBInsideHelper(Context context) {
		// Adding another model class to clazz is how another table gets set up.
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
