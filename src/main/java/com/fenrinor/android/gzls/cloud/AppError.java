/*
 * Serves two roles. First, it is a RuntimeException carrying one of nine error codes; the static
 * factories build it and showError turns the code into a toast message. Second, it is an
 * uncaught-exception handler. When an exception other than an AppError arrives, the handler logs
 * version, device and stack details, shows a generic toast and waits three seconds. It then passes
 * the crash to whichever handler was the default when this object was built, and kills the
 * process. Both toasts run on new threads that prepare their own Looper, because Android toasts
 * need a Looper on the calling thread.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.fenrinor.android.gzls.AppBase;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.util.DebugLog;
import com.fenrinor.android.gzls.util.ToastUtil;

public class AppError extends RuntimeException implements Thread.UncaughtExceptionHandler {
    public static final int NO_NETWORK = 0x01;
    public static final int TIMEOUT = 0x02;
    public static final int CLIENT = 0x03;
    public static final int SERVER = 0x04;
    public static final int DATA = 0x05;
    public static final int CUSTOM = 0x06;
    public static final int DATABASE = 0x07;
    public static final int BACKEND = 0x08;
    public static final int UNKNOWN = 0x09;

    /**
     * Read at construction, so it is null if AppBase.onCreate has not run yet; showError replaces
     * it with its argument.
     */
    private Context context = AppBase.context;
    /**
     * Holds the last text built by showError. The CUSTOM case appends whatever value it holds
     * before that text is overwritten.
     */
    private String message;
    //Android系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private int errorCode;
    /**
     * Kept in a separate field rather than passed to RuntimeException, so getCause() returns null
     * and getThrowable is the way to read it.
     */
    private Throwable cause;

    /**
     * No message is passed to the superclass, so getMessage() is null and errorMessageOf falls
     * back to toString().
     */
    private AppError(int errorCode, Throwable cause) {
        this.errorCode = errorCode;
        this.cause = cause;
    }

    public static AppError noNetwork(Throwable cause) {
        return new AppError(NO_NETWORK, cause);
    }
    public static AppError clientError(Throwable cause) {
        return new AppError(CLIENT, cause);
    }
    public static AppError serverError(Throwable cause) {
        return new AppError(SERVER, cause);
    }
    public static AppError unknownError(Throwable cause) {
        return new AppError(UNKNOWN, cause);
    }
    public static AppError timeoutError(Throwable cause) {
        return new AppError(TIMEOUT, cause);
    }
    public static AppError dataError(Throwable cause) {
        return new AppError(DATA, cause);
    }
    public static AppError databaseError(Throwable cause) {
        return new AppError(DATABASE, cause);
    }
    public static AppError backendError(Throwable cause) {
        return new AppError(BACKEND, cause);
    }

    public Throwable getThrowable(){
        return cause;
    }

    /**
     * The text to show for an error: its message, or its class name when it has none.
     */
    public static String errorMessageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /**
     * Each call starts a thread whose Looper.loop() is never quit here, so that thread stays alive
     * after the toast.
     */
    public void showError(Context context) {
        this.context = context;
        StringBuilder sb = new StringBuilder();
        switch(errorCode) {
            case NO_NETWORK: sb.append(context.getString(R.string.err_no_network_connection)); break;
            case TIMEOUT:sb.append(context.getString(R.string.err_timeout));break;
            case CLIENT: sb.append(context.getString(R.string.err_client)); break;
            case SERVER: sb.append(context.getString(R.string.err_server)); break;
            case DATA: sb.append(context.getString(R.string.err_data)); break;
            case CUSTOM: sb.append(message); break;
            case DATABASE: sb.append(context.getString(R.string.err_database)); break;
            case BACKEND: sb.append("后台服务发生错误，请稍后重试"); break;
            case UNKNOWN: sb.append(context.getString(R.string.err_unknown)); break;
        }
        message = sb.toString();
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ToastUtil.show(context, message);
                Looper.loop();
            }
        }.start();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for an AppError. Such an exception returns here
        // without reaching the default handler and without killing the process.
        if (!handleException(e)) {
            return;
        }
        // The previous default handler runs first; killProcess then ends the process in case that
        // handler returns.
        defaultHandler.uncaughtException(t, e);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 记录异常信息并提示用户；异常本身是AppError时不处理，返回false。
     */
    private boolean handleException(Throwable ex) {
        if (ex instanceof AppError) {
            return false;
        }
        ex.printStackTrace();
        //收集设备信息
        StringBuilder builder = new StringBuilder();
        try {
            //使用PackageManager获取版本信息
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            builder.append("ver_code:" + packageInfo.versionCode);
            builder.append('\n');
            builder.append("ver_name:" + packageInfo.versionName);
            builder.append('\n');
            builder.append("user_info:" + Build.VERSION.RELEASE + "," + Build.MODEL);
            builder.append('\n');
            builder.append("exception:" + ex.getMessage() + "\n");
            StackTraceElement[] stackTrace = ex.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                builder.append(element.toString() + "\n");
            }
            DebugLog.log(builder.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ToastUtil.showRes(context, R.string.err_uncaught);
                Looper.loop();
            }
        }.start();
        // Keeps the crashing thread alive for three seconds so the toast thread has time to show
        // before the process is killed.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

}
