package com.talveren.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;
import com.talveren.DeviceSpinnerShadow;
import com.talveren.Screens;
import com.talveren.Waits;
import com.talveren.proposal.activity.ProposalBusinessDetail;
import com.talveren.proposal.activity.ProposalDetailActivity;
import com.talveren.proposal.activity.ProposalLoginActivity;
import com.talveren.proposal.activity.ProposalMainActivity;
import com.talveren.proposal.activity.ProposalQueryActivity;
import com.talveren.proposal.activity.ProposalUpdateProposalActivity;
import com.talveren.utils.GreeSharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.customer.CustomerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class, shadows = DeviceSpinnerShadow.class)
public class ProposalFlowTest {

    private CustomerServer server;

    @Before
    public void setUp() throws Exception {
        server = StartEnv.customer;
        server.addOrg("C1", "空调总公司", "1", "");
        server.addOrg("D1", "家用空调技术部", "2", "C1");
        server.addOrg("D2", "质量控制部", "2", "C1");
        server.addOrg("S1", "设计一科", "3", "D1");
        server.addEmployee("韩梅梅", "180002", "440100199202024321", "hanmeimei", "Pass-2026", "C1", "D1", "S1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The proposals of this test's employee (the service is shared with other tests). */
    private java.util.List<CustomerServer.Proposal> mine() {
        return server.proposals.values().stream().filter(p -> "180002".equals(p.fields.get("提案人工号")))
                .collect(java.util.stream.Collectors.toList());
    }

    private Uri photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "before.png");
        Bitmap b = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2196f3);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private ProposalLoginActivity login(String password) throws Exception {
        ProposalLoginActivity login = Robolectric.buildActivity(ProposalLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("hanmeimei");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Button btn = login.findViewById(R.id.btnLogin);
        Waits.until("the login answer", () -> login.isFinishing() || btn.isClickable());
        return login;
    }

    @Test
    public void proposalFromLoginToWithdrawal() throws Exception {
        // a wrong password is refused with the service's message
        ProposalLoginActivity refused = login("wrong");
        assertFalse(refused.isFinishing());
        assertTrue(Screens.texts(refused).contains("用户名或密码错误"));
        assertNull(shadowOf(refused).getNextStartedActivity());

        // the right one leads to the compose screen with the departments loaded
        ProposalLoginActivity login = login("Pass-2026");
        assertTrue(login.isFinishing());
        assertEquals("家用空调技术部", ProposalLoginActivity.DepartmentName);
        ProposalMainActivity main = Screens.follow(login, ProposalMainActivity.class);

        // compose with a photo, then keep it as a draft
        ((EditText) main.findViewById(R.id.editTxttamc)).setText("室外机底座防锈改进");
        ((EditText) main.findViewById(R.id.editTxtgsqxz)).setText("底座三个月就生锈");
        ((EditText) main.findViewById(R.id.editTxtgsjy)).setText("改用镀锌板");
        ((EditText) main.findViewById(R.id.editTxtgshyjhg)).setText("寿命延长到五年");
        main.findViewById(R.id.imageViewgsqtgfjzc).performClick();
        ShadowAlertDialog.getLatestAlertDialog();
        android.support.v7.app.AlertDialog pick = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = pick.getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(photo()));
        main.findViewById(R.id.btnSave).performClick();
        Screens.confirm();
        Waits.until("the draft saved", main::isFinishing);
        CustomerServer.Proposal saved = mine().get(0);
        assertEquals(1, mine().size());
        assertEquals("临时保存", saved.state);
        assertEquals("180002", saved.fields.get("提案人工号"));
        String attachment = String.valueOf(saved.fields.get("改善前现状附件支持"));
        assertTrue(server.file(attachment.substring(attachment.indexOf("/files/") + 7)).length > 0);

        // the list: all proposals, then filtered to the drafts
        ProposalQueryActivity query = Screens.follow(main, ProposalQueryActivity.class);
        RecyclerView list = query.findViewById(R.id.recycler_view);
        Waits.until("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        query.findViewById(R.id.btn_option).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.choosePopupItem("完结关闭提案");
        assertEquals(0, list.getAdapter().getItemCount());
        query.findViewById(R.id.btn_option).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.choosePopupItem("临时保存提案");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(query).contains("临时保存提案[1]笔"));
        list.getChildAt(0).performClick();

        // its trace, then its detail
        ProposalBusinessDetail trace = Screens.follow(query, ProposalBusinessDetail.class);
        Button option = trace.findViewById(R.id.btn_option);
        Waits.until("the trace", () -> option.getText().toString().equals("操作"));
        assertTrue(Screens.texts(trace).contains("临时保存"));
        option.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.choosePopupItem("详情");
        ProposalDetailActivity detail = Screens.follow(trace, ProposalDetailActivity.class);
        EditText name = detail.findViewById(R.id.editTxttamc);
        Waits.until("the detail", () -> name.getText().toString().equals("室外机底座防锈改进"));

        // update it
        option.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.choosePopupItem("修改");
        ProposalUpdateProposalActivity update = Screens.follow(trace, ProposalUpdateProposalActivity.class);
        EditText advice = update.findViewById(R.id.editTxtgsjy);
        Waits.until("the proposal to edit", () -> advice.getText().toString().equals("改用镀锌板"));
        advice.setText("改用镀锌板并加防锈涂层");
        update.findViewById(R.id.btnSave).performClick();
        Screens.confirm();
        Waits.until("the update", update::isFinishing);
        assertEquals("改用镀锌板并加防锈涂层", saved.fields.get("改善建议"));
        assertEquals(1, mine().size());

        // withdraw it
        ProposalBusinessDetail again = Robolectric.buildActivity(ProposalBusinessDetail.class).setup().get();
        Button option2 = again.findViewById(R.id.btn_option);
        Waits.until("the trace", () -> option2.getText().toString().equals("操作"));
        option2.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.choosePopupItem("关闭提案");
        Waits.until("the withdrawal", again::isFinishing);
        assertTrue(saved.closed);
        assertEquals("提案人关闭", saved.state);

        // the password is kept for the next opening, but not as plain text
        assertFalse(login.getSharedPreferences(GreeSharedPrefsUtil.SETTING, 0).getAll().containsValue("Pass-2026"));
        ProposalLoginActivity next = Robolectric.buildActivity(ProposalLoginActivity.class).setup().get();
        assertEquals("Pass-2026", ((EditText) next.findViewById(R.id.edit_pwd)).getText().toString());
    }

    @Test
    public void anAgentFoundByMailIsSavedByStaffId() throws Exception {
        server.addEmployee("李雷", "180003", "440100199003033456", "lilei", "Pass-2026", "C1", "D1", "S1");
        ProposalLoginActivity login = Robolectric.buildActivity(ProposalLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("lilei");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("Pass-2026");
        login.findViewById(R.id.btnLogin).performClick();
        Waits.until("the login answer", login::isFinishing);
        ProposalMainActivity main = Screens.follow(login, ProposalMainActivity.class);

        ((EditText) main.findViewById(R.id.editTxttamc)).setText("冷凝水管加保温层");
        EditText agent = main.findViewById(R.id.eTxtDaili);
        agent.setText("hanmeimei@mail.corp.example");
        agent.getOnFocusChangeListener().onFocusChange(agent, false);
        Waits.until("the agent", () -> agent.getText().toString().equals("韩梅梅"));
        main.findViewById(R.id.btnSave).performClick();
        Screens.confirm();
        Waits.until("the draft saved", main::isFinishing);

        CustomerServer.Proposal saved = server.proposals.values().stream()
                .filter(p -> "冷凝水管加保温层".equals(p.fields.get("提案名称"))).findFirst().get();
        assertEquals("180002", String.valueOf(saved.fields.get("代理人")));
    }
}
