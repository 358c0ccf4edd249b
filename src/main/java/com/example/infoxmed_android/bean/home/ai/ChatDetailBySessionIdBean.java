package com.example.infoxmed_android.bean.home.ai;

import com.google.gson.JsonElement;

import java.util.List;

import lombok.Data;

/**
 * The stored rows of one conversation (infoxmed20/getChatDetailBySessionId), in order.
 */
@Data
public class ChatDetailBySessionIdBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String sessionId;
        private int functionId;
        /** 0 the user, 1 the AI. */
        private int sender;
        private int responseMessageType;
        private String message;
        /** JSON text, or null. */
        private String attachment;
        /** JSON; callers re-parse its toString(). */
        private JsonElement calledResult;
    }
}
