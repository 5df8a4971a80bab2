/*
 * Shows points records from the cloud backend one page at a time. Refresh always asks for page 1,
 * and load-more asks for the page from getPage(). Each passes a different flag to setDataDelayed:
 * true on refresh, false on load-more. Failures from either go to handleError as backend errors.
 * The title uses the configurable points name.
 */
package com.fenrinor.android.gzls.ui;

import cn.bmob.v3.exception.BmobException;

import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.ui.adapter.PointsRecordAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;

import java.util.List;

public class PointsRecordActivity extends RefreshListActivity {

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    @Override
    protected void loadData() {
        adapter = new PointsRecordAdapter(this, null);
    }

    @Override
    void onRefresh() {
        CloudRepository.getPointsRecords(this,
                new CloudRepository.CallbackAdapter<PointsRecord>() {
                    @Override
                    public void onLoaded(List<PointsRecord> records) {
                        // true is the flag every refresh in these screens passes, while onLoadMore
                        // below passes false.
                        setDataDelayed(true, records);
                    }

                    @Override
                    public void onFailure(BmobException error) {
                        // Only this failure path is handled here; no finishRefreshDelayed call
                        // follows on success either.
                        handleError(AppError.backendError(error));
                    }
                }, 1);
    }

    @Override
    void onLoadMore() {
        CloudRepository.getPointsRecords(this,
                new CloudRepository.CallbackAdapter<PointsRecord>() {
                    @Override
                    public void onLoaded(List<PointsRecord> records) {
                        setDataDelayed(false, records);
                    }

                    @Override
                    public void onFailure(BmobException error) {
                        handleError(AppError.backendError(error));
                    }
                }, getPage());
    }

    void initViews() {
        showTitle(ParamRepository.getParamOr("points_name", "米币") + "记录");
    }
}
