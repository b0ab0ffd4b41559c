package com.melvenix.android.network;

/**
 * A file sent with a POST of the API (its path on the phone and its content type).
 */
public class FileParameter {
    public String path;
    public String fileType;
}
