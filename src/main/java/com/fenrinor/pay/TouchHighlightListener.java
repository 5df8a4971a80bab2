/*
 * Touch feedback for a payment-method row. Pressing shows the highlight layout and greys the
 * label; lifting or cancelling hides the highlight and turns the label black again.
 */
package com.fenrinor.pay;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class TouchHighlightListener implements View.OnTouchListener {
	final PayListAdapter adapter;
	
	final LinearLayout highlight;
	final TextView label;
	
    TouchHighlightListener(PayListAdapter adapter, LinearLayout highlight, TextView label) {
		this.adapter = adapter;
		this.highlight = highlight;
		this.label = label;
	}
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            highlight.setVisibility(View.VISIBLE);
            label.setTextColor(Color.LTGRAY);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            highlight.setVisibility(View.INVISIBLE);
            label.setTextColor(Color.BLACK);
            break;
        }
        // Returns false so the touch is not consumed and the row's click listener still receives
        // the tap.
        return false;
	}
}
