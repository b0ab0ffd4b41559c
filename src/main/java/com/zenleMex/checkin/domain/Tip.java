package com.zenleMex.checkin.domain;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到帮助弹层里的一条提示：标题和说明。
 */
public class Tip {

    public final String title;
    public final String content;

    public Tip(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /** 签到帮助 */
    public static List<Tip> createSignTips() {
        List<Tip> tips = new ArrayList<Tip>();
        tips.add(new Tip(AndroidUtils.s(R.string.checkin_tip_title_1), AndroidUtils.s(R.string.checkin_tip_content_1)));
        tips.add(new Tip(AndroidUtils.s(R.string.checkin_tip_title_2), AndroidUtils.s(R.string.checkin_tip_content_2)));
        return tips;
    }

    /** 签到协管员帮助 */
    public static List<Tip> createSignAdminTips() {
        List<Tip> tips = new ArrayList<Tip>();
        tips.add(new Tip(AndroidUtils.s(R.string.checkin_admin_tip_title_1), AndroidUtils.s(R.string.checkin_admin_tip_content_1)));
        tips.add(new Tip(AndroidUtils.s(R.string.checkin_admin_tip_title_2), AndroidUtils.s(R.string.checkin_admin_tip_content_2)));
        return tips;
    }
}
