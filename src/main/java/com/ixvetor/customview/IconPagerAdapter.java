/*
 * Contract for a pager adapter that also supplies an icon resource for each page index.
 */
package com.ixvetor.customview;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
