package com.example.infoxmed_android.bean.home.ai;

import lombok.Data;

/**
 * Drugs similar to the one asked about, one SimilarityDrugListData per drug.
 */
public class MedicineSeeDataBean {

    @Data
    public static class SimilarityDrugListData {
        private String relatedDrug;
        private String similarity;
        private String cateName;
        private String dosage;
        private String form;
        private String companyName;
    }
}
