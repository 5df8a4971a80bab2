/*
 * Fetches this device's payment orders from the server through OrderApi and lists them. onCreate
 * attaches errorHandler to payService after super.onCreate, so both fields must be ready by then.
 * onRefresh signs the request, calls getUserOrders, and either fills the list or calls showError;
 * onLoadMore does nothing.
 */
package com.fenrinor.android.gzls.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenrinor.android.gzls.cloud.OrderApi;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.ServerErrorHandler;
import com.fenrinor.android.gzls.dto.PayOrder;
import com.fenrinor.android.gzls.dto.ResponsePayOrders;
import com.fenrinor.android.gzls.ui.adapter.PayOrderRecordAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.StringUtils;
import com.fenrinor.android.gzls.util.ToastUtil;

import org.androidannotations.annotations.UiThread;

import java.util.List;

public class PayOrderRecordActivity extends RefreshListActivity {

    OrderApi payService;

    ServerErrorHandler errorHandler;

    List<PayOrder> payOrders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any request, so server errors reach errorHandler.
        payService.setErrorHandler(errorHandler);
    }

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    @Override
    protected void loadData() {
        adapter = new PayOrderRecordAdapter(this, null);
    }

    @Override
    void onRefresh() {
        try {
            // The signature is the MD5 of the bytes of device id + "6" + the "db_password" param;
            // getBytes uses the platform default charset.
            String sign = StringUtils.md5((DeviceIdUtil.getDeviceId(this) + "6" + ParamRepository.getParam("db_password")).getBytes());
            ResponsePayOrders response = payService.getUserOrders(DeviceIdUtil.getDeviceId(this), "6", sign);
            // Codes "-1" and "-2" count as failure; any other code, including null, is taken as
            // success.
            if ("-1".equals(response.getCode()) || "-2".equals(response.getCode())) {
                showError();
                return;
            }
            payOrders = response.getPayOrders();
            setDataDelayed(true, payOrders);
            finishLoadMoreDelayed(false);
            finishRefreshDelayed(false);
        } catch (Exception e) {
            showError();
        }
    }

    @UiThread
    void showError() {
        ToastUtil.showLong(this, "处理出错，请稍后重试");
        // The refresh spinner is stopped here, because on failure the finishRefreshDelayed call in
        // onRefresh is never reached.
        refreshLayout.finishRefresh();
    }

    @Override
    void onLoadMore() {

    }

    void initViews() {
        showTitle("充值记录");
    }
}
