/*
 * Lists apps fetched from the cloud backend and lets the user download and install one. onRefresh
 * asks CloudRepository for the apps, keeps them in myApps and hands them to the adapter. Tapping
 * an item child asks for confirmation, starts a download tagged with type 2 and opens a progress
 * dialog. An Otto subscriber receives the progress events for that download and updates the
 * dialog, closes it on a negative value and, at 100, replaces it with an install prompt. The click
 * handler and the subscriber share myApps and downloadDialog, so a click needs a finished load and
 * a type-2 event needs an open dialog.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import cn.bmob.v3.exception.BmobException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.MyApp;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.d.DownloadProgressEvent;
import com.fenrinor.android.gzls.ui.adapter.MyAppAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar.ToolbarMode;
import com.fenrinor.android.gzls.util.AppUtils;
import com.fenrinor.android.gzls.util.BaseDownloadService;
import com.fenrinor.android.gzls.util.DialogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.util.List;

@EActivity(R.layout.activity_refresh_container)
public class MyAppListActivity extends RefreshListActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set only by a successful load; clicks index into it by adapter position, so it must match
     * the rows shown.
     */
    private List<MyApp> myApps;
    /**
     * Holds the current dialog: the progress dialog while downloading, then the install prompt
     * once progress reaches 100.
     */
    private Dialog downloadDialog;

    @Override
    protected ToolbarMode getToolbarMode() {
        return ToolbarMode.SIMPLE;
    }

    @Override
    protected void loadData() {
        // The adapter starts empty; rows arrive through setDataDelayed after onRefresh.
        adapter = new MyAppAdapter(this, null);
        adapter.setOnItemChildClickListener(this);
    }

    @AfterViews
    void initViews() {
        showTitle("星辰优品");
    }

    @Override
    void onRefresh() {
        CloudRepository.getApps(this, new CloudRepository.CallbackAdapter<MyApp>() {
            @Override
            public void onFailure(BmobException e) {
                // On failure myApps keeps its previous contents.
                super.onFailure(e);
                handleError(AppError.backendError(e));
            }

            @Override
            public void onLoaded(List<MyApp> apps) {
                myApps = apps;
                setDataDelayed(true, apps);
                finishLoadMoreDelayed(false);
            }
        });
    }

    /**
     * All apps come from the single getApps call, so there is no further page to fetch.
     */
    @Override
    void onLoadMore() {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        DialogUtils.showDialogWithTwoButtonsFlag(this, "下载确认",
                "您即将下载安装「" + myApps.get(position).getName() + "」应用，请确认",
                "下载安装", "放弃", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the entry again when the user confirms; an app without an APK file
                        // returns before any download or dialog starts.
                        MyApp app = myApps.get(position);
                        if (app.getApk() == null)
                            return;
                        // Type 2 tags this download so updateUpgradeProgress can tell its events
                        // apart from other downloads.
                        BaseDownloadService.startDownload(MyAppListActivity.this,
                                2, app.getApk());
                        downloadDialog = DialogUtils.showTitledDialog(
                                MyAppListActivity.this, null, "正在下载软件包，请稍后...");

                    }
                }, null, false);
    }

    @com.squareup.otto.Subscribe
    public void updateUpgradeProgress(final DownloadProgressEvent event) {
        // Events from downloads of any other type are ignored.
        if (event.getDownloadType() != 2)
            return;
        if (event.getProgress() < 0) {
            // 下载失败
            downloadDialog.dismiss();
            return;
        }
        // For example, a progress of 40 sets the dialog to 40, and the dialog stays open because
        // 40 is not 100.
        DialogUtils.setDialogProgress(downloadDialog, event.getProgress());
        if (event.getProgress() == 100) {
            downloadDialog.dismiss();
            // The progress dialog is replaced by an install prompt. Tapping Install passes the
            // event's file path to the installer and then closes the prompt.
            downloadDialog = DialogUtils.showDialogWithTwoButtonsFlag(this, "下载完成",
                    "您现在可以安装了！", "安装", "放弃", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.installApk(MyAppListActivity.this, event.getFilePath());
                            downloadDialog.dismiss();
                        }
                    }, null, false);
        }
    }
}
