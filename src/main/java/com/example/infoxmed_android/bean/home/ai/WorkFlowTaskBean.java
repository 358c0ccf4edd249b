package com.example.infoxmed_android.bean.home.ai;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;

/**
 * One background workflow task ("参会PPT" is done at status 6, "空白点挖掘(工作流)" at status 10);
 * taskId is the stream's link id, sessionId the conversation's.
 */
@Data
@Entity
public class WorkFlowTaskBean {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String taskName;
    public String taskDesc;
    public String taskIcon;
    public int taskStatus;
    public String sessionId;
    public String taskId;
}
