package com.alrano.ordermeal.entity;

/**
 * Type of the ShopingCartAdater constructor argument, which the adapter never reads.
 */
public class MarketSecondConfrrm {
}
