package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

/**
 * 通讯录页的搜索：在全部同事中按姓名或手机号搜索，即人员选择页的搜索（不选人，没有确定和组织架构）；
 * 点中的人打开其详情。
 */
public class PersonAllSearchActivity extends PersonContactsSelectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.person_select_confirm).setVisibility(View.GONE);
		findViewById(R.id.person_select_org).setVisibility(View.GONE);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.search_common_title);
	}

	@Override
	public void updateSelectedStatus(PersonDetail person) {
		ActivityIntentTools.gotoPersonInfoActivity(this, person);
	}
}
