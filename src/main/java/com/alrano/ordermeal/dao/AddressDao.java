/*
 * Stores and reads saved delivery addresses in the om_addrs table of the database opened by
 * AddressDatabase, mapping each row to and from an Address entity. Callers get the one shared
 * instance through getInstance, which must run before any other method because it sets the static
 * helper that every query uses. Writes go through addNewAddress, which first scans all stored rows
 * for an exact duplicate, and updateInFom, which rewrites a row by id. Reads return lists filtered
 * by account, or a single match by address text and city.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.Address;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * dbHelper and dao are static, so they are not part of a serialized instance's state.
 */
public class AddressDao implements Serializable {
	private static final long serialVersionUID = -8939199363611591552L;
	/**
	 * Replaced on every getInstance call, so all methods use the helper built from the most recent
	 * Context.
	 */
	private static AddressDatabase dbHelper;
	private static AddressDao dao;
	/**
	 * Must match the table name AddressDatabase creates; every query in this class targets it.
	 */
	private String TABLE_NAME = "om_addrs";

	private AddressDao() {
	}

	/**
	 * Creates the shared instance once but builds a new AddressDatabase on each call, so the
	 * latest context is the one used.
	 */
	public static AddressDao getInstance(Context context, String tableName) {
		if (dao == null) {
			dao = new AddressDao();
		}
		dbHelper = new AddressDatabase(context);
		return dao;
	}

	/**
	 * Returns false when address is null or when a stored row already has the same address text,
	 * city id, phone and name. Otherwise it inserts the address and returns true if insert gives a
	 * positive row id. The duplicate scan reads rows of every account, so an identical address
	 * saved under another account also blocks the insert. The scan compares against the cityId
	 * argument, but the insert stores address.getCityId().
	 */
	public boolean addNewAddress(Address address, int cityId, String accounts) {
		boolean flag = false;
		if (address != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, new String[] { "address",
					"cityId", "phone", "name" }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String dbAdd = cursor.getString(cursor
						.getColumnIndex("address"));
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int cityIds = cursor.getInt(cursor.getColumnIndex("cityId"));
				// Only dbAdd is null-checked; address.getPhone() and getName() are dereferenced
				// directly, so the entity needs a non-null phone and name.
				if (dbAdd != null && dbAdd.equals(address.getAddrs())
						&& cityIds == cityId
						&& address.getPhone().equals(phone)
						&& address.getName().equals(name)) {
					return false;
				}
			}
			// The single insert runs inside a transaction. setTransactionSuccessful before
			// endTransaction commits it even when insert returned -1.
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("accounts", accounts);
			cv.put("address", address.getAddrs());
			cv.put("name", address.getName());
			cv.put("phone", address.getPhone());
			cv.put("sex", address.getSex());
			cv.put("cityId", address.getCityId());
			cv.put("longit", address.getLongit());
			cv.put("latit", address.getLatit());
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
	 * Builds one Address for each row whose accounts column equals the given account, in the order
	 * the query returns them. Returns an empty list when no row matches.
	 */
	public ArrayList<Address> getAddressList(String accounts) {
		ArrayList<Address> list = new ArrayList<Address>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "longit",
				"sex", "latit", "name", "phone", "address", "state", "cityId" },
				"accounts= ?", new String[] { accounts }, null, null, null);
		while (cursor.moveToNext()) {
			Address mailingEntity = new Address();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String addrs = cursor.getString(cursor.getColumnIndex("address"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String longit = cursor.getString(cursor.getColumnIndex("longit"));
			String latit = cursor.getString(cursor.getColumnIndex("latit"));
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			int cityId = cursor.getInt(cursor.getColumnIndex("cityId"));
			mailingEntity.setId(id);
			mailingEntity.setAddrs(addrs);
			mailingEntity.setName(name);
			mailingEntity.setPhone(phone);
			mailingEntity.setLongit(longit);
			mailingEntity.setLatit(latit);
			mailingEntity.setSex(sex);
			mailingEntity.setCityId(cityId);

			list.add(mailingEntity);
		}
		cursor.close();
		db.close();
		System.out.println("list size====================>:" + list.size());
		return list;
	}

	/**
	 * Runs the same account-filtered query and mapping as getAddressList, so for the same account
	 * both return equal lists.
	 */
	public ArrayList<Address> getAllAddressList(String accounts) {
		ArrayList<Address> list = new ArrayList<Address>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "longit",
				"sex", "latit", "name", "phone", "address", "state", "cityId" },
				"accounts= ?", new String[] { accounts }, null, null, null);
		while (cursor.moveToNext()) {
			Address mailingEntity = new Address();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String addrs = cursor.getString(cursor.getColumnIndex("address"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String longit = cursor.getString(cursor.getColumnIndex("longit"));
			String latit = cursor.getString(cursor.getColumnIndex("latit"));
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			int cityId = cursor.getInt(cursor.getColumnIndex("cityId"));
			mailingEntity.setId(id);
			mailingEntity.setAddrs(addrs);
			mailingEntity.setName(name);
			mailingEntity.setPhone(phone);
			mailingEntity.setLongit(longit);
			mailingEntity.setLatit(latit);
			mailingEntity.setSex(sex);
			mailingEntity.setCityId(cityId);

			list.add(mailingEntity);
		}
		cursor.close();
		db.close();
		System.out.println("list size====================>:" + list.size());
		return list;
	}

	/**
	 * An id of 0 counts as no id and returns false without opening the database. Otherwise returns
	 * true only if at least one row was deleted.
	 */
	public boolean deleteAddressById(int id) {
		if (id != 0) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int index = db.delete(TABLE_NAME, "id=?",
					new String[] { String.valueOf(id) });
			if (index > 0) {
				// 删除成功
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first row that matches both the address text and the city, or null when none
	 * does. cityId is bound as its decimal string; for example, 12 becomes "12".
	 */
	public Address getAddressByAddrs(String address, int cityId) {
		Address entity = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "longit",
				"sex", "latit", "address", "name", "phone", "state", "cityId" },
				"address= ? and cityId= ? ", new String[] { address, cityId
						+ "" }, null, null, null);
		while (cursor.moveToNext()) {
			entity = new Address();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String longit = cursor.getString(cursor.getColumnIndex("longit"));
			String latit = cursor.getString(cursor.getColumnIndex("latit"));
			String addrs = cursor.getString(cursor.getColumnIndex("address"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			int cityIds = cursor.getInt(cursor.getColumnIndex("cityId"));
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			entity.setId(id);
			entity.setLongit(longit);
			entity.setLatit(latit);
			entity.setCityId(cityIds);
			entity.setAddrs(addrs);
			entity.setPhone(phone);
			entity.setSex(sex);
			entity.setName(name);
			// Stops after the first match, so any further rows with the same address and city are
			// ignored.
			break;
		}
		return entity;
	}

	/**
	 * Overwrites the address, name, phone, sex, city and coordinates of the row whose id equals
	 * addres.getId(); the id itself is not changed. Returns false only if the preliminary scan
	 * finds a stored id string equal to addres.getId(). Otherwise it returns true, including when
	 * addres is null.
	 */
	public boolean updateInFom(Address addres) {

		if (addres != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, new String[] { "id" }, null,
					null, null, null, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				if (id != null && id.equals(addres.getId())) {
					return false;
				}
			}
			ContentValues cv = new ContentValues();
			cv.put("address", addres.getAddrs());
			cv.put("name", addres.getName());
			cv.put("phone", addres.getPhone());
			cv.put("sex", addres.getSex());
			cv.put("cityId", addres.getCityId());
			cv.put("longit", addres.getLongit());
			cv.put("latit", addres.getLatit());

			// The id is bound as text; for example, 5 becomes "5". The count of updated rows is
			// not checked, so the result does not show whether any row matched.
			db.update(TABLE_NAME, cv, "id=?",
					new String[] { addres.getId() + "" });

			db.close();
		}
		return true;
	}

}
