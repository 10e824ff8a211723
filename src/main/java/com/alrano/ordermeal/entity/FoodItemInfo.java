/*
 * Holds one dish's data as public fields, and treats two dishes as equal exactly when their
 * itemName values match, so hash-based sets and maps merge entries with the same name even when
 * their itemId, price or count differ.
 */
package com.alrano.ordermeal.entity;

import java.io.Serializable;

public class FoodItemInfo implements Serializable {
	public int typeid;// 菜品类别ID
	public String typename;// 菜品类别名称
	public int itemId;// 菜品ID
	public String itemName;// 菜品名称
	public int itemCount;// 数量
	public int itemPrice;// 价格
	public String smallpic;// 小图地址
	public String bigpic;// 大图地址
	public int isSoldOut;// 是否售罄
	public double sale;// 优惠
	public String menuremark;// 备注
	public int sortId;
	public int section;
	public int ismarket;
	public int bowl;//是否需要餐盒，0=不需要 1=需要
	public int bowlPrice;//餐盒费
	public int isricetype;//是否需要选择餐型
	
	/**
	 * 判断两个对象是否相等 重写equals方法
	 */
	@Override
	public boolean equals(Object obj){
	    //先判断对比的对象是不是FoodItemInfo的实例
		boolean result=false;
	    if(obj instanceof FoodItemInfo){
	        //判断两个对象是否同一个指向
	        if (obj==this){
	            result= true;
	        }
	        else  if (this.itemName == ((FoodItemInfo) obj).itemName
	                || (this.itemName != null && this.itemName.equals(((FoodItemInfo) obj).itemName))){ //判断元素值是否相等
	            result=true;
	        }
	    }
	    return result;
	}

	@Override
	public int hashCode(){
		// Uses the same name-only rule as equals, with 0 for a null name, so equal objects get the
		// same hash.
		return itemName == null ? 0 : itemName.hashCode();
	}
}
