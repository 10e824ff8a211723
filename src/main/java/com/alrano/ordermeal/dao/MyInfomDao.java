/*
 * Manages saved personal addresses in om_addrs. It adds rows whose address text is new, lists rows
 * by state, deletes by id and overwrites a row by id. getInstance must run first; it creates the
 * shared DAO and the static DatabaseHelper from the first Context given. getAddressList copies
 * each row's integer id into its Address, which is what deleteAddressById and updateInFom later
 * use to target the same row. Neither the add nor the update method writes the state column.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.Address;

import java.util.ArrayList;

/**
 * 我的资料访问类
 */
public class MyInfomDao {

	private static MyInfomDao dao;
	private static DatabaseHelper dh;
	private final String TABLE_NAME="om_addrs";
	private MyInfomDao() {
	}
	/**
	 * 返回一个DAO
	 */
	public static MyInfomDao getInstance(Context context){
		if (dao == null) {
			dao= new MyInfomDao();
		}
		if(dh==null){
			dh=new DatabaseHelper(context);
		}
		return dao; 
	}
	
	/**
	 * 地址不存在时插入新记录
	 */
	public boolean addNewMyInfomAddress(Address address){
		boolean addbool=false;
		if(address!=null){
			SQLiteDatabase db=dh.getWritableDatabase();
			Cursor cursor= db.query(TABLE_NAME,new String[]{"address"},null,null,null,null, null);
			while(cursor.moveToNext()){
				String address2=cursor.getString(cursor.getColumnIndex("address"));
				// Stored NULL addresses are skipped. An exact text match returns false and leaves
				// the existing row untouched, unlike the mailing DAO, which overwrites it.
				if(address2!=null&&address2.equals(address.getAddrs())){
					return addbool;
				}
			}
			db.beginTransaction();			
			ContentValues values=new ContentValues(); 
			 values.put("address", address.getAddrs()); 
			 values.put("name", address.getName()); 
			 values.put("phone", address.getPhone()); 
			 values.put("sex", address.getSex());
			 values.put("cityId", address.getCityId());
			 values.put("longit", address.getLongit());
			 values.put("latit", address.getLatit());
			long rowId=db.insert(TABLE_NAME, null, values);
			
			// insert returns -1 on failure, so only a positive row id reports success.
			if(rowId>0){
				addbool=true;
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return addbool;
	}

	/**
	 * 【自定义方法】
	 */
	public ArrayList<Address> getAddressList(int states){
		
		ArrayList<Address> list=new ArrayList<Address>();
		SQLiteDatabase db=dh.getWritableDatabase();
		// The int is passed as a string argument to "state= ?". For example, states 1 selects only
		// rows whose state equals 1.
		Cursor  cursor=db.query(TABLE_NAME, new String []{"id","longit","latit","address","state","cityId","name","phone","sex"}, "state= ?", new String[]{states+ ""},
				null, null, null);
		
		while(cursor.moveToNext()){
			Address address=new Address();
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String addrs=cursor.getString(cursor.getColumnIndex("address"));
			String name=cursor.getString(cursor.getColumnIndex("name"));
			String phone=cursor.getString(cursor.getColumnIndex("phone"));
			// Coordinates are read as text and handed to Address as strings, matching the getters
			// the add and update methods write from.
			String longit=cursor.getString(cursor.getColumnIndex("longit"));
			String latit=cursor.getString(cursor.getColumnIndex("latit"));
			int sex=cursor.getInt(cursor.getColumnIndex("sex"));
			int cityId = cursor.getInt(cursor.getColumnIndex("cityId"));

			address.setId(id);
			address.setAddrs(addrs);
			address.setName(name);
			address.setPhone(phone);
			address.setLongit(longit);
			address.setLatit(latit);
			address.setSex(sex);
			address.setCityId(cityId);
			
			list.add(address);
		}
		cursor.close();
		db.close();
		
		System.out.println("list size====================>:"+list.size());
		
		return list;
		
	}
	
	/**
	 * 【自定义方法】
	 */
	public boolean deleteAddressById(int id) {
		boolean result=false;
		// An id of 0 is treated as "no row": the database is not touched and the result is false.
		// Otherwise the result is true only when at least one row was removed.
		if(id!=0){
			SQLiteDatabase db=dh.getWritableDatabase();
			int row=db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
			if(row>0){
				result=true;
			}
		}
		 
		return result;
	}
	
	/**
	 * 【自定义方法】
	 */
	public void updateInFom(Address addres) {
		SQLiteDatabase db=dh.getWritableDatabase();
		ContentValues values=new ContentValues(); 
		 values.put("address", addres.getAddrs()); 
		 values.put("name", addres.getName()); 
		 values.put("phone", addres.getPhone()); 
		 values.put("sex", addres.getSex());
		 values.put("cityId", addres.getCityId());
		 values.put("longit", addres.getLongit()); 
		 values.put("latit", addres.getLatit()); 
		// Overwrites the seven data columns of the row whose id matches, leaving id and state
		// unchanged. The method returns nothing, so the caller is not told whether a row matched.
		int row=db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(addres.getId())});
		db.close();
	}

}
