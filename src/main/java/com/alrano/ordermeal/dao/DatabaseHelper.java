/*
 * Opens the alrano_ordermeal_db SQLite file and defines its tables: users, mailing and addressee
 * contact lists, legwork records, collected shops, orders and order reminders. onCreate builds all
 * seven tables on the first open. onUpgrade only adds the reminder table when moving up from
 * version 1. LegworkAddresseeDao uses this helper for the om_addressee table.
 */
package com.alrano.ordermeal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "alrano_ordermeal_db";
	/**
	 * Raising this above 1 runs onUpgrade on existing databases, which then creates the reminder
	 * table.
	 */
	private static final int DB_VERSION = 1;
	// 用户表
	private static final String USER_TABLE_NAME = "om_user";
	// 常用地址表
	private static final String MAILING_TABLE_NAME = "om_mailing";
	private static final String ADDRESSEE_TABLE_NAME = "om_addressee";

	private static final String LEGWORK_TABLE_NAME = "om_legwork";

	private static final String MYCOLLECT_TABLE_NAME = "om_mycollect";
	/**
	 * The stored table name is om_roder, and any query against this table must use that exact
	 * string.
	 */
	private static final String ORDER_TABLE_NAME = "om_roder";
	private static final String ORDER_REMINDER_TABLE_NAME = "om_order_reminder";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String user = "CREATE TABLE IF NOT EXISTS "
				+ USER_TABLE_NAME
				+ " (id integer primary key autoincrement,username TEXT,password TEXT,laststatus TEXT)";
		db.execSQL(user);

		//常用地址表
		String msql = "CREATE TABLE IF NOT EXISTS "
				+ MAILING_TABLE_NAME
				+ " (id integer primary key autoincrement,address TEXT,name TEXT,phone TEXT,longit TEXT, latit TEXT)";
		db.execSQL(msql);
		//通讯录
		String adsql = "CREATE TABLE IF NOT EXISTS "
				+ ADDRESSEE_TABLE_NAME
				+ "(id integer primary key autoincrement,address TEXT,name TEXT,phone TEXT,longit TEXT, latit TEXT)";
		db.execSQL(adsql);


		// Every column in this table is declared TEXT.
		String asql = "CREATE TABLE IF NOT EXISTS "
				+ LEGWORK_TABLE_NAME
				+ " (id integer primary key autoincrement,account TEXT,indexs TEXT,source TEXT,version TEXT,frmname TEXT, frmtel TEXT,frmaddress TEXT,frmlongit TEXT,frmlatit TEXT,toname TEXT,totel TEXT,toaddress TEXT,tolongit TEXT,tolatit TEXT,remark TEXT,dwbcost TEXT,productname TEXT,arrivetime TEXT,paytype TEXT,paypwd TEXT,quickly TEXT,orderid TEXT,ordertype TEXT)";
		db.execSQL(asql);

		//我的收藏
		String mycollent = "CREATE TABLE IF NOT EXISTS "
				+ MYCOLLECT_TABLE_NAME
				+ " (id integer primary key autoincrement,shopid TEXT)";
		db.execSQL(mycollent);

		String myorder = "CREATE TABLE IF NOT EXISTS "
				+ ORDER_TABLE_NAME
				+ " (id integer primary key autoincrement,orderid TEXT,time TEXT)";
		db.execSQL(myorder);

		// This declares orderId, while onUpgrade declares orderid. SQLite column names are
		// case-insensitive, so either name refers to the same column.
		String orderReminder = "CREATE TABLE IF NOT EXISTS "
			+ ORDER_REMINDER_TABLE_NAME
			+ " (id integer primary key autoincrement,orderId TEXT,time TEXT,count integer)";
			db.execSQL(orderReminder);


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when upgrading from version 1. IF NOT EXISTS leaves an existing reminder table
		// untouched, for example one already built by onCreate.
		if((1 == oldVersion) && (newVersion > oldVersion)) {
			String orderReminder = "CREATE TABLE IF NOT EXISTS "
				+ ORDER_REMINDER_TABLE_NAME
				+ " (id integer primary key autoincrement,orderid TEXT,time TEXT,count integer)";
				db.execSQL(orderReminder);
		}
	}
}
