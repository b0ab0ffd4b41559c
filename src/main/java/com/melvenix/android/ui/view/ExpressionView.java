package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The expression panel under an input: the expression codes to put in at the cursor, and a delete
 * key. Showing it and the keyboard exclude each other; the listener is told of both.
 */
public class ExpressionView {

    /** Told when the panel shows or hides, and when the keyboard does. */
    public interface OnExpressionStatusChangeListener {
        void onChange(boolean active);

        void onInputManagerChange(boolean active);
    }

    private static final String[] CODES = {"[微笑]", "[大笑]", "[赞]", "[握手]", "[OK]"};

    private Activity mActivity;
    private EditText mInput;
    private LinearLayout mPanel;
    private final TextView mDelete;
    private OnExpressionStatusChangeListener mListener;

    public ExpressionView(Activity activity, EditText input, View root) {
        mActivity = activity;
        mInput = input;
        mPanel = new LinearLayout(activity);
        mPanel.setVisibility(View.GONE);
        for (final String code : CODES) {
            TextView tv = new TextView(activity);
            tv.setText(code);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int at = Math.max(0, mInput.getSelectionStart());
                    mInput.getText().insert(at, code);
                }
            });
            mPanel.addView(tv);
        }
        mDelete = new TextView(activity);
        mDelete.setText(R.string.expression_delete);
        mPanel.addView(mDelete);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(mPanel);
        }
    }

    public void setDeleteOnClickListener(View.OnClickListener listener) {
        mDelete.setOnClickListener(listener);
    }

    public void setOnExpressionStatusChangeListener(OnExpressionStatusChangeListener listener) {
        mListener = listener;
    }

    public boolean isShow() {
        return mPanel.getVisibility() == View.VISIBLE;
    }

    public void show() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        mPanel.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onChange(true);
        }
    }

    public void hide() {
        mPanel.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onChange(false);
        }
    }

    /** Lets go of the screen's views. */
    public void recycle() {
        if (mPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPanel.getParent()).removeView(mPanel);
        }
        mListener = null;
        mInput = null;
        mActivity = null;
    }
}
