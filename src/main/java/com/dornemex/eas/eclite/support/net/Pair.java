package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数的名值对；Pair.p("a", a).p("b", b).get() 得到参数数组。
 */
public class Pair {

    public String name;
    public String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static Builder p(String name, Object value) {
        return new Builder().p(name, value);
    }

    public static class Builder {
        private final List<Pair> pairs = new ArrayList<Pair>();

        public Builder p(String name, Object value) {
            pairs.add(new Pair(name, value == null ? null : String.valueOf(value)));
            return this;
        }

        public Pair[] get() {
            return pairs.toArray(new Pair[pairs.size()]);
        }
    }
}
