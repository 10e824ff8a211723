/*
 * Builds the delivery time slots a user can pick for today and tomorrow from opening hours, a
 * break period and a preparation time in minutes. getSendTime reads the hours from an order object
 * and getLegWorkSendTime from a four-element string array, but both run the same steps: find the
 * earliest start, round it up to the next quarter hour with getOrderStartTime, then step in
 * 15-minute increments up to closing while skipping the break. All times are "HH:mm" strings
 * compared through compareDate. settime separately returns day labels for choosing a delivery day.
 */
package com.alrano.ordermeal.util;

import android.content.Context;

import com.alrano.ordermeal.entity.OrderConfrrm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeUtil {

	/**
	 * Base for tomorrow's slots when the shop opens at or before this time; it then starts from 45
	 * minutes after it, which is 10:15.
	 */
	private static final String DWB_TIME = "9:30" ;
	/**
	 * 获取当前的时间
	 * @param datePattern 时间格式化组件 , 如 ： yyyy年MM月dd日
	 * @return 指定形式的时间日期，如 ： 2012年12月20日
	 */
	public static String getCurrentTime(String datePattern) {
		// A new formatter is built on each call, using the device's default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern) ;
		long currentTime = System.currentTimeMillis() ;
		return dateFormat.format(new Date(currentTime)) ;
	}

	/**
	 * 计算今天和明天可选的送餐时间
	 * 
	 * @param time
	 *            送餐所需分钟数
	 * @param shop
	 * @return
	 * @throws ParseException
	 */
	public static Map<String, ArrayList<String>> getSendTime(int time,
			OrderConfrrm shop) throws ParseException {
		// The map always has the keys "todaytime" and "aftertime"; with time 0 the loop is
		// skipped, so today holds only the placeholder and tomorrow is empty.
		Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		ArrayList<String> timeList = new ArrayList<String>();
		ArrayList<String> tomorrowTimeList = new ArrayList<String>();

		// The placeholder prompt is always the first entry of today's list, so real slots start at
		// index 1.
		timeList.add("请选择");
		//获取当前时间
		String nowTime = getCurrentTime("HH:mm");
		//计算出来的最初 送餐时间
		String shopStartTime = "";
		if (time != 0) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Calendar c = Calendar.getInstance();
			//获取 休息结束   时间
			String relaxEnd = shop.getBreadkEnd();
			Date reTime = format.parse(relaxEnd);
			// The string comparison orders correctly only when both sides use two-digit hours; if
			// now falls strictly inside the break, preparation time is counted from the break end
			// instead of now.
			if (nowTime.compareTo(shop.getBreadkStart()) > 0
					&& (nowTime.compareTo(shop.getBreadkEnd()) < 0)) {
				c.setTime(reTime);
			} else {
				c.setTime(new Date());
			}
			// Example: break 11:30 to 13:00, time 30, now 11:50 gives 13:30, while now 10:00 gives
			// 10:30; nowTime is then replaced by this ready time, and temp keeps it as the last
			// fallback start.
			c.add(Calendar.MINUTE, time);
			Date date = c.getTime();
			String temp = format.format(date);
			if(date!=null)
				nowTime = new SimpleDateFormat("HH:mm").format(date);

			String startTime = shop.getOpenTime();
			String endTime = shop.getCloseTime();
			String relaxStart = shop.getBreadkStart();
			Date sTime = format.parse(startTime);
			// Parsed only so that a malformed closing time throws ParseException here.
			format.parse(endTime);
			Date rtTime = format.parse(relaxStart);
			
			// Today gets slots only if the ready time is not after closing; otherwise
			// shopStartTime stays empty and only the placeholder is returned.
			if (compareDate(endTime, nowTime, "HH:mm")) {
				// If the ready time is at or before opening, the first slot is 45 minutes after
				// opening, e.g. opening 10:00 gives 10:45.
				if (compareDate(startTime, nowTime, "HH:mm")) {
					c.setTime(sTime);
					c.add(Calendar.MINUTE, 45);
					shopStartTime = format.format(c.getTime());
				} else {
					// Otherwise the first choice is opening plus 45 if still ahead, then break
					// start plus 45 if still ahead and the ready time is at or after break start,
					// else the ready time itself.
					c.setTime(sTime);
					c.add(Calendar.MINUTE, 45);
					String tempShopTime = format.format(c.getTime());
					c.setTime(rtTime);
					c.add(Calendar.MINUTE, 45);
					String shopStartTime_tempval = format.format(c.getTime());
					c.setTime(sTime);
					if (compareDate(tempShopTime, nowTime, "HH:mm")) {
						shopStartTime = tempShopTime;
					}else if(compareDate(shopStartTime_tempval,nowTime,"HH:mm")&&compareDate(nowTime,relaxStart,"HH:mm")){
						shopStartTime=shopStartTime_tempval;
					}else{
						shopStartTime = temp ;
					}
				}

			}

			if (shopStartTime == null || "".equals(shopStartTime)) {

			} else {
				timeList.add(shopStartTime);
				// The raw start is listed first, then its round-up to the next quarter, so 10:45
				// is followed by 11:00 and 13:32 by 13:45.
				String tempStartTime = getOrderStartTime(shopStartTime);
				timeList.add(tempStartTime);
				// Each pass adds 15 minutes and keeps the result only if it is not after closing
				// and not within the break, whose edges count as inside, so slots equal to break
				// start or break end are dropped.
				while (compareDate(endTime, tempStartTime, "HH:mm")) {
					Date dateTemp = format.parse(tempStartTime);
					c.setTime(dateTemp);
					c.add(Calendar.MINUTE, 15);
					// Stops at midnight: 23:50 plus 15 formats as 00:05, which parses earlier than
					// 23:50 and ends the loop.
					if (format.parse(format.format(c.getTime())).before(dateTemp)) break;
					tempStartTime = format.format(c.getTime());
					if(compareDate(endTime, tempStartTime, "HH:mm")){
						if(compareDate(tempStartTime, relaxStart, "HH:mm") && compareDate(relaxEnd, tempStartTime, "HH:mm")){
							
						}else{
							timeList.add(tempStartTime);
						}
					}
				}
			}
			
			// Tomorrow ignores the current and preparation times: the base is the opening time, or
			// 10:15 when opening is at or before 9:30, and the first listed slot is 15 minutes
			// after that base.
			String tomorrowTime = startTime;
			if(compareDate(DWB_TIME, tomorrowTime, "HH:mm")){
				c.setTime(format.parse(DWB_TIME));
				c.add(Calendar.MINUTE, 45);
				tomorrowTime = format.format(c.getTime());
			}
			while (compareDate(endTime, tomorrowTime, "HH:mm")) {
				Date dateTemp = format.parse(tomorrowTime);
				c.setTime(dateTemp);
				c.add(Calendar.MINUTE, 15);
				if (format.parse(format.format(c.getTime())).before(dateTemp)) break;
				tomorrowTime = format.format(c.getTime());
				if(compareDate(endTime, tomorrowTime, "HH:mm")){
					if(compareDate(tomorrowTime, relaxStart, "HH:mm") && compareDate(relaxEnd, tomorrowTime, "HH:mm")){
						
					}else{
						tomorrowTimeList.add(tomorrowTime);
					}
				}
			}
		}

		map.put("todaytime", timeList);
		map.put("aftertime", tomorrowTimeList);
		return map;
	}

	/**
	 * Rounds an "HH:mm" time up to the next quarter hour, moving forward even when already on one:
	 * minutes 0 to 14 give :15, 15 to 29 give :30, 30 to 44 give :45, and 45 to 59 give the next
	 * hour at :00, e.g. 9:50 gives 10:00. The hour is neither padded nor wrapped, so 23:50 gives
	 * 24:00. Null input returns null.
	 */
	private static String getOrderStartTime(String nowTime) {
		String time = null;
		if (nowTime != null) {
			String[] nowTimeArray = nowTime.split(":");
			int minutes = Integer.parseInt(nowTimeArray[1]);
			if (minutes < 15) {
				time = nowTimeArray[0] + ":" + 15;
			} else if (minutes >= 15 && minutes < 30) {
				time = nowTimeArray[0] + ":" + 30;
			} else if(minutes >= 30 && minutes < 45){
				time = nowTimeArray[0] + ":" + 45;
			} else {
				int temp = Integer.parseInt(nowTimeArray[0]) + 1;
				time = temp + ":" + "00";
			}
		}
		return time;
	}

	/**
	 * True when date1 is at or after date2 under the pattern, e.g. ("18:00","17:45") and
	 * ("17:45","17:45") both give true; input that fails to parse is printed and gives false.
	 */
	public static boolean compareDate(String date1, String date2, String format) {
		boolean flag = false;
		DateFormat df = new SimpleDateFormat(format);
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			if (d1.getTime() >= d2.getTime()) {
				flag = true;
			} else if (d1.getTime() < d2.getTime()) {

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Same slot steps as getSendTime, but legwork supplies opening, closing, break start and break
	 * end in that order and must hold at least four entries, and the ready time is always now plus
	 * time with no shift for the break.
	 */
	public static Map<String, ArrayList<String>> getLegWorkSendTime(int time,
			String[] legwork) throws ParseException {
		Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		ArrayList<String> timeList = new ArrayList<String>();
		ArrayList<String> tomorrowTimeList = new ArrayList<String>();

		timeList.add("请选择");
		String nowTime = getCurrentTime("HH:mm");
		String shopStartTime = "";
		if (time != 0) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.MINUTE, time);
			Date date = c.getTime();
			String temp = format.format(date);

			if(date!=null)
				nowTime = new SimpleDateFormat("HH:mm").format(date);

			String startTime = legwork[0];
			String endTime = legwork[1];
			String relaxStart = legwork[2];
			String relaxEnd = legwork[3];
			Date sTime = format.parse(startTime);
			format.parse(endTime);
			Date rtTime = format.parse(relaxStart);
			format.parse(relaxEnd);

			if (compareDate(endTime, nowTime, "HH:mm")) {
				if (compareDate(startTime, nowTime, "HH:mm")) {
					c.setTime(sTime);
					c.add(Calendar.MINUTE, 45);
					shopStartTime = format.format(c.getTime());
				} else {
					c.setTime(sTime);
					c.add(Calendar.MINUTE, 45);
					String tempShopTime = format.format(c.getTime());
					c.setTime(rtTime);
					c.add(Calendar.MINUTE, 45);
					String shopStartTime_tempval = format.format(c.getTime());
					c.setTime(sTime);
					if (compareDate(tempShopTime, nowTime, "HH:mm")) {
						shopStartTime = tempShopTime;
					}else if(compareDate(shopStartTime_tempval,nowTime,"HH:mm")&&compareDate(nowTime,relaxStart,"HH:mm")){
						shopStartTime=shopStartTime_tempval;
					}else{
						shopStartTime = temp ;
					}
				}

			}

			if (shopStartTime == null || "".equals(shopStartTime)) {

			} else {
				timeList.add(shopStartTime);
				String tempStartTime = getOrderStartTime(shopStartTime);
				timeList.add(tempStartTime);
				while (compareDate(endTime, tempStartTime, "HH:mm")) {
					Date dateTemp = format.parse(tempStartTime);
					c.setTime(dateTemp);
					c.add(Calendar.MINUTE, 15);
					if (format.parse(format.format(c.getTime())).before(dateTemp)) break;
					tempStartTime = format.format(c.getTime());
					if(compareDate(endTime, tempStartTime, "HH:mm")){
						if(compareDate(tempStartTime, relaxStart, "HH:mm") && compareDate(relaxEnd, tempStartTime, "HH:mm")){
							
						}else{
							timeList.add(tempStartTime);
						}
					}
				}
			}
			
			String tomorrowTime = startTime;
			if(compareDate(DWB_TIME, tomorrowTime, "HH:mm")){
				c.setTime(format.parse(DWB_TIME));
				c.add(Calendar.MINUTE, 45);
				tomorrowTime = format.format(c.getTime());
			}
			while (compareDate(endTime, tomorrowTime, "HH:mm")) {
				Date dateTemp = format.parse(tomorrowTime);
				c.setTime(dateTemp);
				c.add(Calendar.MINUTE, 15);
				if (format.parse(format.format(c.getTime())).before(dateTemp)) break;
				tomorrowTime = format.format(c.getTime());
				if(compareDate(endTime, tomorrowTime, "HH:mm")){
					if(compareDate(tomorrowTime, relaxStart, "HH:mm") && compareDate(relaxEnd, tomorrowTime, "HH:mm")){
						
					}else{
						tomorrowTimeList.add(tomorrowTime);
					}
				}
			}
		}

		map.put("todaytime", timeList);
		map.put("aftertime", tomorrowTimeList);
		return map;

	}

	/**
	 * Returns day labels "今天", "明天", "后天" for indices from leng up to dateleng minus one.
	 * beforepausedays of -1 gives all three labels; a positive value gives that many labels, with
	 * every index past 1 labelled "后天". Any other value uses the difference pausedays minus
	 * pausingdays: above 2 it returns an empty list, 0 gives today and tomorrow, 1 gives only
	 * tomorrow, and 2 gives none.
	 */
	public static ArrayList<String> settime(Context context, int beforepausedays, int pausedays,int pausingdays) {
		ArrayList<String> sdate_time = new ArrayList<String>();
		int dateleng = 0;
		int leng = 0;
		if (beforepausedays != -1) {
			if (beforepausedays > 0) {
				dateleng = beforepausedays;
			} else {

				if (pausedays - pausingdays > 2) {
					return sdate_time;
				} else {
					dateleng = 2;
					leng =pausedays-pausingdays;
				}

			}

		} else {
			dateleng = 3;
		}
		HashMap<String, Date> dateMap = new HashMap<String, Date>();

		for (int i = leng; i < dateleng; i++) {
			SimpleDateFormat formats = new SimpleDateFormat("MM月dd日");
			SimpleDateFormat time = new SimpleDateFormat("MM-dd");
			Date dd = null;
			try {
				dd = time.parse(time.format(new Date()));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dd);
				calendar.add(Calendar.DATE, i);
				
				formats.format(calendar.getTime());
				dateMap = new HashMap<String, Date>();
				if (i == 0) {
					sdate_time.add("今天");
				} else if (i == 1) {
					sdate_time.add("明天");
				} else {
					sdate_time.add("后天");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return sdate_time;
	}
}
