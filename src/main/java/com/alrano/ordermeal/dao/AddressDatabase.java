/*
 * Opens the alrano_address_db SQLite file and, on first open, creates its only table, om_addrs,
 * which AddressDao reads and writes.
 */
package com.alrano.ordermeal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AddressDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "alrano_address_db";
	private static final int DB_VERSION = 1;
	// 常用地址表
	private String ADDRESS_TABLE_NAME = "om_addrs";

	public AddressDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Column names must match those AddressDao queries. accounts ties each row to one user
		// account, and id is assigned automatically.
		String addrs = "CREATE TABLE IF NOT EXISTS "
				+ ADDRESS_TABLE_NAME
				+ " (id integer primary key autoincrement,address TEXT,accounts text,name TEXT,sex TEXT,phone TEXT,longit TEXT, latit TEXT,cityId TEXT,state integer);";
		db.execSQL(addrs);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
