package com.dornemex.eas.eclite.support.lib;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dailog.MyDialogBase;

import java.util.List;

/**
 * 转发/分享前的确认框：标题、收件的人（名字，最多四位，后附总人数）、说明文字和两个按钮
 */
public class MyDialogRelay extends MyDialogBase {

    public MyDialogRelay(Context context) {
        super(context);
    }

    /** 收件的人：最多列出四位的名字，其后为总人数 */
    public MyDialogRelay setPersons(List<PersonDetail> persons) {
        if (persons != null && !persons.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < persons.size() && i < 4; i++) {
                PersonDetail p = persons.get(i);
                names.append(i == 0 ? "" : "、").append(p == null || p.name == null ? "" : p.name);
            }
            names.append(" (").append(persons.size()).append(")");
            setMessage(names);
        }
        return this;
    }
}
