/*
 * Holds a delivery address and contact, int coordinates, region and distance markers, cost and
 * city, plus a list of parcelable OrderFoodItem id and count pairs.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.OrderFoodItem;

import java.util.ArrayList;

public class MoreOrderResult {

    public int state;
    public int addrid;
    public String address;
    public String name;
    public String mobile;
    public int lng;
    public int lat;
    public int inRegion;
    public int distance;
    public int cost;
    public int cityid;
    public ArrayList<OrderFoodItem> itemList;

}
