/*
 * Records order ids with a time string in om_roder and reads them back, either as maps or as
 * MyOrder objects. getInstance must be called first so the static DatabaseHelper exists.
 * addNewOrderAddress skips ids that are already stored. deleteOrderid matches on the time value
 * rather than the id, so every row sharing that time is removed. getOrderOrderList reads
 * productname, arrivetime and ordertype, which this class never writes, so their values come only
 * from what the table already holds.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.MyOrder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单访问类
 */
public class OrderDao {

	private static OrderDao dao;
	private static DatabaseHelper dh;
	private final String TABLE_NAME="om_roder";
	private OrderDao() {
	}
	/**
	 * 返回一个DAO
	 */
	public static OrderDao getInstance(Context context){
		if (dao == null) {
			dao= new OrderDao();
		}
		if(dh==null){
			dh=new DatabaseHelper(context);
		}
		return dao; 
	}
	
	/**
	 * 订单号不存在时插入新记录
	 */
	public boolean addNewOrderAddress(String orderid,String othertime){
		boolean addbool=false;
		// orderid must be non-null because length() is called on it. An empty id returns false
		// without touching the database.
		if(orderid.length()!=0){ 
			SQLiteDatabase db=dh.getWritableDatabase();
			Cursor cursor= db.query(TABLE_NAME,new String[]{"orderid"},null,null,null,null, null);
			while(cursor.moveToNext()){
				String orderid1=cursor.getString(cursor.getColumnIndex("orderid"));
				// Exact match on the stored id. A duplicate returns false and inserts nothing.
				if(orderid1.equals(orderid)){
					return addbool;
				}
			} 
			db.beginTransaction();			
			ContentValues values=new ContentValues(); 
			 values.put("orderid", orderid); 
			 values.put("time", othertime); 
			long rowId=db.insert(TABLE_NAME, null, values);
			
			// Only a positive row id counts as inserted, since insert returns -1 on failure.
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
	 * Returns one map per row with the keys orderid and time, both strings. An empty table gives
	 * an empty list.
	 */
	public ArrayList<HashMap<String,Object>> getaddOrderList(){
		 
		
		ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
		
		SQLiteDatabase db=dh.getWritableDatabase();
		
		Cursor  cursor=db.query(TABLE_NAME, null, null,
				null, null, null, null);
		
		while(cursor.moveToNext()){ 
			 
			String orderid=cursor.getString(cursor.getColumnIndex("orderid"));
			
			String time=cursor.getString(cursor.getColumnIndex("time"));
			 
			 HashMap<String,Object> m=new HashMap<String, Object>();
			m.put("orderid", orderid);
			m.put("time", time);
			list.add(m);
		} 
		cursor.close();
		db.close();
		
		System.out.println("list size====================>:"+list.size());
		
		return list;
		
	}
	/**
	 * 【自定义方法】
	 */
	public boolean deleteOrderid(String time) {
		boolean result=false;
		// time must be non-null, and an empty string is ignored. The result is true when at least
		// one row with that time was deleted.
		if(!time.equals("")){
			SQLiteDatabase db=dh.getWritableDatabase();
			int row=db.delete(TABLE_NAME, "time=?", new String[]{String.valueOf(time)});
			if(row>0){
				result=true;
			}
		}
		 
		return result;
	}
	/**
	 * 【自定义方法】
	 */
	public ArrayList<MyOrder> getOrderOrderList() {
		 
		
		ArrayList<MyOrder> list=new ArrayList<MyOrder>();
		
		SQLiteDatabase db=dh.getWritableDatabase();
		
		Cursor  cursor=db.query(TABLE_NAME, null, null,
				null, null, null, null);
		
		while(cursor.moveToNext()){ 
			 
			String orderid=cursor.getString(cursor.getColumnIndex("orderid"));
			
			String productname=cursor.getString(cursor.getColumnIndex("productname"));

			String arrivetime=cursor.getString(cursor.getColumnIndex("arrivetime"));
			int ordertype=cursor.getInt(cursor.getColumnIndex("ordertype"));

			MyOrder order=new MyOrder();
			order.setOrderId(orderid);
			order.setSupname(productname);
			// substring(5) drops the first five characters, so a value shaped like yyyy-MM-dd
			// HH:mm:ss becomes MM-dd HH:mm:ss. A non-null value must therefore be at least five
			// characters long.
			if(arrivetime!=null){
				arrivetime=arrivetime.substring(5, arrivetime.length());
			}
			order.setLimit(arrivetime);
			order.setUsertyp(ordertype);
			// Every order built here gets the same fixed type label, whatever ordertype holds.
			order.setUsertypecn("跑腿");
			 
			list.add(order);
		} 
		cursor.close();
		db.close();
		
		System.out.println("list size====================>:"+list.size());
		
		return list;
	}
}
