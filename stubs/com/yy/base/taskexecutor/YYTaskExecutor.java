// Stand-in for the app's task executor: one background thread and the main thread.
package com.yy.base.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YYTaskExecutor {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void postToMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
