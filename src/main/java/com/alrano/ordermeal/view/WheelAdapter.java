/*
 * Contract for a wheel's data: the item count, a string for each index, and a maximum length.
 */
package com.alrano.ordermeal.view;

public interface WheelAdapter {
    
    int getItemsCount();
    
    String getItem(int index);
    
    int getMaximumLength();
}
