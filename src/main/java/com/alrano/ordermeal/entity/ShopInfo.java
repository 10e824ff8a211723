package com.alrano.ordermeal.entity;

/**
 * Return type of SelectShopInfo.ShopInfoFromList, which always returns null; nothing reads it.
 */
public class ShopInfo {
}
