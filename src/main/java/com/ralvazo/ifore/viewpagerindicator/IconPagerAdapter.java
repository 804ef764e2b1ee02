package com.ralvazo.ifore.viewpagerindicator;

/**
 * An extension of PagerAdapter in the ViewPager library that links an icon to
 * each page of the pager.
 */
public interface IconPagerAdapter {

	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
