package com.example.infoxmed_android.bean.home.ai;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A PPT outline (a type-48 row): its title and one line per slide.
 */
@Data
public class AiReviewWriteOutLineBean implements Serializable {
    private String title;
    private List<String> sections;
}
