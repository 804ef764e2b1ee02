/*
 * Installs itself as the process-wide default uncaught exception handler. For each uncaught
 * exception it logs a timestamped line, then passes the exception to whichever handler was
 * installed before it.
 */
package cn.com.ralvazo.analytics.crash;

import android.annotation.TargetApi;
import android.content.Context;

import cn.com.ralvazo.analytics.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");

    /**
     * The first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
            instance.init(context);
        }
        return instance;
    }

    @TargetApi(8)
    protected boolean handleException(Throwable ex) {
        String date = dateFormat.format(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append(date);
        builder.append(":\u6355\u6349\u4e86\u91ce\u751f\u5f02\u5e38\u4e00\u53ea\u3002");

        Logger.logTag("CrashHandler", builder.toString());
        return false;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException always returns false, so the previous handler always receives the
        // exception; if there was none, nothing further happens here.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }

    }
}
