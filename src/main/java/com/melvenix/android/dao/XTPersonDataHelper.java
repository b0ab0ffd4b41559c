package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;

import java.util.List;

/**
 * The persons of the local store, as the groups bring them.
 */
public class XTPersonDataHelper {

    private final Context context;

    public XTPersonDataHelper(Context context) {
        this.context = context;
    }

    /** Stores the participants of each group. */
    public void bulkUpdate(List<Group> groups) {
        for (Group g : groups) {
            if (g.paticipant != null && !g.paticipant.isEmpty()) {
                PersonCacheItem.insertOrUpdate(g.paticipant);
            }
        }
    }
}
