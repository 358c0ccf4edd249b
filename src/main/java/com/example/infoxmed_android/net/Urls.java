package com.example.infoxmed_android.net;

/**
 * The API base URL; paths such as "system/removeCollect" are appended to it.
 * A setting: it points at this machine, and tests point it at the server stand-in.
 */
public class Urls {
    public static String BASEURL = "http://127.0.0.1:8080/";
    /** The document AI socket, a setting like BASEURL. */
    public static String SOCKETURL = "ws://127.0.0.1:8081/";
}
