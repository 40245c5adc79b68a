/*
 * Keeps accepted orders in a local SQLite table as Gson JSON keyed by order id, through one
 * application-wide helper instance.
 */
package cn.elvero.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.elvero.model.TripOrderModel;

import com.google.gson.Gson;

/**
 * 保存司机接到的订单（订单ID为主键，内容为订单JSON）
 */
public class OrderStore extends SQLiteOpenHelper {

	private static final String DBNAME = "orders.db";

	private static final int DBVERSION = 1;

	private static OrderStore instance;

	private OrderStore(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	public static synchronized OrderStore getInstance(Context context) {
		if (instance == null) {
			// Built from the application context, so the long-lived singleton does not hold on to
			// an activity.
			instance = new OrderStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE orders (orderId INTEGER PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(TripOrderModel order) {
		ContentValues values = new ContentValues();
		values.put("orderId", order.getOrderId());
		values.put("json", new Gson().toJson(order));
		// replace overwrites any row with the same orderId, so saving an order twice keeps only
		// its latest JSON.
		getWritableDatabase().replace("orders", null, values);
	}
}
