package com.alrano.ordermeal.model.result;

/**
 * The sign of id carries the outcome, see the note below.
 */
public class CollectionShopResult {
	public int id;
//	id 操作结果 （>0:成功，<0:不成功，0:已经登陆>
}
