package com.example.infoxmed_android.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs database work off the main thread, one task at a time.
 */
public class AppExecutors {

    private static final Executor DB = Executors.newSingleThreadExecutor();

    public static void runOnDbThread(Runnable runnable) {
        DB.execute(runnable);
    }
}
