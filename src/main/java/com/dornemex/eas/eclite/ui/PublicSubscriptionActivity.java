package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.List;

/**
 * 公共号：关注的公共号，点开看其资料（在那里关注或取消关注）。
 */
public class PublicSubscriptionActivity extends SwipeBackActivity {

    private List<PublicAccount> accounts;
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setContentView(R.layout.act_contacts_simple_list);
        mTitleBar.setTopTitle(R.string.title_public_account);
        ListView list = findViewById(R.id.contacts_simple_list);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityIntentTools.gotoPublicInfoActivity(PublicSubscriptionActivity.this,
                        accounts.get(position).getPublicId(), null);
            }
        });
    }

    /** The accounts followed, again each time the screen shows (one unfollowed from its info leaves). */
    @Override
    protected void onResume() {
        super.onResume();
        accounts = Me.getPublicAccounts(this);
        names.clear();
        for (PublicAccount a : accounts) {
            names.add(a.getName());
        }
    }
}
