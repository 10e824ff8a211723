package com.alrano.ordermeal.model;

import java.io.Serializable;

/**
 * Address record; Serializable so it can travel in an Intent or Bundle, and Cloneable for the
 * shallow copy in clone().
 */
public class AddressItem implements Serializable, Cloneable{
	public String 	address;                                  
	public int 		cityid;                                       
	public int      id;                                       
	public int      latit;                                    
	public int      longit;                                   
	public int      move;                                     
	public String   name;                                     
	public String   phone;                                    
	public String   sex;                                      
	public int  	select; 
	public String remark;

    /**
     * Overwrites this object's fields with those of the argument; a null argument leaves every
     * field as it was.
     */
    public void copy(AddressItem addressItem) {
        if(addressItem != null){
            this.address = addressItem.address;
            this.cityid = addressItem.cityid;
            this.id =  addressItem.id;
            this.latit = addressItem.latit;
            this.longit = addressItem.longit;
            this.move = addressItem.move;
            this.name = addressItem.name;
            this.phone = addressItem.phone;
            this.sex = addressItem.sex;
            this.select= addressItem.select;
        }
    }

    /**
     * Field-by-field shallow copy; the copy shares the same String instances, which cannot be
     * changed in place.
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

    /**
     * The form stored in preferences ("addres", "Status_i") and read back by StartActivity.loadArray
     * and ShopActivity, which turn the brackets into braces and parse it with org.json. Values are
     * unquoted, so a value holding a space, comma or bracket does not read back.
     */
    @Override
    public String toString() {
        return "[id=" + id + ", longit=" + longit + ", latit=" + latit
                + ", address=" + address + ", name=" + name + ", sex=" + sex
                + ", phone=" + phone + ", cityid=" + cityid + ", select=" + select + "]";
    }
}
