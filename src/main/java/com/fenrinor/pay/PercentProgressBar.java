package com.fenrinor.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// the progress bar shown over the pay page while it loads
class PercentProgressBar extends ProgressBar {

	PercentProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
