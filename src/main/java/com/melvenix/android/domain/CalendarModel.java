package com.melvenix.android.domain;

/**
 * An event to put in the phone's calendar.
 */
public class CalendarModel {

    public String title;
    public String description;
    public long startTime;
    public long endTime;
}
