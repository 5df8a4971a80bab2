/*
 * Collects a required feedback text, an optional contact and an optional note from three text
 * fields, and saves them to the cloud store as a Suggestion. submit checks the feedback text,
 * builds the record with the device id and channel name, and hands it to
 * CloudRepository.saveSuggestion. Success shows a dialog whose click closes the screen. Failure
 * shows a dialog that leaves the screen and its input in place for another try.
 */
package com.fenrinor.android.gzls.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;

import com.fenrinor.android.gzls.bo.Suggestion;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.ChannelProvider;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;

public class FeedbackActivity extends BaseActivity {

	@Override
	protected TitleBar.ToolbarMode getToolbarMode() {
		return TitleBar.ToolbarMode.SIMPLE;
	}

	EditText contentEdit;
	EditText contactEdit;
	EditText otherEdit;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the title and the feedback hint; the reward name in the hint is read from the parameter
	 * points_name, with the given text as the default.
	 */
	void initHint() {
		showTitle("意见反馈");
		contentEdit.setHint(
				"请输入意见建议，感谢您的宝贵意见，当意见被采纳时会获得" + ParamRepository.getParamOr("points_name", "米币") + "奖励，描述的越清晰明白越容易获得奖励呦（必填）");
	}

	void submit() {
		String content = contentEdit.getText().toString();
		// Only the feedback text is required; TextUtils.isEmpty rejects null or zero length, so a
		// single space still passes and is sent.
		if (TextUtils.isEmpty(content)) {
			DialogUtils.showMessage(this, "请输入意见建议");
			return;
		}

		String contact = contactEdit.getText().toString();
		String other = otherEdit.getText().toString();

		// Besides the three texts, each record carries a fixed fourth value "6", the device id and
		// the channel name.
		Suggestion suggestion = new Suggestion(content, contact, other, "6",
				DeviceIdUtil.getDeviceId(this),ChannelProvider.getChannelName(this));
		CloudRepository.saveSuggestion(this, new CloudRepository.CallbackAdapter() {
			@Override
			public void onSaved(String objectId) {
				// The activity finishes only when this dialog's click listener fires, not as soon
				// as the save reports success.
				DialogUtils.showMessageWithAction(FeedbackActivity.this, "提交反馈成功", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}

			@Override
			public void onFailure(BmobException e) {
				// The adapter's own failure handling runs first; this dialog passes no action, so
				// finish is never called and the typed text stays.
				super.onFailure(e);
				DialogUtils.showMessageWithAction(FeedbackActivity.this, "提交反馈失败，请稍后重试", null);
			}
		}, suggestion);
	}

}
