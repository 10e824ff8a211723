/*
 * Keeps the ids of collected shops in om_mycollect, storing each id at most once. getaddshopid
 * returns all stored ids joined into one pipe-separated string. getInstance must run first because
 * it creates the static DatabaseHelper that both methods use.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 我的收藏 我的关注 访问类
 */
public class MyCollectDao {
	private static MyCollectDao dao;
	private static DatabaseHelper dh;
	private final String TABLE_NAME = "om_mycollect";

	private MyCollectDao() {
	}

	/**
	 * 返回一个DAO
	 */
	public static MyCollectDao getInstance(Context context) {
		if (dao == null) {
			dao = new MyCollectDao();
		}
		if (dh == null) {
			dh = new DatabaseHelper(context);
		}
		return dao;
	}

	/**
	 * 店铺未收藏时插入新记录
	 */
	public boolean addNewLegworkAddress(int shopid) {
		boolean addbool = false;
		// Zero means "no shop", so it is never stored and the method returns false.
		if (shopid != 0) {
			SQLiteDatabase db = dh.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, new String[] { "shopid" },
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				int address = cursor.getInt(cursor.getColumnIndex("shopid"));
				// An id that is already stored returns false without inserting. A false result can
				// therefore mean zero, duplicate or failed insert.
				if (address == shopid) {

					return addbool;
				}
			}
			db.beginTransaction();
			ContentValues values = new ContentValues();

			values.put("shopid", shopid);
			long rowId = db.insert(TABLE_NAME, null, values);

			if (rowId > 0) {
				addbool = true;
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return addbool;
	}

	public String getaddshopid() {

		int shopid;
		String shopids = "";
		SQLiteDatabase db = dh.getWritableDatabase();

		Cursor cursor = db
				.query(TABLE_NAME, null, null, null, null, null, null);

		while (cursor.moveToNext()) {

			shopid = cursor.getInt(cursor.getColumnIndex("shopid"));
			shopids += shopid;
			// Adds the separator after every row except the last. Ids 3, 7 and 9 give "3|7|9", one
			// row gives "3", and an empty table gives "".
			if (cursor.getCount() != 1) {
				if ((cursor.getPosition() + 1) != cursor.getCount()) {
					shopids += "|";
				}
			}
		}
		cursor.close();
		db.close();

		return shopids;
	}

}
