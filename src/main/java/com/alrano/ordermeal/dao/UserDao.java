/*
 * Stores login accounts in om_user so the login screen can offer remembered users. Both public
 * methods are static and build their own DatabaseHelper from the given Context, so they do not
 * depend on getInstance or on the shared dh field. addNewUser reads every stored user through
 * getUser and inserts only when the list holds no User equal to the new one.
 */
package com.alrano.ordermeal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrano.ordermeal.entity.User;

import java.util.ArrayList;
import java.util.Iterator;

public class UserDao {
	private static final String USER_TABLE = "om_user";
	private static UserDao dao;
	private static DatabaseHelper dh;

	/**
	 * 返回DAO
	 */
	public static UserDao getInstance(Context context) {
		if (dao == null) {
			dao = new UserDao();
		}
		if (dh == null) {
			dh = new DatabaseHelper(context);
		}
		return dao;
	}

	/**
	 * 获取一个UserList [主要提供登录界面的记住用户使用]
	 */
	public static ArrayList<User> getUser(Context context) {
		ArrayList<User> list = new ArrayList<User>();
		DatabaseHelper dh = new DatabaseHelper(context);
		SQLiteDatabase db = dh.getWritableDatabase();
		Cursor c = db
				.query(USER_TABLE, new String[] { "id,username,password,laststatus" }, null, null, null, null, null);
		while (c.moveToNext()) {
			User user = new User();
			user.setId(c.getInt(c.getColumnIndex("id")));
			user.setUserName(c.getString(c.getColumnIndex("username")));
			user.setPassWord(c.getString(c.getColumnIndex("password")));
			user.setStatus(c.getInt(c.getColumnIndex("laststatus")));
			list.add(user);
		}
		c.close();
		return list;
	}

	/**
	 * 添加新用户
	 * 
	 * @param newUser
	 */
	public static User addNewUser(User newUser, Context context, int statusnaw) {
		User saveUser = null;
		ArrayList<User> userList = UserDao.getUser(context);
		// contains and the loop below both rely on User.equals, so User decides which fields make
		// two users equal. On a match the stored user is returned, carrying the database id and
		// status.
		if (userList.contains(newUser)) {
			Iterator<User> iterator = userList.iterator();
			while (iterator.hasNext()) {
				User user = iterator.next();
				if (newUser.equals(user)) {
					saveUser = user;
					return saveUser;
				}
			}
			return saveUser;
		}
		DatabaseHelper dh = new DatabaseHelper(context);
		SQLiteDatabase db = dh.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", newUser.getUserName());
		cv.put("password", newUser.getPassWord());
		// statusnaw is stored as laststatus.
		cv.put("laststatus", statusnaw);
		long rowid = db.insert(USER_TABLE, null, cv);
		// On success the argument object itself is returned, without the new row id. On failure
		// the result is null.
		if (rowid > 0) {
			saveUser = newUser;
		}
		return saveUser;
	}

}
