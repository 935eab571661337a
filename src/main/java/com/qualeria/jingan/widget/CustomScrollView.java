/*
 * A ScrollView subclass that adds no behaviour: both constructors only pass their arguments on to
 * ScrollView.
 */
package com.qualeria.jingan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页使用的ScrollView
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
