package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * An ad the server hands out for a place of the program (location, e.g. "index" for the start
 * screen). closeType 1 shows it once.
 */
public class CommonAd implements Serializable {

    public String key;
    public String title;
    public String location;
    public String pictureUrl;
    public String detailUrl;
    public int closeType;
    public boolean bFullScreen;
}
