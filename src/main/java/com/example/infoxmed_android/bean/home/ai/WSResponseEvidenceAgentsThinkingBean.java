/*
 * Holds one item's status, display text, name and id as strings, with Lombok-generated accessors,
 * equals and toString.
 */
package com.example.infoxmed_android.bean.home.ai;

import java.io.Serializable;

import lombok.Data;

@Data
public class WSResponseEvidenceAgentsThinkingBean implements Serializable {
    private String status;
    private String display;
    private String name;
    private String id;
}
