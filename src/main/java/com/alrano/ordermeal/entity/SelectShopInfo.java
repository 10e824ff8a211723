/*
 * Pairs a Shop with its FoodTypeInfo list, set directly or through setShopInfo. ShopInfoFromList
 * and SelectShopFromList return null for any row and kind.
 */
package com.alrano.ordermeal.entity;

import java.util.List;

public class SelectShopInfo {
	public Shop shopInfo;
    public List<FoodTypeInfo> foodTypeList;

    public void setShopInfo(Shop shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ShopInfo ShopInfoFromList(Integer row, byte kind){
    		return null;
    }
    public SelectShopInfo SelectShopFromList(Integer row, byte kind){
	return null;
    }
}
