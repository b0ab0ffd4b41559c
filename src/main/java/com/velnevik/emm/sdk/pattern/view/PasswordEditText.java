package com.velnevik.emm.sdk.pattern.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The number lock's input: a password field of at most android:maxLength digits (6 when not
 * set) that tells its listener after each drawing, so a full entry can be taken at once.
 */
public class PasswordEditText extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** Told after the field has drawn itself. */
    public interface OnDrawListenter {
        void onDraw();
    }

    private int mMaxSize = 6;
    private OnDrawListenter mOnDrawListenter;

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            mMaxSize = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", mMaxSize);
        }
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public void setOnDrawListenter(OnDrawListenter listener) {
        mOnDrawListenter = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOnDrawListenter != null) {
            mOnDrawListenter.onDraw();
        }
    }
}
