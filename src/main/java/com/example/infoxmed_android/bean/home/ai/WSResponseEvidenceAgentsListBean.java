/*
 * Models a source name plus a list of entries, each with a title, id, URL and matched sentences
 * that carry their preceding and following text; Lombok generates the accessors.
 */
package com.example.infoxmed_android.bean.home.ai;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WSResponseEvidenceAgentsListBean implements Serializable {
    private String evidence_db;
    private List<DataBean> data;

    /**
     * Nested types are Serializable too, because serializing the outer object would fail on any
     * element that is not.
     */
    @Data
    public static class DataBean implements Serializable{
        private String title;
        private int id;
        private String match_sentence;
        private String url;
        private List<MatchSentencesBean> match_sentences;

        @Data
        public static class MatchSentencesBean  implements Serializable{
            private String id;
            private String sentence;
            private int db_id;
            private String prefix_sentence;
            private String tail_sentence;
        }
    }
}
