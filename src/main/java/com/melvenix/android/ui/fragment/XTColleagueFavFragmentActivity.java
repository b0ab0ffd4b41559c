package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.List;

/**
 * 我的收藏：本地库中已收藏的同事，点开看其详情。
 */
public class XTColleagueFavFragmentActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contacts_simple_list);
        mTitleBar.setTopTitle(R.string.contacts_my_favorites);
        final List<PersonDetail> favs = Cache.getFavoriteNewPerson();
        ListView list = findViewById(R.id.contacts_simple_list);
        list.setAdapter(new XTColleagueCommonAdapter(this, favs, null, false, false, null, false));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityIntentTools.gotoPersonInfoActivity(XTColleagueFavFragmentActivity.this, favs.get(position));
            }
        });
    }
}
