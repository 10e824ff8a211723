/*
 * Carries an item id and a count across Android Parcel boundaries. writeToParcel writes itemid and
 * then number, and CREATOR.createFromParcel reads them back in that same order into a new
 * instance.
 */
package com.alrano.ordermeal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderFoodItem implements Parcelable {
	public int itemid;
	public int number;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
//	把数据写入Parcelable容器中，我们注意写入的顺序与解出的顺序是一至的
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemid);
		dest.writeInt(number);
	}
//	Parcelable 要求的 CREATOR 字段
	public static final Parcelable.Creator<OrderFoodItem> CREATOR = new Creator<OrderFoodItem>() {

		@Override
		public OrderFoodItem[] newArray(int index) {
			// new 对象数组
			return new OrderFoodItem[index];
		}

		@Override
		// 读出对象
		public OrderFoodItem createFromParcel(Parcel source) {
			OrderFoodItem food = new OrderFoodItem();
			// 从对象容器里面去出数据
			food.itemid = source.readInt();
			// Must stay the second read to match the write order, or the count would land in
			// itemid.
			food.number = source.readInt();
			return food;
		}
	};

}
