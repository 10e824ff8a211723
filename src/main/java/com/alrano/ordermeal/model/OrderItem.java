/*
 * Serializable summary of one order with no logic: order and supplier ids, supplier name, time
 * strings, an int total, and int codes for status, close, pay status, pay way and user type.
 */
package com.alrano.ordermeal.model;

import java.io.Serializable;

public class OrderItem implements Serializable{
	public int status;                                        
	public int close;                                         
	public int paystatus;
	public int payway;
	public int total;                                          
	public String orderid;                                    
	public String ordertime;                                  
	public int supid; 
	public int usertype;
	public String requesttm;
    public String supname;                                    
	public String statuscn;       
	public String mealtm;                           
}
