/*
 * Settings screen that lets a group manager change group-wide options. The group arrives as an
 * Intent extra and is shown as a manager count plus three switches: only managers add members, QR
 * code join and group-wide mute. Clicking a row sends a request through NetInterface, and the
 * reply updates the in-memory group, which is then written to the cache or the message database.
 * The switches are then reset from the group's state. Results passed back to the calling screen
 * tell it whether the manager list or the QR setting changed. After a manager transfer the group
 * is reloaded, and the screen closes if the current user is no longer a manager.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.SetGroupStatusRequest1;
import com.dornemex.eas.eclite.message.ToggleQrCodefRequest;
import com.dornemex.eas.eclite.message.ToggleQrCodefResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.SetGroupStatusRequest;
import com.dornemex.emp.net.message.mcloud.SetGroupStatusResponse;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class ChatManagerSettingActivity extends SwipeBackActivity {
    /**
     * Filled from the Intent in initIntent and replaced in onActivityResult. Its status field is
     * changed in place by the reply handlers, and every switch is redrawn from it.
     */
    private Group group;
    private LinearLayout ll_change_manager;
    private LinearLayout ll_addmember_only_by_manager;
    /**
     * Request code for the manager picker, matched again in onActivityResult.
     */
    public int GOTO_CHANGE_MANAGER_REQUEST_CODE = 111;
    private TextView managger_number;
    private SwitchCompat switch_open_addmember_by_manager;
    private LinearLayout groupErweima;
    private SwitchCompat enableGroupErweima;
    private String userId;
    private LinearLayout ll_banned;
    private SwitchCompat switchBanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting);
        initTitleBar();
        // initIntent must run before initView and initValue, because initValue reads group and
        // writes to the views found in initView.
        initIntent();
        initView();
        initValue();
    }

    private void initValue() {
        initQrText();
        initAddPersonPermission(group.isOnlyManagerCanAddMember());
        initGroupBanned();
        if (group.managerList != null) {
            // Shows the current manager count against a fixed 5, for example 3 managers gives
            // "3/5". The label is left unchanged when managerList is null.
            managger_number.setText(String.format("%1$d/%2$d", group.managerList.size(), 5));
        }
    }

    /**
     * 是否展示群二维码
     *
     * @param isCan 是否仅管理员可添加成员
     */
    private void initAddPersonPermission(boolean isCan) {
        // The QR row is hidden while only managers may add members, and shown with a refreshed
        // switch otherwise.
        if (isCan) {
            switch_open_addmember_by_manager.setChecked(true);
            groupErweima.setVisibility(View.GONE);
        } else {
            switch_open_addmember_by_manager.setChecked(false);
            groupErweima.setVisibility(View.VISIBLE);
            initQrText();
        }
    }

    private void initGroupBanned() {
        if (group.isGroupBanned()) {
            switchBanned.setChecked(true);
        } else {
            switchBanned.setChecked(false);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.chat_setting);
        mTitleBar.changeStatusBarStyle(this, true);
    }

    private void initIntent() {
        // Assumed non-null later: initValue and the click handlers read it without a check.
        group = (Group) getIntent().getSerializableExtra("group");
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_CHANGE_MANAGER_REQUEST_CODE) {
            // CHAT_SETTING is passed up whatever the child returned, so the caller reloads the group
            // after a manager change.
            setResult(ChatSettingActivity.CHAT_SETTING, data);
            // Reloads the group by id so the new manager list and status replace the copy passed
            // in the Intent.
            group = GroupCacheItem.loadGroup(group.groupId, "");
            // Compares against Me.get().id, not the userId extra. A user who has handed over the
            // manager role leaves the screen.
            if (group.isManager(Me.get().id)) {
                initValue();
            } else {
                finish();
            }
        }
    }

    private void initView() {
        managger_number = (TextView) findViewById(R.id.managger_number);
        ll_addmember_only_by_manager = (LinearLayout) findViewById(R.id.ll_addmember_only_by_manager);
        switch_open_addmember_by_manager = (SwitchCompat) findViewById(R.id.switch_open_addmember_by_manager);
        groupErweima = (LinearLayout) findViewById(R.id.ll_group_erweima);
        ll_change_manager = (LinearLayout) findViewById(R.id.ll_change_manager);
        // The rows, not the switches, carry the click listener. Each switch only reflects group
        // state that the code sets after a reply.
        ll_change_manager.setOnClickListener(this.onItemSearchClick);
        ll_addmember_only_by_manager.setOnClickListener(this.onItemSearchClick);
        enableGroupErweima = (SwitchCompat) findViewById(R.id.enable_group_erweima);
        groupErweima.setOnClickListener(this.onItemSearchClick);

        ll_banned = (LinearLayout) findViewById(R.id.ll_group_banned);
        switchBanned = (SwitchCompat) findViewById(R.id.enable_group_banned);
        ll_banned.setOnClickListener(this.onItemSearchClick);
    }

    private View.OnClickListener onItemSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_change_manager:
                    TrackUtil.traceCountlyEvent("transfer_admin");
                    gotoSetGroupManager();
                    break;
                case R.id.ll_addmember_only_by_manager:
                    TrackUtil.traceCountlyEvent("admin_add_member");
                    remoteChangeOnylManagerCanAddMember();
                    break;
                case R.id.ll_group_erweima:
                    TrackUtil.traceCountlyEvent("grp_manage_qrcode");
                    // Requests the opposite of the current setting: 1 when QR is off, 0 when it is
                    // on.
                    final int status = !group.isEnableQr() ? 1 : 0;
                    ToggleQrCodefRequest request = new ToggleQrCodefRequest();
                    request.initParams(
                            ShellSPConfigModule.getInstance().getCust3gNo(),
                            Me.get().userId,
                            group.groupId,
                            status
                    );
                    // This doHttpRemote overload calls back on failure too, so isSuccess decides
                    // between the success and failure branches.
                    NetInterface.doHttpRemote(ChatManagerSettingActivity.this, request, new ToggleQrCodefResponse(), new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                if (status == 1) {
                                    Toast.makeText(ChatManagerSettingActivity.this, R.string.qr_enable, Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent(ChatManagerSettingActivity.this, "session_settings_alert", "已开启");
                                } else {
                                    Toast.makeText(ChatManagerSettingActivity.this, R.string.qr_disenable, Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent(ChatManagerSettingActivity.this, "session_settings_alert", "已关闭");
                                }
                                // Flips bit 7 (value 128) of the local status instead of reading a
                                // status from the reply, e.g. 0 becomes 128 and 128 becomes 0.
                                group.status ^= (1 << 7);
                                Cache.cacheGroup(group);
                                // CHAT_QR tells the caller that only the QR setting changed.
                                setResult(ChatSettingActivity.CHAT_QR);
                                initQrText();
                            } else {
                                // The local status is left unchanged on failure, and the switch is
                                // not redrawn.
                                Toast.makeText(ChatManagerSettingActivity.this, R.string.action_failed, Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    break;
                case R.id.ll_group_banned:
                    TrackUtil.traceCountlyEvent("all_nospeak");
                    // Sends 0 to lift the mute when the group is muted, and 1 to mute it
                    // otherwise.
                    if (group.isGroupBanned()) {
                        remoteChangeGroupBanned(0);
                    } else {
                        remoteChangeGroupBanned(1);
                    }
                    break;


            }
        }
    };

    /**
     * 转移权限点击响应
     */
    public void gotoSetGroupManager() {
        Intent intent = new Intent();
        intent.setClass(this, SetGroupManagersActivity.class);
        // Passes the groupId extra from this screen's own Intent, not group.groupId.
        intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
        startActivityForResult(intent, GOTO_CHANGE_MANAGER_REQUEST_CODE);
    }

    /**
     * 切换只允许管理员加成员
     */
    private void remoteChangeOnylManagerCanAddMember() {
        SetGroupStatusRequest request = new SetGroupStatusRequest();
        SetGroupStatusResponse response = new SetGroupStatusResponse();
        // 1 asks to turn on manager-only adding, 0 to turn it off; the value sent is the opposite
        // of the current state.
        final int onlyManagerCanAddMemberStatus = !group.isOnlyManagerCanAddMember() ? 1 : 0;
        request.groupId = group.groupId;
        request.value = onlyManagerCanAddMemberStatus;
        request.key = "addusermark";
        // doSimpleHttpRemoter skips the shared interceptor, so no common error dialog appears, and
        // this callback runs for both success and failure.
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    SetGroupStatusResponse resp = (SetGroupStatusResponse) r;
                    // Takes the whole status from the server reply, then stores the group in the
                    // message database and redraws the switch and QR row from it.
                    group.status = resp.status;
                    XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatManagerSettingActivity.this);
                    dataHelper.update(group);
                    //修改switch button状态
                    initAddPersonPermission(group.isOnlyManagerCanAddMember());
                } else {
                    // The failure message depends on the attempted direction: ext_505 when
                    // enabling failed, ext_506 when disabling failed.
                    if (onlyManagerCanAddMemberStatus == 1) {
                        Toast.makeText(ChatManagerSettingActivity.this, R.string.ext_505, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChatManagerSettingActivity.this, R.string.ext_506, Toast.LENGTH_SHORT).show();
                    }
                    // Puts the switch back to its state before the click, e.g. a failed request to
                    // enable (1) resets it to false.
                    initAddPersonPermission(onlyManagerCanAddMemberStatus == 1 ? false : true);
                }

            }
        });


    }

    /**
     * Mirrors isEnableQr onto the QR switch and runs whenever group.status may have changed.
     */
    private void initQrText() {
        if (group.isEnableQr()) {
            enableGroupErweima.setChecked(true);
        } else {
            enableGroupErweima.setChecked(false);
        }
    }

    /**
     * 切换群设置禁言的开关
     *
     * @param value 1 表示开启群禁言 ， 0 表示关闭群禁言
     */
    private void remoteChangeGroupBanned(int value) {
        // Does nothing when group is null.
        if (group != null) {
            SetGroupStatusRequest1 setGroupStatusRequest = new SetGroupStatusRequest1();
            setGroupStatusRequest.setGroupId(group.groupId);
            setGroupStatusRequest.setKey("banned");
            setGroupStatusRequest.setValue(value);
            setGroupStatusRequest.setShow(false);
            com.dornemex.eas.eclite.message.SetGroupStatusResponse setGroupStatusResponse = new com.dornemex.eas.eclite.message.SetGroupStatusResponse();

            // Goes through the interceptor, so common error codes may show a dialog or block this
            // callback before it runs.
            NetInterface.doHttpRemote(this, setGroupStatusRequest, setGroupStatusResponse, new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {

                    // On success the status comes from the reply, and the toast reports the state
                    // the server returned, not the value that was sent.
                    if (r.isOk()) {
                        com.dornemex.eas.eclite.message.SetGroupStatusResponse setGroupStatusResponse = (com.dornemex.eas.eclite.message.SetGroupStatusResponse) r;
                        group.status = setGroupStatusResponse.getStatus();
                        if (group.isGroupBanned()) {
                            ToastUtils.showMessage(ChatManagerSettingActivity.this, getResources().getString(R.string.open_banner));

                        } else {
                            ToastUtils.showMessage(ChatManagerSettingActivity.this, getResources().getString(R.string.close_banner));

                        }

                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatManagerSettingActivity.this);
                        dataHelper.update(group);
                    } else {
                        // Shows the server's error text and leaves group.status unchanged.
                        ToastUtils.showMessage(ChatManagerSettingActivity.this, r.getError());
                    }

                    // Runs on both branches, so after a failure the switch goes back to the
                    // unchanged muted state.
                    initGroupBanned();
                }
            });

        }


    }
}
