package com.dornemex.eas.eclite.ui;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;

/**
 * 通讯录页的搜索：在全部同事中按姓名或手机号搜索，即人员选择页的搜索；点中的人打开其详情。
 */
public class PersonAllSearchActivity extends PersonContactsSelectActivity {

	@Override
	public void updateSelectedStatus(PersonDetail person) {
		Intent intent = new Intent(this, XTUserInfoFragmentActivity.class);
		intent.putExtra("userId", person.id);
		intent.putExtra("header", person);
		startActivity(intent);
	}
}
