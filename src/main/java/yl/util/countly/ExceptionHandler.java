/*
 * Installed by Countly.init as the default uncaught-exception handler. An uncaught exception is
 * recorded as a javaCrash row, then handed on to the handler that was there before.
 */
package yl.util.countly;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous_;

    public ExceptionHandler() {
        this.previous_ = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        Countly.sharedInstance().javaCrash(String.valueOf(throwable.getMessage()), writer.toString());
        if (this.previous_ != null) {
            this.previous_.uncaughtException(thread, throwable);
        }
    }
}
