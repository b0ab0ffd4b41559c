package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.t9.T9SearchResult;

import java.io.Serializable;
import java.util.List;

/**
 * One search result: a group (with the persons it was found by), a person or a message.
 */
public class SearchInfo implements Serializable {

    /** What was found: 1 a group (see the searches of XTMessageDataHelper). */
    public int searchType;
    public Group group;
    public PersonDetail person;
    public RecMessageItem message;
    public List<String> personIds;
    /** Where it stands in the search that found it. */
    public T9SearchResult t9SearchResult;
    /** More results than the list shows. */
    public boolean ifNextUpToLimit;
}
