package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A to-do kept on the phone: its id and the text it shows.
 */
public class TodoMessage implements Serializable {

    public String id;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
