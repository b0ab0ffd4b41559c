package com.zenleMex.checkin.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A list row. By its cli00_itemType attribute either a text on the left (single, the settings
 * screens) or a contact/file row with avatar, two lines and right-hand views (contact), whose
 * views ContactInfoHolder finds and sets up from the other attributes.
 */
public class CommonListItem extends LinearLayout {

    private static final int TYPE_CONTACT = 1;

    /** The holder of a single-line row. */
    public class SingleHolder {
        private final TextView leftText;

        SingleHolder(TextView leftText) {
            this.leftText = leftText;
        }

        public void setLeftText(String text) {
            leftText.setText(text);
        }
    }

    private SingleHolder singleHolder;
    private ContactInfoHolder contactInfoHolder;

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int type = 0;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
            type = array.getInt(R.styleable.CommonListItem_cli00_itemType, 0);
            array.recycle();
        }
        if (type == TYPE_CONTACT) {
            View row = LayoutInflater.from(context).inflate(R.layout.common_list_item_contact, this, false);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            contactInfoHolder = new ContactInfoHolder(context, row);
            contactInfoHolder.initAttars(attrs);
        } else {
            TextView left = new TextView(context);
            addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            singleHolder = new SingleHolder(left);
        }
    }

    public SingleHolder getSingleHolder() {
        return singleHolder;
    }

    public ContactInfoHolder getContactInfoHolder() {
        return contactInfoHolder;
    }
}
