/*
 * One tracking entry whose time and location are kept as the server's raw strings, with no
 * parsing. Any absent key reads as null.
 */
package com.zenmerix.theater.data.model;

/**
 * Gson model of one logistics event.
 */
public class LogisticsEvent {

    private String context;

    private String time;

    private String location;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }
}
