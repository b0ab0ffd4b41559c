package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a colleague to name in a text (@): the people of the address book on the phone that have
 * a user of the statuses; the one tapped comes back in the extra "result" (a list of users).
 */
public class GetContactListActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<PersonDetail> persons = new ArrayList<PersonDetail>();
        List<String> names = new ArrayList<String>();
        for (PersonDetail p : Cache.getAllPersonList(null)) {
            if (p.wbUserId != null && p.wbUserId.length() > 0 && !"null".equals(p.wbUserId)) {
                persons.add(p);
                names.add(p.name);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonDetail p = persons.get(position);
                User u = new User();
                u.id = p.wbUserId;
                u.screenName = p.name;
                u.profileImageUrl = p.photoUrl;
                ArrayList<User> result = new ArrayList<User>();
                result.add(u);
                setResult(RESULT_OK, new Intent().putExtra("result", result));
                finish();
            }
        });
        setContentView(list);
    }
}
