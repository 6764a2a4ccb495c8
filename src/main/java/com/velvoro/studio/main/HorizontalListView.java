package com.velvoro.studio.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The palette's horizontally scrolling list of library colours, inflated from layout palette.
 * The platform's Gallery already scrolls an adapter's items sideways and reports taps and long
 * presses to the item listeners.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
