/*
 * Persists and reads rows of the SQLite table om_legwork through one lazily created instance that
 * shares a single static DatabaseHelper. addNewLegworkAddress writes one LegWork as a row, storing
 * order type "3" and a null payment password. getaddLegWorkList rebuilds a full LegWork from every
 * row, while getLegWorkOrderList maps the same rows to a short MyOrder summary for a history list.
 * The read methods close their cursor and the database before returning.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.LegWork;
import com.alrano.ordermeal.entity.MyOrder;

import java.util.ArrayList;

public class LegworkDao {
	/**
	 * Created from whichever Context reaches getInstance first; Contexts passed on later calls are
	 * ignored.
	 */
	private static DatabaseHelper dbHelper;
	private static LegworkDao dao;
	private final String TABLE_NAME = "om_legwork";
	
	private LegworkDao() {
	}

	/**
	 * The first call creates both the instance and the helper; every later call returns the same
	 * instance.
	 */
	public static LegworkDao getInstance(Context context) {
		if (dao == null) {
			dao = new LegworkDao();
		}
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		}
		return dao;
	}

	public boolean addNewLegworkAddress(LegWork entity) {
		boolean flag = false;
		if (entity != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Scans every stored row and rejects the new entity when any row's productname equals
			// the entity's frmaddress, returning false before anything is written.
			Cursor cursor = db.query(TABLE_NAME, new String[] { "productname" },
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				String st = cursor.getString(cursor.getColumnIndex("productname"));
				if (st.equals(entity.getFrmaddress())) {
					return false;
				}
			}
			// The single insert runs inside a transaction that is marked successful and ended
			// right after, so it commits whether or not the insert itself succeeded.
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("orderid", entity.getOrderid());
			cv.put("account", entity.getAccount());
			cv.put("indexs", entity.getIndex());
			cv.put("source", entity.getSource());
			cv.put("version", entity.getVersion());
			cv.put("frmname", entity.getFrmname());
			cv.put("frmtel", entity.getFrmtel());
			cv.put("frmaddress", entity.getFrmaddress());
			cv.put("frmlongit", entity.getFrmlongit());
			cv.put("frmlatit", entity.getFrmlatit());
			cv.put("toname", entity.getToname());
			cv.put("totel", entity.getTotel());
			cv.put("toaddress", entity.getToaddress());
			cv.put("tolongit", entity.getTolongit());
			cv.put("tolatit", entity.getTolatit());
			cv.put("remark", entity.getRemark());
			cv.put("dwbcost", entity.getDwbcost());
			cv.put("productname", entity.getProductname());
			cv.put("arrivetime", entity.getArrivetime());
			cv.put("paytype", entity.getPaytype());
			cv.putNull("paypwd");// 支付密码每次下单时输入，不存本地
			cv.put("quickly", entity.getQuickly());
			// Stored as the string "3"; the read methods fetch it with getInt, so it comes back as
			// the integer 3.
			cv.put("ordertype", "3");
			// insert returns the new row id, or -1 on failure, so only a positive id counts as
			// success.
			if (db.insert(TABLE_NAME, null, cv) > 0) {
				// 插入成功
				flag = true;
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		// False for a null entity, a matching row found by the scan, or a failed insert.
		return flag;
	}
	/*获取历史订单列表*/
	public ArrayList<LegWork> getaddLegWorkList() {
		// Takes every row of the table, with no filter or sort, in the order SQLite returns them.
		ArrayList<LegWork> list = new ArrayList<LegWork>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null,
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			String orderid = cursor.getString(cursor
					.getColumnIndex("orderid"));
			String account = cursor.getString(cursor
					.getColumnIndex("account"));
			String index = cursor.getString(cursor
					.getColumnIndex("indexs"));
			String source = cursor.getString(cursor
					.getColumnIndex("source"));
			String version = cursor.getString(cursor
					.getColumnIndex("version"));
			String frmname = cursor.getString(cursor
					.getColumnIndex("frmname"));
			String frmtel = cursor.getString(cursor
					.getColumnIndex("frmtel"));
			String frmaddress = cursor.getString(cursor
					.getColumnIndex("frmaddress"));
			// Coordinates, cost, paytype, quickly and ordertype are read as int, unlike the text
			// fields around them.
			int frmlongit = cursor.getInt(cursor
					.getColumnIndex("frmlongit"));
			int frmlatit = cursor.getInt(cursor
					.getColumnIndex("frmlatit"));
			String toname = cursor.getString(cursor
					.getColumnIndex("toname"));
			String totel = cursor.getString(cursor
					.getColumnIndex("totel"));
			String toaddress = cursor.getString(cursor
					.getColumnIndex("toaddress"));
			int tolongit = cursor.getInt(cursor
					.getColumnIndex("tolongit"));
			int tolatit = cursor.getInt(cursor
					.getColumnIndex("tolatit"));
			String remark = cursor.getString(cursor
					.getColumnIndex("remark"));
			int dwbcost = cursor.getInt(cursor
					.getColumnIndex("dwbcost"));
			String productname = cursor.getString(cursor
					.getColumnIndex("productname"));
			String arrivetime = cursor.getString(cursor
					.getColumnIndex("arrivetime"));
			int paytype = cursor.getInt(cursor
					.getColumnIndex("paytype"));
			// Always null for rows written by addNewLegworkAddress, since it stores paypwd as
			// null.
			String paypwd = cursor.getString(cursor
					.getColumnIndex("paypwd"));
			int quickly = cursor.getInt(cursor
					.getColumnIndex("quickly"));
			int ordertype = cursor.getInt(cursor
					.getColumnIndex("ordertype"));
			LegWork entity = new LegWork();
			entity.setOrderid(orderid);
			entity.setAccount(account);
			entity.setIndex(index);
			entity.setSource(source);
			entity.setVersion(version);
			entity.setFrmname(frmname);
			entity.setFrmtel(frmtel);
			entity.setFrmaddress(frmaddress);
			entity.setFrmlongit(frmlongit);
			entity.setFrmlatit(frmlatit);
			entity.setToname(toname);
			entity.setTotel(totel);
			entity.setToaddress(toaddress);
			entity.setTolongit(tolongit);
			entity.setTolatit(tolatit);
			entity.setRemark(remark);
			entity.setDwbcost(dwbcost);
			entity.setProductname(productname);
			entity.setArrivetime(arrivetime);
			entity.setPaytype(paytype);
			entity.setPaypwd(paypwd);
			entity.setQuickly(quickly);
			entity.setOrdertype(ordertype);
			list.add(entity);
		}
		cursor.close();
		db.close();
		// Logs the row count to standard output for debugging.
		System.out.println("list size====================>:" + list.size());
		return list;
	}
	
	
	/*获取历史订单列表*/
	public ArrayList<MyOrder> getLegWorkOrderList() {
		// Reads only orderid, productname, arrivetime and ordertype from each row; productname
		// becomes the MyOrder supplier name.
		ArrayList<MyOrder> list = new ArrayList<MyOrder>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null,
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			String orderid = cursor.getString(cursor
					.getColumnIndex("orderid"));
			String productname = cursor.getString(cursor
					.getColumnIndex("productname"));
			String arrivetime = cursor.getString(cursor
					.getColumnIndex("arrivetime"));
			int ordertype = cursor.getInt(cursor
					.getColumnIndex("ordertype"));
			MyOrder entity = new MyOrder();
			entity.setOrderId(orderid);
			entity.setSupname(productname);
			if (arrivetime != null) {
				// Drops the first five characters, so a ten-character value "abcdefghij" becomes
				// "fghij"; a non-null value needs at least five characters or substring throws.
				arrivetime = arrivetime.substring(5, arrivetime.length());
			}
			entity.setLimit(arrivetime);
			entity.setUsertyp(ordertype);
			// Every row gets the same fixed type label, whatever its ordertype value.
			entity.setUsertypecn("跑腿");
			list.add(entity);
		}
		cursor.close();
		db.close();
		System.out.println("list size====================>:" + list.size());
		return list;
	}

}
