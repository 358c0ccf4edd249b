/*
 * Room database over two tables, workflow tasks and assistant usage, at schema version 1. MyDao()
 * returns the generated DAO for both.
 */
package com.example.infoxmed_android.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.example.infoxmed_android.bean.home.ai.HistoryUsageAssistantBean;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;

@Database(entities = {WorkFlowTaskBean.class, HistoryUsageAssistantBean.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MyDao MyDao();
}
