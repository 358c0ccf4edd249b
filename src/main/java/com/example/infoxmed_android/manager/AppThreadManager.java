/*
 * Singleton that runs work on the database executor of AppExecutors. For executeDbTask, it hands
 * the task's result or thrown exception to a callback on the main thread.
 */
package com.example.infoxmed_android.manager;

import android.os.Handler;
import android.os.Looper;

import com.example.infoxmed_android.util.AppExecutors;

import java.util.concurrent.Callable;

/**
 * Runs database work off the main thread and answers on the main thread.
 */
public class AppThreadManager {

    private static final AppThreadManager INSTANCE = new AppThreadManager();
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DbCallback<T> {
        void onComplete(T result);

        void onError(Exception e);
    }

    public static AppThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        AppExecutors.runOnDbThread(runnable);
    }

    public <T> void executeDbTask(Callable<T> task, DbCallback<T> callback) {
        AppExecutors.runOnDbThread(() -> {
            try {
                T result = task.call();
                mainHandler.post(() -> callback.onComplete(result));
            } catch (Exception e) {
                // An exception from the task goes to onError instead of escaping the worker, and
                // only one of the two callbacks runs for each task.
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }
}
