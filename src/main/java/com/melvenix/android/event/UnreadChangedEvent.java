package com.melvenix.android.event;

import com.melvenix.android.domain.Count;

/**
 * The unread counts changed.
 */
public class UnreadChangedEvent {

    private final Count count;

    public UnreadChangedEvent(Count count) {
        this.count = count;
    }

    public Count getCount() {
        return count;
    }
}
