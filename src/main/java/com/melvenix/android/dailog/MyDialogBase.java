package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 应用统一样式的提示框：标题、内容和按钮。按钮的监听为空时点击即关闭。
 */
public class MyDialogBase extends Dialog {

    public interface onBtnClickListener {
        void onBtnClick(View view);
    }

    private final LinearLayout root;
    private final LinearLayout buttons;

    public MyDialogBase(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        setContentView(root);
    }

    public MyDialogBase setTitleText(CharSequence title) {
        if (title != null && title.length() > 0) {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setTextSize(18);
            root.addView(tv, 0);
        }
        return this;
    }

    public MyDialogBase setMessage(CharSequence msg) {
        TextView tv = new TextView(getContext());
        tv.setText(msg);
        root.addView(tv);
        return this;
    }

    public MyDialogBase addButton(CharSequence text, final onBtnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick(v);
                } else {
                    dismiss();
                }
            }
        });
        if (buttons.getParent() == null) {
            root.addView(buttons);
        }
        buttons.addView(b);
        return this;
    }
}
