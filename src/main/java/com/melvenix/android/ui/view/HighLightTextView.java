package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

/**
 * A text view that marks the words asked for (a keyword, or the matches of a pattern) in colour.
 */
public class HighLightTextView extends TextView {

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text with the keyword (or, when it is blank, the regex's matches) marked. */
    public void setText(CharSequence text, String keyWord, String regex) {
        int color = getResources().getColor(R.color.high_text_color);
        if (keyWord != null && keyWord.length() > 0) {
            setText(VerifyTools.getHighLightText(text.toString(), keyWord, color));
        } else if (regex != null && regex.length() > 0) {
            setText(VerifyTools.getHighLightText(text.toString(), regex, color, true));
        } else {
            setText(text instanceof SpannableString ? text : new SpannableString(text));
        }
    }
}
