/*
 * Finds RadioButtons anywhere below it and keeps at most one of them checked. Buttons are gathered
 * recursively as views are added and again once inflation finishes. Each button gets one shared
 * change listener, which sends a newly checked button to check. check unchecks the others and
 * tells the listener only when the checked id really changes. The updating flag keeps the unchecks
 * that check makes from coming back into it.
 */
package com.fenrinor.android.gzls.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons stand in several rows (any nesting of plain layouts inside it):
 * one button is checked across all the rows, whether it is checked by a tap or by
 * setChecked(true). Vertical unless the layout says otherwise.
 */
public class MultiLineRadioGroup extends LinearLayout {

    /**
     * Both methods are called, with the id of the newly checked button; a user overrides the one
     * it needs.
     */
    public interface MultiLineCheckListener {
        default void onCheckedChanged(MultiLineRadioGroup group, int checkedId) {
        }

        default void onChecked(MultiLineRadioGroup group, int checkedId) {
        }
    }

    private final List<RadioButton> buttons = new ArrayList<>();
    private MultiLineCheckListener listener;
    private int checkedId = View.NO_ID;
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks made by check arrive while updating is true and are dropped here; a button
            // turning off never picks a new selection.
            if (updating || !isChecked) {
                return;
            }
            check((RadioButton) button);
        }
    };

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout is horizontal by default, so vertical is set only when the layout gives no
        // android:orientation.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public void setOnCheckedChangeListener(MultiLineCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The new child's whole subtree is searched, so a row layout full of buttons is picked up
        // in one call.
        collect(child);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            collect(getChildAt(i));
        }
    }

    private void collect(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A button can be reached twice, from addView and again from onFinishInflate; this
            // keeps it listed and handled once.
            if (buttons.contains(button)) {
                return;
            }
            // check compares ids, and a button left at NO_ID would match the starting checkedId,
            // so its first check would never be reported.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            buttons.add(button);
            button.setOnCheckedChangeListener(buttonListener);
            // A button checked in the layout takes the selection; if several are, the last one
            // collected stays checked.
            if (button.isChecked()) {
                check(button);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    private void check(RadioButton checked) {
        updating = true;
        for (RadioButton button : buttons) {
            if (button != checked && button.isChecked()) {
                button.setChecked(false);
            }
        }
        updating = false;
        // The others are cleared first in every case, but checking the current button again sends
        // no callback.
        if (checkedId == checked.getId()) {
            return;
        }
        checkedId = checked.getId();
        if (listener != null) {
            listener.onCheckedChanged(this, checkedId);
            listener.onChecked(this, checkedId);
        }
    }
}
