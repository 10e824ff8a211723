/*
 * Pairs an int city code with an int vipPrice and has no behavior.
 */
package com.alrano.ordermeal.model;

public class CityPrice {
    public int cityCode;
    public int vipPrice;
}
