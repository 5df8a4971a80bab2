/*
 * Shows or edits the note attached to one Knowledge entry. bindKnowledge opens edit mode when the
 * note is empty and view mode otherwise. The submit button either switches to editing or stores
 * the text through KnowledgeDatabase. After a successful store, onSaveSuccess returns to view mode
 * and posts a KnowledgeEvent on the bus.
 */
package com.fenrinor.android.gzls.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.d.KnowledgeEvent;
import com.fenrinor.android.gzls.ui.view.TitleBar.ToolbarMode;
import com.fenrinor.android.gzls.util.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WriteNoteActivity extends BaseActivity {
	EditText noteEdit;
	Button submitButton;

	ScrollView noteScroll;
	TextView noteView;

	Knowledge knowledge;

	InputMethodManager inputMethodManager;

	@Override
	protected ToolbarMode getToolbarMode() {
		return ToolbarMode.SIMPLE;
	}

	void setEditMode(boolean editMode) {
		if (editMode) {
			showTitle("编辑笔记");
			submitButton.setText("保存");
			noteEdit.setHint("请在此编辑【" + knowledge.getDirName() + "】知识点的笔记，然后点击下方的保存按钮进行保存操作。");
			noteEdit.setText(knowledge.getNote());
			noteEdit.setVisibility(View.VISIBLE);
			noteScroll.setVisibility(View.INVISIBLE);
			// Puts the cursor after the existing text, for example at index 12 for a 12-character
			// note.
			noteEdit.setSelection(noteEdit.getText().toString().length());
			// The keyboard is requested 100 ms later through a one-shot timer, which cancels
			// itself after running so its thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					inputMethodManager.showSoftInput(noteEdit, 0);
					timer.cancel();
				}
			}, 100);
		} else {
			showTitle("查看笔记");
			submitButton.setText("编辑");
			noteView.setText(knowledge.getNote());
			noteScroll.setVisibility(View.VISIBLE);
			noteEdit.setVisibility(View.INVISIBLE);
		}
	}

	void bindKnowledge() {
		showSubtitle(knowledge.getDirName());
		setEditMode(TextUtils.isEmpty(knowledge.getNote()));
	}

	void onSubmitClick() {
		// The button label doubles as the mode flag: any text other than the save label switches
		// to editing, and the save label triggers a save.
		if (!"保存".equals(submitButton.getText().toString())) {
			setEditMode(true);
		} else {
			// 保存笔记
			String note = noteEdit.getText().toString();
			// The text is copied onto the in-memory knowledge before the write, so the object
			// keeps the new note even if the save then fails.
			knowledge.setNote(note);
			saveNote();
		}
	}

	void saveNote() {
		try {
			KnowledgeDatabase.saveKnowledgePrivate(this, knowledge);
			onSaveSuccess();
		} catch (Exception e) {
			handleError(AppError.databaseError(e));
		}
	}

	void onSaveSuccess() {
		setEditMode(false);
		eventBus.post(new KnowledgeEvent(knowledge));
		DialogUtils.showMessage(this, "保存成功");
	}
}
