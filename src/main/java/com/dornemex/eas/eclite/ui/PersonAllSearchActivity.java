package com.dornemex.eas.eclite.ui;

/**
 * 通讯录页的搜索：在全部同事中按姓名或手机号搜索，即人员选择页的搜索（选中的人回给通讯录页）。
 */
public class PersonAllSearchActivity extends PersonContactsSelectActivity {
}
