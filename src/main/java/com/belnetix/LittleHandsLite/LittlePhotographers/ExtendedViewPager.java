/*
 * A ViewPager with nothing added: both constructors pass straight through, and the AttributeSet
 * one lets layout XML inflate it.
 */
package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The viewer's pager, named by layout activity_viewpager. */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
