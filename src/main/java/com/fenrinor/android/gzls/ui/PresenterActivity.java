/*
 * Base for screens that call the order API: once the base onCreate returns, orderApi has to be set
 * already, so the error handler can be attached to it.
 */
package com.fenrinor.android.gzls.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenrinor.android.gzls.cloud.OrderApi;
import com.fenrinor.android.gzls.cloud.ServerErrorHandler;

public abstract class PresenterActivity extends BaseActivity {
    OrderApi orderApi;
    ServerErrorHandler errorHandler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderApi.setErrorHandler(errorHandler);
    }
}
