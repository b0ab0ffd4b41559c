/*
 * Holds a key, a value and a str_other text, all starting empty; print writes str_other to
 * standard output when it is non-empty, otherwise the key and value joined by a colon.
 */
package com.seldarex.JBlowSnow;

public class HIniKeyValue {
    public String str_key;
    public String str_value;
    public String str_other;

    public HIniKeyValue() {
        this.str_key = new String();
        this.str_value = new String();
        this.str_other = new String();
    }

    public void print() {
        String str_tmp;

        if (this.str_other.length() > 0)
        {
            str_tmp = "other " + this.str_other;
            System.out.println(str_tmp);
        } else
        {
            str_tmp = "k " + str_key + ":" + str_value;
            System.out.println(str_tmp);
        }
    }

}
