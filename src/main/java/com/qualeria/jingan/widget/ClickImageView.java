/*
 * An ImageView that turns ordinary view clicks into calls on its own no-argument ClickListener,
 * once setClickListener has been called.
 */
package com.qualeria.jingan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 可点击的图片，点击时回调ClickListener
 */
public class ClickImageView extends ImageView {

	private ClickListener mClickListener;

	public interface ClickListener {
		void onClick();
	}

	public ClickImageView(Context context) {
		super(context);
	}

	public ClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at each click, so calling setClickListener again swaps the
				// callback; each call also installs a fresh View.OnClickListener that replaces any
				// set earlier.
				mClickListener.onClick();
			}
		});
	}
}
