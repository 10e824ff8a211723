/*
 * Tracks a reminder time and count for each order id in om_order_reminder. updateReminder looks
 * the order up with queryReminder, then either inserts a first reminder stamped with the current
 * time and count 1, or overwrites time and count with the values the argument carries. getInstance
 * must be called first to create the static DatabaseHelper.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.OrderReminder;
import com.alrano.ordermeal.util.DateUtil;

/**
 * 订单提醒访问类
 */
public class OrderReminderDao {

	private static OrderReminderDao dao;
	private static DatabaseHelper dh;
	private final String TABLE_NAME = "om_order_reminder";

	private OrderReminderDao() {
	}

	/**
	 * 返回 DAO
	 */
	public static OrderReminderDao getInstance(Context context) {
		if (dao == null) {
			dao = new OrderReminderDao();
		}
		if (dh == null) {
			dh = new DatabaseHelper(context);
		}
		return dao;
	}
	

	/**
	 * 查询订单提醒
	 */
	public OrderReminder queryReminder(String orderId) {
		
		// Returns null for a null id or when no row matches. Only the first matching row is read,
		// and the result holds time and count but not the order id.
		OrderReminder o = null;
		if (orderId != null) {
			SQLiteDatabase db = dh.getWritableDatabase();
			// SQLite column names are case-insensitive, so "orderId" here and "orderid" in
			// updateReminder name the same column.
			Cursor cursor = db.query(TABLE_NAME, null, "orderId=?", new String[]{orderId}, null,
					null, null);
			if (cursor.moveToNext()) {
				o = new OrderReminder();
				o.setTime(cursor.getString(cursor.getColumnIndex("time")));
				o.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			}
			cursor.close();
		}
		return o;
	}

	/**
	 * 修改订单提醒
	 */
	public boolean updateReminder(OrderReminder order) {
		boolean addbool = false;
		if (order != null) {
			SQLiteDatabase db = dh.getWritableDatabase();
			String orderId = order.getOrderId();
			OrderReminder o = queryReminder(order.getOrderId());
			
			if(o==null){
				//如果不存在，则插入一新数据
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("orderid", order.getOrderId());
				// On first insert the argument's own time and count are ignored; the row starts at
				// the current time with count 1.
				values.put("time", DateUtil.GetNowDate("yyyy-MM-dd HH:mm:ss"));
				values.put("count", 1);

				long rowId = db.insert(TABLE_NAME, null, values);

				if (rowId > 0) {
					addbool = true;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}else{
				//如果存在，则修改原id数据
				db.beginTransaction();
				ContentValues values = new ContentValues();
				// On update both values come from the caller, so increasing the count is the
				// caller's job, for example passing getCount()+1.
				values.put("time", order.getTime());
				values.put("count", order.getCount());
				//返回受影响的行数
				long affectRow = db.update(TABLE_NAME, values, "orderid=?", new String[] { orderId });
				if(affectRow>0) addbool = true;
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return addbool;
	}
	
}
