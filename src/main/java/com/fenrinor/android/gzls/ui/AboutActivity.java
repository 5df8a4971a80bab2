/*
 * Shows the app's version line in a screen with no toolbar, and keeps a hidden counter: tapping
 * the version text seven times inside a two-second window opens a dialog with the number of stored
 * knowledge entries.
 */
package com.fenrinor.android.gzls.ui;

import android.widget.TextView;

import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.ui.view.TitleBar.ToolbarMode;
import com.fenrinor.android.gzls.util.AppUtils;
import com.fenrinor.android.gzls.util.DialogUtils;

import java.util.Date;

public class AboutActivity extends BaseActivity {

	TextView versionText;

	@Override
	protected ToolbarMode getToolbarMode() {
		return ToolbarMode.NO;
	}

	void showVersion() {
		versionText.setText("For Android " + AppUtils.getVersionName(this));
	}

	int clickCount = 0;
	long clickWindowMillis = 2000;
	long firstClickTime = 0;

	// seven clicks within the time window show the knowledge count
	void onVersionClick() {
		if (clickCount == 0) {
			firstClickTime = new Date().getTime();
			clickCount++;
		} else {
			// A click 2000 ms or more after the first one resets the count to 0 and is not counted
			// itself. For example, taps at 0, 300, 600 … 1800 ms reach 7, while a tap at 2100 ms
			// starts the count over.
			if (new Date().getTime() - firstClickTime >= clickWindowMillis) {
				clickCount = 0;
				firstClickTime = 0;
			} else {
				clickCount++;
			}
		}
		if (clickCount == 7) {
			try {
				String docNum = "" + KnowledgeDatabase.countKnowledge(this);
				DialogUtils.showMessage(this, docNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
			clickCount = 0;
		}
	}
}
