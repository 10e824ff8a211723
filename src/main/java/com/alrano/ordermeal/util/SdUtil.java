/*
 * Helpers for external storage: they check whether it is mounted, build File objects only when it
 * is, and write a Bitmap as a full-quality JPEG into a named folder under the storage root. The
 * two save methods run identical steps and differ only in returning the full path or just the file
 * name.
 */
package com.alrano.ordermeal.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdUtil {
	
	/**
	 * 获取SD卡的存储状态(可用，不可用)
	 * @return
	 */
	public static boolean getStatusSD(){
		boolean statusSD = false ;
		// True only when the state string equals MEDIA_MOUNTED; any other state, including
		// read-only, gives false.
		statusSD = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ;
		return statusSD ;
	}
	/**
	 *  根据路径，获取手机文件
	 * @param path  SD卡的路径
	 * @return
	 */
	public static File getFileByString(String path){
		// Returns null instead of a File when storage is not mounted, so callers must check for
		// null.
		File file = null ;
		if (getStatusSD()) {
			file = new File(path) ;
		}
		return file ;
	}
	/**
	 *  根据路径，获取手机文件
	 * @param FilePath  SD卡下的相对路径
	 * @return
	 */
	public static File getFile(String FilePath){
		// The root path is joined directly to the argument with no separator added, so the
		// argument should start with one, e.g. "/a.jpg" gives "<root>/a.jpg".
		FilePath = Environment.getExternalStorageDirectory() + FilePath ;
		File file = null ;
		if (getStatusSD()) {
			file = new File(FilePath) ;
		}
		
		return file ;
	}
	/**
	 * 将Bitmap 保存到SD卡
	 * @param bp		要保存的位图
	 * @param packages 	保存目录名
	 * @return 返回保存之后得SD卡路径
	 */
	public static String  createFile(Bitmap bp , String packages)  {
		// A null bitmap returns null before any folder is created.
		if(bp==null)
			return null;
		String  _path = null ;
		String sign_dir = Environment.getExternalStorageDirectory()
				+ File.separator +  packages + File.separator;
		File mDirFile = new File(sign_dir);
		// mkdirs also creates any missing parent folders of the target directory.
		if (!mDirFile.exists()) {
			mDirFile.mkdirs();
		}

		// The name is the current time in milliseconds, so two saves into the same folder within
		// one millisecond get the same name.
		_path = sign_dir + System.currentTimeMillis() + ".jpg";
		
		ByteArrayOutputStream baos = null ;
		try {
			baos = new ByteArrayOutputStream()  ;
			// Quality 100 is the highest JPEG setting; the whole image is encoded into memory
			// before any file is opened.
			bp.compress(Bitmap.CompressFormat.JPEG, 100, baos) ;
			byte[] datas = baos.toByteArray() ;
			if (datas != null) {
				FileOutputStream fos = new FileOutputStream(new File(_path)) ;
				fos.write(datas) ;
			}
		} catch (IOException e) {
			// After an I/O failure the computed path is still returned, though the file may be
			// missing or incomplete.
			e.printStackTrace() ;
		}finally {
			if (baos != null) {
				try {
					baos.close() ;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return _path ;
	} 
	/**
	 * 将Bitmap 保存到SD卡
	 * @param bp		要保存的位图
	 * @param packages 	保存目录名
	 * @return 返回保存之后的文件名
	 */
	public static String  createFileName(Bitmap bp , String packages)  {
		if(bp==null)
			return null;
		String name = null;
		String  _path = null ;
		String sign_dir = Environment.getExternalStorageDirectory()
				+ File.separator +  packages + File.separator;
		File mDirFile = new File(sign_dir);
		if (!mDirFile.exists()) {
			mDirFile.mkdirs();
		}

		// Same naming as createFile, but only the bare name such as "<millis>.jpg" is returned, so
		// callers rebuild the folder path themselves.
		name = System.currentTimeMillis() + ".jpg";
		_path = sign_dir + name;
		
		ByteArrayOutputStream baos = null ;
		try {
			baos = new ByteArrayOutputStream()  ;
			bp.compress(Bitmap.CompressFormat.JPEG, 100, baos) ;
			byte[] datas = baos.toByteArray() ;
			if (datas != null) {
				FileOutputStream fos = new FileOutputStream(new File(_path)) ;
				fos.write(datas) ;
			}
		} catch (IOException e) {
			e.printStackTrace() ;
		}finally {
			if (baos != null) {
				try {
					baos.close() ;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return name ;
	} 
}
