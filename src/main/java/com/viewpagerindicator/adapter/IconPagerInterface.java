/*
 * Contract for supplying a drawable icon for each page position.
 */
package com.viewpagerindicator.adapter;

import android.graphics.drawable.Drawable;

public interface IconPagerInterface {
	public abstract Drawable getIcon(int position);
}
