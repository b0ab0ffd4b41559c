package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * 邀请同事：邀请语（含当前企业名）经系统分享发给同事。
 */
public class InvitesColleaguesActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contacts_simple_list);
        mTitleBar.setTopTitle(R.string.contacts_invite_title);
        final String text = getString(R.string.contacts_invite_text, Me.get().name, Me.get().getCurrentCompanyName());
        TextView tv = findViewById(R.id.contacts_simple_text);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.contacts_invite_send);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, getString(R.string.contacts_invite_title)));
            }
        });
    }
}
