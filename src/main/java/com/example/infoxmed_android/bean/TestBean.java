/*
 * Pairs a public title with an int level; the explicit two-argument constructor leaves no
 * no-argument constructor.
 */
package com.example.infoxmed_android.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class TestBean implements Serializable {

    public String title;
    public int level;

    public TestBean(String mTitle, int mLevel) {
        title=mTitle;
        level=mLevel;
    }
}
