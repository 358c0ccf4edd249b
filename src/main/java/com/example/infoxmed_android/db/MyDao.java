/*
 * Room DAO for both tables. Workflow tasks are listed, inserted, and found, deleted or updated by
 * sessionId, while assistant-usage rows are upserted and listed newest first.
 */
package com.example.infoxmed_android.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.example.infoxmed_android.bean.home.ai.HistoryUsageAssistantBean;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;

import java.util.List;

@Dao
public interface MyDao {
    @Query("SELECT * FROM WorkFlowTaskBean")
    List<WorkFlowTaskBean> getAllWorkFlowTask();

    /** Called with a session id (ChatDataManager), so it looks the task up by sessionId. */
    @Query("SELECT * FROM WorkFlowTaskBean WHERE sessionId = :sessionId LIMIT 1")
    WorkFlowTaskBean getWorkFlowTaskByTaskId(String sessionId);

    @Insert
    void insertWorkFlowTask(WorkFlowTaskBean task);

    @Query("DELETE FROM WorkFlowTaskBean WHERE sessionId = :sessionId")
    void deleteWorkFlowTaskById(String sessionId);

    @Query("UPDATE WorkFlowTaskBean SET taskStatus = :taskStatus WHERE sessionId = :sessionId")
    void updateTaskStatusBySessionId(int taskStatus, String sessionId);

    /**
     * REPLACE on the (userId, functionId) key overwrites the earlier time, keeping one row per
     * user and assistant.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistoryUsageAssistant(HistoryUsageAssistantBean bean);

    /**
     * since is a lower bound in the same units as updateTime, so the window's length is whatever
     * the caller passes.
     */
    @Query("SELECT * FROM HistoryUsageAssistantBean WHERE userId = :userId AND updateTime >= :since ORDER BY updateTime DESC")
    List<HistoryUsageAssistantBean> getByUserIdRecentMonth(int userId, long since);
}
