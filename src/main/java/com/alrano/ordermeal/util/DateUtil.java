/*
 * Date helpers built on SimpleDateFormat and Calendar: formatting and parsing with caller-supplied
 * patterns, comparing two date strings, and counting whole days between them. Each call creates
 * its own formatter, so no formatter is shared between calls.
 */
package com.alrano.ordermeal.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtil {
	
	public static String  GetNowDate(String format){
		//设置时间显示格式
	    SimpleDateFormat mFormatter = new SimpleDateFormat(format);
	    //获取当前时间
	    Date curDate = new Date(System.currentTimeMillis());
	    //将时间格式化为指定格式
	    String mDateTime=mFormatter.format(curDate); 
	    return mDateTime;
	}
	
	public static String GetNowWeek() {
		Date curDate = new Date(System.currentTimeMillis());
		String mWeek = null;   
		Calendar c = Calendar.getInstance();    
		c.setTime(curDate);    
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and each value is mapped to its
		// Chinese label.
		int week = c.get(Calendar.DAY_OF_WEEK);   
		switch(week){   
		case 1:    
		mWeek="周日";   
		break;   
		case 2:    
		mWeek="周一";   
		break;   
		case 3:    
		mWeek="周二";   
		break;   
		case 4:    
		mWeek="周三";   
		break;   
		case 5:    
		mWeek="周四";   
		break;   
		case 6:    
		mWeek="周五";   
		break;   
		case 7:    
		mWeek="周六";   
		break;   
		}
		return mWeek;
	}
	
	/**
	 * 描述：将字符串转成时间
	 * @param dateString 日期字符
	 * @param formatString 时间格式
	 * @return
	 */
	public static Date stringToDate(String dateString, String formatString) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		try {
			// If parsing fails, the new Date() created above is returned, which means the current
			// time stands in for bad input.
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 描述：将时间转成字符串
	 * @param date 时间
	 * @param formatString 时间格式
	 * @return
	 */
	public static String dateToString(Date date, String formatString) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		String dateString = sdf.format(date);
		return dateString;
	}
	
	/**
	 * 描述：根据新格式输出字符串(date->dateToString)
	 * @param date
	 * @param oldFormat
	 * @param newFormat 新格式
	 * @return
	 */
	public static String StringToFormat(String date, String oldFormat, String newFormat) {
		// Unparseable input comes back as the current time written in newFormat, because of
		// stringToDate's fallback.
		Date Date = stringToDate(date,oldFormat);
		return dateToString(Date , newFormat);
	}
	
	/**
	 * 描述：日期比较大小，返回  0(等于) 1(最近时间因date1较近)   -1(最近时间因date2较近) 
	 * @param DATE1
	 * @param DATE2
	 * @param format 时间格式
	 * @return
	 */
	public static int compare_dateY(String DATE1, String DATE2, String format) {
		DateFormat df = new SimpleDateFormat(format);
		// The result stays 0 for equal dates and also when either string fails to parse; 1 means
		// DATE1 is later and -1 means it is earlier.
		int i = 0;
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}
	
	/** 
     * 时间相差天数 
     * @param startTime 字符串日期
     * @param endTime 字符串日期
     * @param format 日期格式
     * @return 
     */  
    public static long compareDate(String endTime, String startTime, String format) {  
        // 86,400,000 ms per day, which still fits in an int before being widened.
        long nd = 1000 * 24 * 60 * 60;
        long diff = 0;
        long day =0;
        SimpleDateFormat sd = new SimpleDateFormat(format);
        try {
		    diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
		    // Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1;
		    // a parse failure leaves 0.
		    day = diff / nd;
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return day;  
    }  
	
}
