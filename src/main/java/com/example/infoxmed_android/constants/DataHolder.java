package com.example.infoxmed_android.constants;

/**
 * Texts handed to PublishingCommunitiesActivity beside its extras.
 */
public class DataHolder {
    public static String sharingIntroduction;
    public static String sharingContent;
}
