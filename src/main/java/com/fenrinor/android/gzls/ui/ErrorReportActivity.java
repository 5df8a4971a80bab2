/*
 * Lets the user describe a mistake in one knowledge point and send it to the cloud backend as a
 * KnowledgeError. setupViews fills the title, subtitle and input hint from knowledgePoint, so
 * knowledgePoint and inputEdit must be set before it runs. submitReport reads the text, stops with
 * a dialog when it is empty, and otherwise saves the report through CloudRepository. The screen
 * closes only after the user taps the success dialog.
 */
package com.fenrinor.android.gzls.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;

import com.fenrinor.android.gzls.bo.KnowledgeError;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.ChannelProvider;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;

public class ErrorReportActivity extends BaseActivity {

    Knowledge knowledgePoint;

    EditText inputEdit;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }


    void setupViews() {
        showTitle("报告错误");
        showSubtitle(knowledgePoint.getDirName());
        // The hint names the point and the reward unit, read from the "points_name" param with the
        // second argument as its fallback.
        inputEdit.setHint("请在此指出[ " + knowledgePoint.getDirName()
                + " ]知识点的错误，然后点击下方的提交按钮发送给我们，多谢，如果该错误被采纳，您将获得"
                + ParamRepository.getParamOr("points_name", "米币") + "奖励（必填）");
    }

    void submitReport() {
        String err = inputEdit.getText().toString();
        // TextUtils.isEmpty is true for null or zero-length text only, so text made only of spaces
        // is still sent.
        if (TextUtils.isEmpty(err)) {
            DialogUtils.showMessage(this, "请输入您要提交的错误信息！");
            return;
        }
        // The directory id becomes a String by concatenation with ""; the literal "6" is passed
        // through as is.
        KnowledgeError knowledgeError = new KnowledgeError(knowledgePoint.getDirId() + "",
                err, "6", DeviceIdUtil.getDeviceId(this), ChannelProvider.getChannelName(this));
        CloudRepository.saveKnowledgeError(this, new CloudRepository.CallbackAdapter() {
            @Override
            public void onSaved(String objectId) {
                DialogUtils.showMessageWithAction(ErrorReportActivity.this, "提交成功",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }

            @Override
            public void onFailure(BmobException error) {
                // super.onFailure keeps the adapter's default failure handling, and the dialog has
                // no action, so the user stays on the screen and can submit again.
                super.onFailure(error);
                DialogUtils.showMessageWithAction(ErrorReportActivity.this, "提交失败，请稍后重试", null);
            }
        }, knowledgeError);
    }
}
