package com.melvenix.android.domain;

/**
 * A word searched before, with when it was searched last.
 */
public class SearchHistory {

    public String keyWord;
    public long searchTime;
}
