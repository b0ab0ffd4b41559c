package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.adapter.XTColleagueAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织结构的最后一级：一个部门（orgName）或未分配部门的人员（person），点击一人看详情。
 */
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity2 {

    private List<PersonDetail> persons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nav_org_last);
        initActionBar(this);
        persons = (List<PersonDetail>) getIntent().getSerializableExtra("person");
        if (persons == null) {
            persons = new ArrayList<PersonDetail>();
        }
        ListView list = (ListView) findViewById(R.id.nav_org_last_list);
        list.setAdapter(new XTColleagueAdapter(this, persons, false, true, false));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityIntentTools.gotoPersonInfoActivityForResult(XTNavOrgLastFragmentActivity.this, persons.get(position), 1);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getIntent().getStringExtra("orgName"));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
