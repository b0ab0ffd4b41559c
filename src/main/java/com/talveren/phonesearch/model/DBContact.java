/*
 * Plain holder for one stored phones record: its id, the phonejson text and the time value.
 */
package com.talveren.phonesearch.model;

public class DBContact {
    private String _id,phonejson;
    /**
     * Held as a Long, while the phones table stores timemillis as text, so reading a row into this
     * class requires a conversion.
     */
    private Long timemillis;

    public DBContact(String _id, String phonejson, Long timemillis) {
        this._id = _id;
        this.phonejson = phonejson;
        this.timemillis = timemillis;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPhonejson() {
        return phonejson;
    }

    public void setPhonejson(String phonejson) {
        this.phonejson = phonejson;
    }

    public Long getTimemillis() {
        return timemillis;
    }

    public void setTimemillis(Long timemillis) {
        this.timemillis = timemillis;
    }
}
