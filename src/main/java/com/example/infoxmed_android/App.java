/*
 * Sets up process-wide services when the application is created: the utility library first, then
 * the Room database file infoxmed.db kept in a static field, and last GlobalTimerManager's
 * queryRoomByWorkFlow.
 */
package com.example.infoxmed_android;

import android.app.Application;

import androidx.room.Room;

import com.blankj.utilcode.util.Utils;
import com.example.infoxmed_android.db.AppDatabase;
import com.example.infoxmed_android.manager.chat.GlobalTimerManager;

/**
 * The application: owns the Room database and sets up the libraries.
 */
public class App extends Application {

    private static AppDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        database = Room.databaseBuilder(this, AppDatabase.class, "infoxmed.db").build();
        GlobalTimerManager.getInstance().queryRoomByWorkFlow();
    }

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static AppDatabase getDatabase() {
        return database;
    }
}
