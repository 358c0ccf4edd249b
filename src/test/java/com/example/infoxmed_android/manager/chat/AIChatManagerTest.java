/*
 * Checks that removePptOutline strips the [ppt-outline] markers at both ends and keeps the text
 * between them.
 */
package com.example.infoxmed_android.manager.chat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AIChatManagerTest {

    @Test
    public void removePptOutlineDropsTheMarkers() {
        assertEquals("# 大纲\n1. 背景", AIChatManager.removePptOutline("[ppt-outline]# 大纲\n1. 背景[ppt-outline]"));
    }
}
