package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A message pushed to the device: the group it belongs to, and what kind it is.
 */
public abstract class PushMessage implements Serializable {

    public String groupId;

    /** A message of a multi-person voice talk. */
    public abstract boolean isMultiTalkMode();

    /** A chat (xuntong) message. */
    public abstract boolean isXTMessage();
}
