package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.melvenix.client.R;

/**
 * 列表式对话框：内容是一个列表（R.id.lv_dialog），子类在 initViews 中填充并处理点击。
 */
public abstract class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(getContext());
        list.setId(R.id.lv_dialog);
        setContentView(list);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public abstract void initViews();

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
