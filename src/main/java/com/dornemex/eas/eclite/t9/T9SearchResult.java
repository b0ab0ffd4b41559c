package com.dornemex.eas.eclite.t9;

import java.io.Serializable;

/**
 * 一条检索结果在检索中的位置：检索词、在结果中的序号、命中的字符位置（用于高亮，可为空）
 */
public class T9SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String keyword;
    public final int index;
    public final Integer[] positions;

    public T9SearchResult(String keyword, int index, Integer[] positions) {
        this.keyword = keyword;
        this.index = index;
        this.positions = positions;
    }
}
