package com.example.infoxmed_android.bean.home.ai;

import androidx.room.Entity;

import lombok.Data;

/**
 * The last time a user opened an assistant: one row per user and function.
 */
@Data
@Entity(primaryKeys = {"userId", "functionId"})
public class HistoryUsageAssistantBean {
    private int userId;
    private int functionId;
    private long updateTime;
}
