/*
 * Supplies an icon resource id for each index, plus the item count.
 */
package com.alrano.ordermeal.adapter;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
