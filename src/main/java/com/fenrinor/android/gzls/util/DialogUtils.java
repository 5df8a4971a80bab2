/*
 * Builds and shows MaterialDialog instances for messages, confirmations with one to three buttons,
 * HTML content in a WebView and a busy indicator. The shorter helpers delegate to
 * showDialogWithAction or showDialogWithTwoButtons and pass null for the parts they leave out.
 * Each button callback forwards to a plain View.OnClickListener. The button-based builders make
 * the dialog non-cancelable and skip show() while the activity is finishing, but still return the
 * built dialog, so the caller always gets a non-null Dialog.
 */
package com.fenrinor.android.gzls.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.PreferenceStore;

public class DialogUtils {

    public static Dialog showMessage(Activity activity, CharSequence message) {
        // With a null action the button is still shown, because only the label decides whether a
        // button appears.
        return showMessageWithAction(activity, message, null);
    }

    public static Dialog showMessageWithAction(Activity activity, CharSequence message, final View.OnClickListener action) {
        return showTitledDialogWithAction(activity, message, "确定", action);
    }

    public static Dialog showTitledDialog(Activity activity, CharSequence title, CharSequence message) {
        // All button texts are null, so the dialog gets a title and message but no buttons.
        return showDialogWithTwoButtons(activity, title, message, null, null, null, null);
    }

    public static Dialog showTitledDialogWithAction(Activity activity, CharSequence message, CharSequence actionText, final View.OnClickListener action) {
        // No title is set, because the title argument is null.
        return showDialogWithAction(activity, null, message, actionText, action);
    }

    // 显示只有一个回调的对话框
    public static Dialog showDialogWithAction(Activity activity, CharSequence title, CharSequence message, CharSequence actionText, final View.OnClickListener action) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        // An empty or null title, message or button text is simply left off the builder.
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.content(message);
        }
        if (!TextUtils.isEmpty(actionText)) {
            builder.positiveText(actionText);
            // The listener receives null instead of a view, so listeners passed to these helpers
            // must not rely on their argument.
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (action != null) {
                        action.onClick(null);
                    }
                }
            });
        }
        // Back press and touches outside do not cancel the dialog.
        builder.cancelable(false);
        final MaterialDialog materialDialog = builder.build();
        // show() is skipped while the activity is finishing; the dialog is still built and
        // returned, unshown.
        if (!activity.isFinishing()) {
            materialDialog.show();
        }
        return materialDialog;
    }

    // 显示具有两个Button的标准的Dialog
    public static Dialog showDialogWithTwoButtons(Activity activity, CharSequence title, CharSequence message, CharSequence positiveText, CharSequence negativeText, final View.OnClickListener positiveAction, final View.OnClickListener negativeAction) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.content(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.positiveText(positiveText);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (positiveAction != null) {
                        positiveAction.onClick(null);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.negativeText(negativeText);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (negativeAction != null) {
                        negativeAction.onClick(null);
                    }
                }
            });
        }
        // Adds a determinate progress bar with a maximum of 100, which setDialogProgress moves
        // later, e.g. passing 40 fills 40 of 100.
        builder.progress(false,100,false);
        builder.cancelable(false);
        final MaterialDialog materialDialog = builder.build();
        if (!activity.isFinishing()) {
            materialDialog.show();
        }
        return materialDialog;
    }

    // 显示具有两个Button的Dialog（不带进度条）
    public static Dialog showDialogWithTwoButtonsFlag(Activity activity, CharSequence title, CharSequence message, CharSequence positiveText, CharSequence negativeText, final View.OnClickListener positiveAction, final View.OnClickListener negativeAction, boolean flag) {
        // Same as showDialogWithTwoButtons, except that no progress bar is added.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.content(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.positiveText(positiveText);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (positiveAction != null) {
                        positiveAction.onClick(null);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.negativeText(negativeText);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (negativeAction != null) {
                        negativeAction.onClick(null);
                    }
                }
            });
        }
        builder.cancelable(false);
        final MaterialDialog materialDialog = builder.build();
        if (!activity.isFinishing()) {
            materialDialog.show();
        }
        return materialDialog;
    }

    // 显示具有三个Button的标准的Dialog
    public static Dialog showDialogWithThreeButtons(Activity activity, CharSequence title, CharSequence message, CharSequence positiveText, CharSequence neutralText, CharSequence negativeText, final View.OnClickListener positiveAction, final View.OnClickListener neutralAction, final View.OnClickListener negativeAction, boolean autoDismiss) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.content(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.positiveText(positiveText);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (positiveAction != null) {
                        positiveAction.onClick(null);
                    }
                }
            });
        }
        // The neutral button is wired the same way as the positive and negative ones, and only
        // when its text is non-empty.
        if (!TextUtils.isEmpty(neutralText)) {
            builder.neutralText(neutralText);
            builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (neutralAction != null) {
                        neutralAction.onClick(null);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.negativeText(negativeText);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (negativeAction != null) {
                        negativeAction.onClick(null);
                    }
                }
            });
        }
        builder.cancelable(false);
        final MaterialDialog materialDialog = builder.build();
        if (!activity.isFinishing()) {
            materialDialog.show();
        }
        return materialDialog;
    }

    /**
     * 设置Dialog进度
     *
     * @param dialog   Dialog
     * @param progress 进度
     */
    public static void setDialogProgress(Dialog dialog, int progress) {
        // Only MaterialDialog instances are updated. The value shows only on dialogs built with a
        // determinate progress bar, such as those from showDialogWithTwoButtons.
        if (dialog instanceof MaterialDialog) {
            MaterialDialog materialDialog = (MaterialDialog) dialog;
            materialDialog.setProgress(progress);
        }
    }

    // 显示网页文本的消息框
    public static Dialog showHtmlDialog(Activity activity, CharSequence html) {
        // The layout is inflated without a parent, and only its WebView with id web becomes the
        // dialog's custom view.
        View view = View.inflate(activity, R.layout.dialog_webview, null);
        WebView webView = (WebView) view.findViewById(R.id.web);
        // The HTML fragment is wrapped in a div with class ui-content inside a full head and body
        // page.
        String body = "<div class='ui-content'>" + html + "</div>";
        String style;
        // The stylesheet is chosen by the stored night-mode preference; its relative href resolves
        // against the asset base URL passed below.
        if (PreferenceStore.isNightMode(activity)) {
            style = "<link rel='stylesheet'' type='text/css'' href='night.css'/>";
        } else {
            style = "<link rel='stylesheet'' type='text/css'' href='day.css'/>";
        }
        String text = "<head>" + style + "</head>" + "<body>" + body + "</body>";
        webView.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", null);
        // This dialog keeps the default cancel behaviour and is shown without checking whether the
        // activity is finishing.
        return new MaterialDialog.Builder(activity)
                .customView(webView, false)
                .positiveText("确定")
                .show();
    }

    // 显示文本的消息框
    public static Dialog showTextDialog(Activity activity, CharSequence title, CharSequence text) {
        // Shows an indeterminate progress spinner under the title and text, with no buttons;
        // unlike the builders above, cancelable is not set here.
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(text)
                .progress(true,0)
                .progressIndeterminateStyle(true)
                .show();
    }

}
