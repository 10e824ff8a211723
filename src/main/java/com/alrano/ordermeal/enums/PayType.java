/*
 * Maps the payment codes 0, 1 and 2 to constants and back, with getValue giving each constant's
 * code.
 */
package com.alrano.ordermeal.enums;

public enum PayType {
	OrderPay(0),
	VipOpen(1),
	VipRenew(2);

	private int value = 0;

	private PayType(int value) 
	{
	  	this.value = value;
	}

	public static PayType getType(int value) {
		 
		// Codes outside 0 to 2 hit the default branch and keep this starting value, so getType(7)
		// returns OrderPay rather than failing.
		PayType type = OrderPay;
	 
		switch(value)
		{
			case 0:
				type = OrderPay;
				break;
				
			case 1:
				type = VipOpen;
				break;
				
			case 2:
				type = VipRenew;
				break;
				
			default:
				break;
		}
		return type;
	}

	public int getValue() {
		return this.value;
	}
}
