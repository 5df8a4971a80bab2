/*
 * Handles REST failures by choosing an AppError code from the exception type, printing the trace
 * and showing a dialog whose action kills the process. The dialog runs inside Looper.prepare and
 * Looper.loop on the calling thread. The handler therefore does not return while that loop runs,
 * and the request method waiting on it stays blocked.
 */
package com.fenrinor.android.gzls.cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.UnknownHttpStatusCodeException;

import com.fenrinor.android.gzls.util.DialogUtils;

/**
 * 用于处理接口调用过程中的错误
 */
public class ServerErrorHandler implements RestErrorHandler {
    Context context;

    /**
     * 服务器挂了，提示后强行退出
     */
    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException ex) {
        if(ex instanceof ResourceAccessException){
            AppError.timeoutError(ex);
        }else if(ex instanceof HttpClientErrorException){
            AppError.clientError(ex);
        }else if(ex instanceof HttpServerErrorException){
            AppError.serverError(ex);
        }else if(ex instanceof UnknownHttpStatusCodeException){
            AppError.unknownError(ex);
        }else{
            AppError.dataError(ex);
        }
        ex.printStackTrace();
        // Looper.prepare throws if the thread already has a Looper, such as the main thread, so
        // this must be called from a worker thread.
        Looper.prepare();
        // The cast requires an Activity context and fails with ClassCastException for the
        // application context.
        DialogUtils.showMessageWithAction((Activity)context, "服务器挂了，我们无法为您正常提供服务了，请稍后再试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        Looper.loop();
    }

}
