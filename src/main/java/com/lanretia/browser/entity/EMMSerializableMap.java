package com.lanretia.browser.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A map that can travel in an Intent extra: the request headers a page gives a file download.
 */
public class EMMSerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
