package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.client.R;

/**
 * 应用分享给选中的人前的确认：确认后打开与该人（userId）或这些人（personIdArray）的会话，分享内容随原意图的附加数据带过去。
 */
public class DialogShareChoiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] ids = getIntent().getStringArrayExtra("personIdArray");
        if (ids == null) {
            ids = new String[]{getIntent().getStringExtra("userId")};
        }
        StringBuilder names = new StringBuilder();
        for (String id : ids) {
            PersonDetail p = Cache.getPersonDetail(id);
            names.append(names.length() > 0 ? "、" : "").append(p != null ? p.name : id);
        }
        MyDialogBase dialog = DialogFactory.showMyDialog2Btn(this, getString(R.string.share_dialog_title), names.toString(),
                getString(R.string.btn_cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        finish();
                    }
                }, getString(R.string.btn_confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        Intent chat = new Intent(getIntent()).setClass(DialogShareChoiceActivity.this, ChatActivity.class);
                        startActivity(chat);
                        finish();
                    }
                });
        dialog.setCancelable(false);
    }
}
