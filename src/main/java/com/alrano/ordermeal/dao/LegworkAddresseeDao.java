/*
 * Keeps the om_addressee contact list in the DatabaseHelper database, filled from the receiver
 * fields of LegWork entities. getInstance creates the singleton and its helper once, using the
 * first Context passed, and must be called before the other methods. addNewAddresseeAddress
 * upserts by address text: an existing address has its name, phone and coordinates overwritten,
 * and a new one is inserted. getAddressList returns every row as a map of strings.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.LegWork;

import java.util.ArrayList;
import java.util.HashMap;

public class LegworkAddresseeDao {
	private static DatabaseHelper dbHelper;
	private static LegworkAddresseeDao dao;
	/**
	 * The same table that DatabaseHelper creates as its addressee table.
	 */
	private final String TABLE_NAME = "om_addressee";
	
	private LegworkAddresseeDao() {
	}

	/**
	 * Unlike AddressDao, the helper is built only once, so Context arguments after the first call
	 * are ignored.
	 */
	public static LegworkAddresseeDao getInstance(Context context) {
		if (dao == null) {
			dao = new LegworkAddresseeDao();
		}
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		}
		return dao;
	}

	/**
	 * Returns true only for a new insert; updating an existing address, or passing a null entity,
	 * returns false. For example, saving address "X" twice inserts it once (true), then updates
	 * that row (false).
	 */
	public boolean addNewAddresseeAddress(LegWork entity) {
		boolean flag = false;
		if (entity != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, new String[]{"address"},
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				String address = cursor.getString(cursor.getColumnIndex("address"));
				// The stored address is dereferenced directly, so a row with a null address throws
				// here. The match is exact string equality.
				if (address.equals(entity.getToaddress())) {
					ContentValues cv = new ContentValues();
					cv.put("address", entity.getToaddress());
					cv.put("name", entity.getToname());
					cv.put("phone", entity.getTotel());
					cv.put("longit", entity.getTolongit());
					cv.put("latit", entity.getTolatit());
					// Updates every row with this address, then closes the database before
					// returning.
					db.update(TABLE_NAME, cv, "address=?", new String[]{String.valueOf(entity.getToaddress())});
					db.close();
					return false;
				}
				
			}
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("address", entity.getToaddress());
			cv.put("name", entity.getToname());
			cv.put("phone", entity.getTotel());
			cv.put("longit", entity.getTolongit());
			cv.put("latit", entity.getTolatit());
			if (db.insert(TABLE_NAME, null, cv) > 0) {
				// 插入成功
				flag = true;
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return flag;
	}

	/**
	 * Queries all columns but keeps only address, name, phone, longit and latit for each row,
	 * keyed by column name. An empty table gives an empty list.
	 */
	public ArrayList<HashMap<String,String>> getAddressList() {
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null,
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			HashMap<String,String> map= new HashMap<String,String>();
			String address = cursor.getString(cursor
					.getColumnIndex("address"));
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			String phone = cursor.getString(cursor
					.getColumnIndex("phone"));
			String longit = cursor.getString(cursor
					.getColumnIndex("longit"));
			String latit = cursor.getString(cursor
					.getColumnIndex("latit"));
			map.put("address", address);
			map.put("name", name);
			map.put("phone", phone);
			map.put("longit", longit);
			map.put("latit", latit);
			list.add(map);
		}
		cursor.close();
		db.close();
		System.out.println("list size====================>:" + list.size());
		return list;
	}

}
