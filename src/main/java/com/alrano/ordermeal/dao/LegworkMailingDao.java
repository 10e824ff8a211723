/*
 * Stores mailing addresses in the om_mailing table and reads them back as string maps. getInstance
 * must be called before either method. It creates the single DAO and the static DatabaseHelper
 * that both methods open a writable database from, and only the Context of the first call is used.
 * addNewMailingAddress treats the address text as the key: it overwrites name, phone and
 * coordinates when that address already exists and inserts otherwise. getAddressList returns every
 * row under the same five keys that the add method writes.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.LegWork;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收件地址访问类
 */
public class LegworkMailingDao {

	/**
	 * Shared instance returned by getInstance. It is created on the first call and never replaced.
	 */
	private static LegworkMailingDao dao;
	/**
	 * Static, so every caller shares one helper. It is built from whichever Context reaches
	 * getInstance first.
	 */
	private static DatabaseHelper dh;
	private final String TABLE_NAME="om_mailing";
	private LegworkMailingDao() {
	}
	/**
	 * 返回一个DAO
	 */
	public static LegworkMailingDao getInstance(Context context){
		if (dao == null) {
			dao= new LegworkMailingDao();
		}
		if(dh==null){
			dh=new DatabaseHelper(context);
		}
		return dao; 
	}
	
	/**
	 * 地址已存在时更新该记录并返回false，否则插入新记录
	 */
	public boolean addNewMailingAddress(LegWork legwork){
		boolean addbool=false;
		if(legwork!=null){
			SQLiteDatabase db=dh.getWritableDatabase();
			// Reads only the address column of every row; the duplicate check is done in Java
			// rather than with a WHERE clause.
			Cursor cursor= db.query(TABLE_NAME,new String[]{"address"},null,null,null,null, null);			
			while(cursor.moveToNext()){
				String address=cursor.getString(cursor.getColumnIndex("address"));
				// Matching is an exact, case-sensitive String.equals against the sender-side
				// address of the LegWork.
				if(address.equals(legwork.getFrmaddress())){
				
					 ContentValues values2=new ContentValues();
					 values2.put("address", legwork.getFrmaddress()); 
					 values2.put("name", legwork.getFrmname()); 
					 values2.put("phone", legwork.getFrmtel()); 
					 values2.put("longit",legwork.getFrmlongit());
					 values2.put("latit", legwork.getFrmlatit());
					 // Rewrites every row with this address, then returns false. So false means
					 // either "existing row updated" or "null argument", never a failed update.
					 db.update(TABLE_NAME, values2, "address=?", new String[]{String.valueOf(legwork.getFrmaddress())});
					 db.close();
					 return addbool;
				}
			}				
			// The insert is reached only when no stored address matched.
			db.beginTransaction();			
			ContentValues values=new ContentValues(); 

			 values.put("address", legwork.getFrmaddress()); 
			 values.put("name", legwork.getFrmname()); 
			 values.put("phone", legwork.getFrmtel()); 
			 values.put("longit", legwork.getFrmlongit()); 
			 values.put("latit", legwork.getFrmlatit()); 
			long rowId=db.insert(TABLE_NAME, null, values);
			
			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
			// added.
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
	 * Builds one map per row, with no ORDER BY. Every column is read with getString, so
	 * coordinates come back as text, and a NULL column becomes a null map value. An empty table
	 * gives an empty list.
	 */
	public ArrayList<HashMap<String,String>> getAddressList(){
		
		ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
		
		SQLiteDatabase db=dh.getWritableDatabase();
		
		Cursor  cursor=db.query(TABLE_NAME, null, null,
				null, null, null, null);
		
		while(cursor.moveToNext()){
			HashMap<String,String> map=new HashMap<String, String>();
			 
			String addrs=cursor.getString(cursor.getColumnIndex("address"));
			String name=cursor.getString(cursor.getColumnIndex("name"));
			String phone=cursor.getString(cursor.getColumnIndex("phone"));
			String longit=cursor.getString(cursor.getColumnIndex("longit"));
			String latit=cursor.getString(cursor.getColumnIndex("latit"));
			
			map.put("address", addrs);
			map.put("name", name);
			map.put("phone", phone);
			map.put("longit", longit);
			map.put("latit", latit);
			
			list.add(map);
		}
		cursor.close();
		db.close();
		
		System.out.println("list size====================>:"+list.size());
		
		return list;
		
	}



}
