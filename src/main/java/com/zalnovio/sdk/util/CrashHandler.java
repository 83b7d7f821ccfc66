/*
 * Installs itself as the default uncaught-exception handler in a chain: init remembers the handler
 * that was in place before. uncaughtException logs the crash and, when
 * SdkController.isCrashLogEnabled is set, stores it as an event through SPUtils.saveEventData. It
 * then passes the same thread and throwable to that earlier handler.
 */
package com.zalnovio.sdk.util;

import android.util.Log;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.EventData;

import app.core.SdkController;

/**
 * Records an uncaught exception as a sys.exception event (when the config enables crash logs),
 * then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps a repeated init from recording this instance as its own predecessor, which would
        // make uncaughtException call itself without end.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(LogTool.TAG_PUBLIC, "crash in " + thread.getName(), throwable);
        if (SdkController.isCrashLogEnabled) {
            try {
                EventData.EventsBean event = new EventData.EventsBean();
                event.event = Constants.EventKey.SYS_EXCEPTION;
                event.properties.put("thread", thread.getName());
                event.properties.put("exception", Log.getStackTraceString(throwable));
                SPUtils.saveEventData(event);
            } catch (Throwable e) {
                Log.e(LogTool.TAG_PUBLIC, "crash log not saved", e);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
