package com.melvenix.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the expression codes of a text ("[smile]") into their pictures; a code without a picture
 * (drawable expression_<name>) stays text.
 */
public class ExpressionUtil {

    public static SpannableString getExpressionString(Context context, String text, String regex) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        Matcher m = Pattern.compile(regex).matcher(ss);
        while (m.find()) {
            String name = m.group().substring(1, m.group().length() - 1);
            int id = context.getResources().getIdentifier("expression_" + name, "drawable", context.getPackageName());
            if (id == 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(id);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            d.setBounds(0, 0, size, size);
            ss.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
