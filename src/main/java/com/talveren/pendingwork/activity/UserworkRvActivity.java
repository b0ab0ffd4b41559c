/*
 * Shows the pending approval items of one work type in a RecyclerView and sends the selected ones
 * to the server as a batch approve or reject. The rows come from WorkBenchFragment's shared list,
 * filtered in setData, and for three special work types they are fetched again from the server by
 * getUserWork. The GrowIDs of selected rows collect in the static mChooseList. The Yes and No
 * buttons parse the stored BatchPostArg JSON into bean and build a form in ll, whose fields
 * restrictViewData shows or hides. push validates the form into jsonObjectPost, Tips confirms it
 * and postUserWork posts it and drops handled rows.
 */
package com.talveren.pendingwork.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talveren.filepiker.ExFilePicker;
import com.talveren.filepiker.data.ExFilePickerResult;
import com.talveren.pendingwork.adapter.UserWorkRVAdapter;
import com.talveren.pendingwork.modle.QusServBean;
import com.talveren.pendingwork.modle.UserWork;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.os.Build.MODEL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.talveren.pendingwork.activity.UserWorkTypeActivity.CHOOSEWORKTYPE;

/**
 * The list, the selection and the main views live in static fields, so every instance shares them.
 * onDestroy clears the selection and nulls the views but keeps userWorkList, mUserWorkList and
 * FIRSTJSON. Instance fields hold the state of the current form round: bean, submitType,
 * jsonObjectPost and isReConnect.
 */
public class UserworkRvActivity extends AppCompatActivity {
    /**
     * Request code that the upload button hands to the file picker and that onActivityResult
     * matches again, so both sides must use this same value.
     */
    private static final int EX_FILE_PICKER_RESULT = 0;
    /**
     * Within this activity it is only ever reset to 0, in onDestroy.
     */
    public static int checkNum = 0;
    /**
     * Bar with the Yes and No buttons. setData hides it for the three special work types, which
     * only get a refresh action on the title bar.
     */
    public static LinearLayout mLLOption;
    public static TitleBar mTitleBar;
    public static RecyclerView recyclerView;
    /**
     * Backing list of the current adapter and the source of the rows on screen. setData and
     * getUserWork refill it, and postUserWork removes rows by index while notifying the adapter,
     * so it must remain the very list the adapter was given.
     */
    public static List<UserWork> userWorkList = new ArrayList<>();
    /**
     * GrowIDs of the selected rows, in selection order, which Tips sends as the GrowIDs array. It
     * is emptied on destroy, on every select-all toggle, and after a batch that reports no errors.
     */
    public static List<String> mChooseList = new ArrayList<>();
    public static float h = 0;
    /**
     * BatchPostJson of the first row, taken on the first title-bar click while it is still empty.
     * Rows whose BatchPostJson differs from it need a different form, so select-all picks only the
     * matching rows. Tips type 3 resets it, so the next click takes it again from the shortened
     * list.
     */
    public static String FIRSTJSON = "";
    /**
     * Server items whose ShowInMobile is "true", as fetched by getUserWork for the special work
     * types. userWorkList is then filled with copies of these items.
     */
    public static List<UserWork> mUserWorkList = new ArrayList<>();
    private LinearLayout llstatus;
    private Button mBtnYes;
    private Button mBtnNo;
    UserWorkRVAdapter rvAdapter;
    private Button btn_Submit;
    /**
     * Both values are taken when the activity object is built. The minute written to preferences
     * after a successful batch is therefore the minute-of-hour at creation time, not at
     * submission: an activity created at 42 minutes past the hour stores 42.
     */
    Date currentDate = new Date();
    int minutes = currentDate.getMinutes();
    /**
     * 1 means approve and 2 means reject. The Yes and No buttons set it, and the submit button
     * passes it through push into Tips, where it selects the dialog branch and OperationType 10 or
     * 20.
     */
    private int submitType;
    /**
     * Request body built in steps: push puts BatchPost, then Tips puts GrowIDs and OperationType.
     * It is one object for the whole life of the activity and put only replaces keys, so a key
     * written in an earlier round stays until it is overwritten.
     */
    JSONObject jsonObjectPost = new JSONObject();
    /**
     * While it is 0, the next reply with a non-zero JsonCode triggers one retry on the alternative
     * URL, and it is set to 1 once that retry is sent. Tips sets it back to 0 on each
     * confirmation.
     */
    private int isReConnect = 0;
    /**
     * Scratch value reused by the form loops; it holds the string form of the current field's
     * OperationTypes.
     */
    private String operationTypes;
    /**
     * Form description parsed from the stored BatchPostArg JSON by the Yes and No handlers. push
     * and restrictViewData iterate it, so they may run only after one of those handlers has set
     * it. Each click parses a new bean whose fields have no cached views yet.
     */
    QusServBean bean;
    /**
     * Container that receives the generated form views; emptying it with removeAllViews is what
     * discards a form.
     */
    LinearLayout ll;
    /**
     * Overlay that holds the form; tapping its background or the close label hides it.
     */
    RelativeLayout rl_workContent;
    TextView tv_close;

    /**
     * Binds the views, wires the close, submit, Yes/No, title-bar and back listeners, and finally
     * fills the list with setData. Every listener uses fields looked up here, so all the
     * findViewById calls must come before any listener can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The light-status-bar flag exists only from API 23 on, so older versions skip the call
        // and keep the default status bar.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            //将状态颜色设置为黑色，为空白模式状态栏反色，而不是白色状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.gree_userwork_rv);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Row change and move animations last 300 ms each; this timing also applies to the
        // removals animated after a batch reply.
        recyclerView.getItemAnimator().setChangeDuration(300);
        recyclerView.getItemAnimator().setMoveDuration(300);
        llstatus = (LinearLayout) findViewById(R.id.llstatus);
        mLLOption = (LinearLayout) findViewById(R.id.llOption);
        mBtnYes = findViewById(R.id.btnYes);
        mBtnNo = findViewById(R.id.btnNo);
        ll = findViewById(R.id.ll_workContent);
        btn_Submit = findViewById(R.id.btn_Submit);
        rl_workContent = findViewById(R.id.rl_workContent);
        tv_close = findViewById(R.id.tv_close);
        // Hides the overlay and drops every generated field. The next Yes or No click parses a
        // fresh bean whose fields have no cached views, so the form is rebuilt from scratch in the
        // emptied container.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_workContent.setVisibility(View.GONE);
                if (ll != null) {
                    ll.removeAllViews();
                }
            }
        });
        rl_workContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_workContent.setVisibility(View.GONE);
                if (ll != null) {
                    ll.removeAllViews();
                }
            }
        });
        //点击提交
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and collection happen in push; the dialog it opens uses submitType to
                // choose between approve and reject.
                push(submitType);
            }
        });

        //同意按钮
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve, which needs at least one selected row. When a form description is
                // stored, the approve form is built; otherwise the confirmation dialog opens
                // straight away.
                btn_Submit.setText("同意");
                submitType = 1;
                LogUtil.e("BatchPostArg=====", GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", ""));
                String batchPostArg = GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", "");
                if (mChooseList.size() != 0) {
                    Gson gson = new Gson();
                    String json = GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", "");
                    bean = gson.fromJson(json, QusServBean.class);
                    // The two string tests run before bean.getBatchPostArg(), and && stops at the
                    // first false test. Gson returns a null bean for an empty or "null" stored
                    // value, so such a value never reaches bean.
                    if (!GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", "").equals("") && !GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", "").equals("null") && bean.getBatchPostArg() != null) {
                        // Fields go into ll in BatchPostArg order, each title before its input,
                        // because initTitle runs before the switch.
                        rl_workContent.setVisibility(View.VISIBLE);
                        for (QusServBean.BatchPostArg data : bean.getBatchPostArg()) {
                            //判断操作类型是否符合当前的操作类型
                            operationTypes = data.getOperationTypes() + "";
                            if (operationTypes.equals("null")) {
                                operationTypes = "10";
                            }
                            int n = StringUtils.countMatches(operationTypes, "10");
                            String restrict = data.getRestrict() + "";
                            // Only fields with no Restrict rule are shown at first. Restricted
                            // fields are created later by restrictViewData, once the field they
                            // depend on takes a matching value.
                            if (restrict.equals("null") && n > 0) {
                                initTitle(data, "visble");
                            }
                            // Types other than these five get neither a title nor an input, and
                            // initTitle ignores them as well.
                            switch (data.getType()) {
                                case "Text":
                                    if (restrict.equals("null") && n > 0) {
                                        addEdtView(data,"visble");
                                    }
                                    break;
                                case "Select":
                                    if (restrict.equals("null") && n > 0) {
                                        addSpinnerView(data, "visble");
                                    }
                                    break;
                                case "Radio":
                                    if (restrict.equals("null") && n > 0) {
                                        addSinView(data, "visble");

                                    }
                                    break;
                                case "Checkbox":
                                    if (restrict.equals("null") && n > 0) {
                                        addMulView(data, "visble");
                                    }
                                    break;
                                case "Date":
                                    if (restrict.equals("null") && n > 0) {
                                        addDate(data, "visble");
                                    }
                                    break;
                            }
                        }
                    }else {
                        // With no form description, confirmation is asked at once with dialog type
                        // 1. Both buttons stay unclickable until the dialog is cancelled or a
                        // server reply resets them.
                        Tips("同意审批工作提示", "您确定同意所选的审批工作吗？", "确定", "取消", 1);
                        mBtnYes.setClickable(false);
                        mBtnNo.setClickable(false);
                    }
                } else {
                    Toast.makeText(UserworkRvActivity.this, "请选择处理的工作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //不同意按钮
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject follows the approve flow, but with submitType 2 and a search for "20".
                btn_Submit.setText("驳回");
                submitType = 2;
                if (mChooseList.size() != 0) {
                    Gson gson = new Gson();
                    String json = GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", "");
                    bean = gson.fromJson(json, QusServBean.class);
                    if (!GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", "").equals("") && !GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "BatchPostArg", "").equals("null") && bean.getBatchPostArg() != null) {
                        rl_workContent.setVisibility(View.VISIBLE);
                        for (QusServBean.BatchPostArg data : bean.getBatchPostArg()) {
                            //判断操作类型是否符合当前的操作类型
                            operationTypes = data.getOperationTypes() + "";
                            // No default is applied here, unlike approve. A field without
                            // OperationTypes reads as "null", which contains no "20", so it stays
                            // out of the reject form; push treats it the same way.
                            int n = StringUtils.countMatches(operationTypes, "20");
                            String restrict = data.getRestrict() + "";
                            if (restrict.equals("null") && n > 0) {
                                initTitle(data, "visble");
                            }
                            switch (data.getType()) {
                                case "Text":
                                    if (restrict.equals("null") && n > 0) {
                                        addEdtView(data,"visble");
                                    }
                                    break;
                                case "Select":
                                    if (restrict.equals("null") && n > 0) {
                                        addSpinnerView(data, "visble");
                                    }
                                    break;
                                case "Radio":
                                    if (restrict.equals("null") && n > 0) {
                                        addSinView(data, "visble");

                                    }
                                    break;
                                case "Checkbox":
                                    if (restrict.equals("null") && n > 0) {
                                        addMulView(data, "visble");
                                    }
                                    break;
                                case "Date":
                                    if (restrict.equals("null") && n > 0) {
                                        addDate(data, "visble");
                                    }
                                    break;
                            }
                        }
                    }else {
                        Tips("不同意审批工作提示", "您确定不同意所选的审批工作吗？", "确定", "取消", 2);
                        mBtnYes.setClickable(false);
                        mBtnNo.setClickable(false);
                    }
                } else {
                    Toast.makeText(UserworkRvActivity.this, "请选择处理的工作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rvAdapter.isanimator = false;

        // Overlay shown while a batch is being processed. It catches taps and only shows a wait
        // message.
        llstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UserworkRvActivity.this, "正在处理，请稍候...", Toast.LENGTH_SHORT).show();
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        // Fills userWorkList from CHOOSEWORKTYPE and binds the adapter. For the three special
        // types, onResume then replaces these rows with a server fetch.
        setData(CHOOSEWORKTYPE);
        // For the three special types the right button refreshes the list. For the other types it
        // toggles selection, labelled "全选" or "取消", and its current text picks the action.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否一次性获得数据
                if (FIRSTJSON.equals("") && !userWorkList.isEmpty()) {
                    FIRSTJSON = userWorkList.get(0).getmBatchPostJson();
                }
                if (CHOOSEWORKTYPE.equals("合同管理系统") || CHOOSEWORKTYPE.equals("工程项目信息管理系统") || CHOOSEWORKTYPE.equals("非生产物料集中采购平台")) {
                    // Refresh fetches the list again only when a device ID is available; without
                    // one, the tap does nothing.
                    if (mTitleBar.getRightText().equals("刷新") && !getPhoneID().equals("")) {
                        getUserWork(AllGreeUrl.GreeUserWorkURL, getPhoneID(), "" + MODEL, GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "GREETOKEN", ""));
                    }
                } else {
                    // Any row whose BatchPostJson differs from FIRSTJSON rules out a full
                    // selection. The notice dialog (type 5) is shown once and the scan stops
                    // there.
                    boolean iscanAll = true;
                    for (int i = 0; i < userWorkList.size(); i++) {
                        if (!userWorkList.get(i).getmBatchPostJson().equals(FIRSTJSON)) {
                            Tips("提示", "待办工作中所处理的事项不一致，不能全选操作,自动为您选择可以批量处理的工作！", "好的", "", 5);
                            iscanAll = false;
                            break;
                        }
                    }
                    if (mTitleBar.getRightText().equals("全选")) {
                        if (!userWorkList.isEmpty()) {
                            // Stores the first row's BatchPostArg wrapped in an object: a value
                            // [..] becomes {"BatchPostArg":[..]}. This is the shape the Yes and No
                            // handlers parse into QusServBean.
                            GreeSharedPrefsUtil.putValue(UserworkRvActivity.this, "BatchPostArg", "{\"BatchPostArg\":" + userWorkList.get(0).getmBatchPostArg() + "}");
                        }
                        // When all rows share one form, every row is selected and every GrowID
                        // recorded, and the button switches to "取消".
                        if (iscanAll) {
                            rvAdapter.All();
                            mChooseList.clear();
                            for (int i = 0; i < userWorkList.size(); i++) {
                                mChooseList.add(userWorkList.get(i).getmGrowID());
                            }
                            mTitleBar.setTopTitle("已选中（" + mChooseList.size() + "）项");
                            mTitleBar.setRightBtnText("取消");
                        } else {
                            // With mixed forms, only the rows matching FIRSTJSON are selected, one
                            // at a time by index. The button keeps the text "全选", so the next tap
                            // runs this selection again instead of clearing it.
                            mChooseList.clear();

                            for (int i = 0; i < userWorkList.size(); i++) {
                                if (userWorkList.get(i).getmBatchPostJson().equals(FIRSTJSON)) {
                                    rvAdapter.singleseltrue(i);
                                    mChooseList.add(userWorkList.get(i).getmGrowID());
                                    mTitleBar.setTopTitle("已选中（" + mChooseList.size() + "）项");
                                }
                            }

                        }
                    } else {
                        // The button reads "取消", so the selection is cleared in both the list and
                        // the adapter, and the label goes back to "全选".
                        mChooseList.clear();
                        rvAdapter.neverall();
                        mTitleBar.setTopTitle("已选中（" + mChooseList.size() + "）项");
                        mTitleBar.setRightBtnText("全选");
                    }
                }
            }
        });
        mTitleBar.setTopTitle(CHOOSEWORKTYPE);
        mTitleBar.setLeftBtnIconAndText(R.drawable.common_btn_vector_left_normal, "返回");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back button first closes an open form overlay. Only when no overlay is open
                // does it leave for the work-type list.
                if (rl_workContent.getVisibility()==View.VISIBLE){
                    rl_workContent.setVisibility(View.GONE);
                }else {
                    // Opens the work-type chooser and finishes this screen instead of returning
                    // through the back stack.
                    Intent intent = new Intent(UserworkRvActivity.this, UserWorkTypeActivity.class);
                    startActivity(intent);
                    finish();
                    if (ll != null) {
                        ll.removeAllViews();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds userWorkList for the given work type from WorkBenchFragment.mUserWorkList and binds
     * a new adapter to it. Whether CHOOSEWORKTYPE is one of the three special types decides the
     * right-button label and whether the Yes/No bar is shown.
     */
    private void setData(String type) {
        Log.i("workType==", type);
        mTitleBar.setTopTitle(CHOOSEWORKTYPE);
        // The old rows and adapter are dropped before the rebuild, and the loop below appends the
        // rows again.
        userWorkList.clear();
        rvAdapter = null;
        if (CHOOSEWORKTYPE.equals("合同管理系统") || CHOOSEWORKTYPE.equals("工程项目信息管理系统") || CHOOSEWORKTYPE.equals("非生产物料集中采购平台")) {
            mTitleBar.setRightBtnText("刷新");
            mLLOption.setVisibility(View.GONE);
        } else {
            mTitleBar.setRightBtnText("全选");
            mLLOption.setVisibility(View.VISIBLE);
        }
        if (!CHOOSEWORKTYPE.equals("合同管理系统") || !CHOOSEWORKTYPE.equals("工程项目信息管理系统") || !CHOOSEWORKTYPE.equals("非生产物料集中采购平台")) {
            for (int i = 0; i < WorkBenchFragment.mUserWorkList.size(); i++) {
                Log.i("getmWorkName==", WorkBenchFragment.mUserWorkList.get(i).getmWorkName());
                Log.i("getBatchPostArg==", WorkBenchFragment.mUserWorkList.get(i).getmBatchPostArg());
                // Each row is a new UserWork copied field by field, so the fragment's list and
                // this list hold separate objects. That is why postUserWork has to remove handled
                // items from both lists.
                UserWork uw = new UserWork(WorkBenchFragment.mUserWorkList.get(i).getmGrowID(), WorkBenchFragment.mUserWorkList.get(i).getmBusinessID(), WorkBenchFragment.mUserWorkList.get(i).getmAppID(), WorkBenchFragment.mUserWorkList.get(i).getmWork(), WorkBenchFragment.mUserWorkList.get(i).getmWorkNode(), WorkBenchFragment.mUserWorkList.get(i).getmUserID(), WorkBenchFragment.mUserWorkList.get(i).getmWorkName(), WorkBenchFragment.mUserWorkList.get(i).getmWorkContent(), WorkBenchFragment.mUserWorkList.get(i).getmAllowBatch(), WorkBenchFragment.mUserWorkList.get(i).getmWorkContentDetail(), WorkBenchFragment.mUserWorkList.get(i).getmWorkNodeUrl(), WorkBenchFragment.mUserWorkList.get(i).getmBatchPostArg(),WorkBenchFragment.mUserWorkList.get(i).getmAllowSingle(),WorkBenchFragment.mUserWorkList.get(i).getmShowInMobile(),WorkBenchFragment.mUserWorkList.get(i).getmBatchPostJson()+"");
                // For the "all work" label, every item except those of the three special systems
                // is taken. For any other label, only items whose work name equals it exactly are
                // taken.
                if (type.equals(getResources().getString(R.string.greeallwork))) {
                    if (!WorkBenchFragment.mUserWorkList.get(i).getmWorkName().equals("合同管理系统") && !WorkBenchFragment.mUserWorkList.get(i).getmWorkName().equals("工程项目信息管理系统") && !WorkBenchFragment.mUserWorkList.get(i).getmWorkName().equals("非生产物料集中采购平台")) {
                        userWorkList.add(uw);
                    }
                } else {
                    if (type.equals(WorkBenchFragment.mUserWorkList.get(i).getmWorkName())) {
                        userWorkList.add(uw);
                    }
                }
            }
            // The adapter receives userWorkList itself, so the removals in postUserWork act on the
            // list it displays.
            rvAdapter = new UserWorkRVAdapter(UserworkRvActivity.this, UserworkRvActivity.this, userWorkList);
            recyclerView.setAdapter(rvAdapter);
        }
    }


    /**
     * Clears the shared selection and nulls the static views, so no old selection or destroyed
     * view is carried into the next instance. userWorkList and FIRSTJSON are kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChooseList.clear();
        mLLOption = null;
        checkNum = 0;
        recyclerView = null;
        mTitleBar = null;
    }

    /**
     * Hides the processing overlay. For the three special types, it also fetches the list again
     * from the server every time the screen comes back to the front, provided a device ID exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        llstatus.setVisibility(View.GONE);
        if (!getPhoneID().equals("") && (CHOOSEWORKTYPE.equals("合同管理系统") || CHOOSEWORKTYPE.equals("工程项目信息管理系统") || CHOOSEWORKTYPE.equals("非生产物料集中采购平台"))) {
            getUserWork(AllGreeUrl.GreeUserWorkURL, getPhoneID(), "" + MODEL, GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "GREETOKEN", ""));
        }
    }

    /**
     * Shows a dialog that can be closed only through its buttons. The positive action depends on
     * type: 1 approve, 2 reject, 3 after a batch result, 4 nothing to process, 5 notice only. The
     * negative button restores the Yes/No buttons and hides the processing overlay. An empty btn2,
     * as in types 3 to 5, leaves only the positive button. Any exception while building or showing
     * the dialog is caught and dropped.
     */
    public void Tips(String title, String content, String btn1, String btn2, final int type) {
        try {
            new AlertDialog.Builder(this).setTitle(title).setMessage(content).setCancelable(false).setIcon(R.drawable.dongzongimg).setNegativeButton(btn2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mBtnYes.setText("同意");
                    mBtnNo.setText("不同意");
                    mBtnYes.setClickable(true);
                    mBtnNo.setClickable(true);
                    llstatus.setVisibility(View.GONE);
                }
            }).setPositiveButton(btn1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Each confirmed submission starts with its one retry still available.
                    isReConnect = 0;
                    switch (type) {
                        case 1:
                            // The device ID goes with the request. When it is empty, the phone
                            // permission is requested instead and nothing is posted, so the user
                            // has to confirm again after granting it.
                            if (!getPhoneID().equals("")) {
                                if (mChooseList.size() > 0) {
                                    try {
                                        // The selected GrowIDs become a JSON array placed next to
                                        // OperationType 10. Any BatchPost from push is already in
                                        // jsonObjectPost, so one request carries both.
                                        JSONArray jsonArray = new JSONArray();
                                        for (int i = 0; i < mChooseList.size(); i++) {
                                            jsonArray.put(mChooseList.get(i));
                                        }
                                        jsonObjectPost.put("GrowIDs", jsonArray);
                                        jsonObjectPost.put("OperationType", 10);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    postUserWork(AllGreeUrl.GreeBatchUserWorkURL, jsonObjectPost.toString(), getPhoneID(), "" + MODEL, GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "GREETOKEN", ""));
                                }
                                // Shows the processing overlay, relabels this button and hides the
                                // other one; the reply handlers in postUserWork reset them.
                                llstatus.setVisibility(View.VISIBLE);
                                mBtnYes.setText("正在处理");
                                mBtnNo.setVisibility(View.GONE);
                            } else {
                                showRequestPermission();
                            }
                            break;
                        case 2:
                            if (!getPhoneID().equals("")) {
                                if (mChooseList.size() > 0) {
                                    try {
                                        JSONArray jsonArray = new JSONArray();
                                        for (int i = 0; i < mChooseList.size(); i++) {
                                            jsonArray.put(mChooseList.get(i));
                                        }
                                        jsonObjectPost.put("GrowIDs", jsonArray);
                                        jsonObjectPost.put("OperationType", 20);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    postUserWork(AllGreeUrl.GreeBatchUserWorkURL, jsonObjectPost.toString(), getPhoneID(), "" + MODEL, GreeSharedPrefsUtil.getValue(UserworkRvActivity.this, "GREETOKEN", ""));
                                }
                                llstatus.setVisibility(View.VISIBLE);
                                mBtnNo.setText("正在处理");
                                mBtnYes.setVisibility(View.GONE);
                            } else {
                                showRequestPermission();
                            }
                            break;
                        case 3:
                            // After a batch result, the reference form signature is cleared. The
                            // screen then leaves for the chooser when no items remain at all or
                            // none remain for this type; otherwise it stays on the shortened list.
                            FIRSTJSON = "";
                            if (WorkBenchFragment.mUserWorkList.size() == 0) {
                                Intent intent = new Intent(UserworkRvActivity.this, UserWorkTypeActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (userWorkList.size() == 0) {
                                Intent intent = new Intent(UserworkRvActivity.this, UserWorkTypeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                dialog.dismiss();
                            }
                            break;
                        case 4:
                            // There are no items to show, so the user goes back to the work-type
                            // chooser.
                            Intent intent = new Intent(UserworkRvActivity.this, UserWorkTypeActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 5:
                            dialog.dismiss();
                            break;
                    }
                }
            }).show();
        } catch (Exception e) {

        }
    }

    /**
     * Posts the batch body. On a reply with JsonCode 0, it removes every handled item from
     * WorkBenchFragment.mUserWorkList and userWorkList, resets the buttons, and reports the counts
     * through Tips type 3. Any other JsonCode is retried once on a URL with "oauth" replaced by
     * "mobileapi", and a second failure shows JsonMessage. Parse and transport errors show a toast
     * and restore the buttons.
     */
    public void postUserWork(final String url, final String json, final String dNum, final String dName, final String token) {
        LogUtil.w("postUserWorkjson====", json);

        new HttpUtils(this).postJson(url, json, dNum, dName, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.e("postUserWork=", data);
                // The form is discarded before the reply is examined, whatever the outcome turns
                // out to be.
                if (ll != null) {
                    ll.removeAllViews();
                }
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    // All three arrays are required. A reply missing any of them throws here and
                    // lands in the outer catch, which only reports the error, even when JsonCode
                    // is 0.
                    final JSONArray jsonArraySuccess = jsonObject.getJSONArray("SuccessDetail");
                    final JSONArray jsonArrayIgnore = jsonObject.getJSONArray("IgnoreDetail");
                    final JSONArray jsonArrayIgnoreFixed = jsonObject.getJSONArray("IgnoreDetailFixed");
                    if (jsonObject.getString("JsonCode").equals("0")) {
                        //删除成功处理的那一条
                        GreeSharedPrefsUtil.putValue(UserworkRvActivity.this, "MINUTES", minutes);
                        // Success entries are BusinessIDs. After a removal at j, j steps back so
                        // the element that slid into j is tested too: removing B from [A,B,B] at
                        // index 1 sets j to 0, and the loop moves on to index 1, which now holds
                        // the second B.
                        for (int i = 0; i < jsonArraySuccess.length(); i++) {
                            for (int j = 0; j < WorkBenchFragment.mUserWorkList.size(); j++) {
                                if (jsonArraySuccess.get(i).toString().equals(WorkBenchFragment.mUserWorkList.get(j).getmBusinessID().toString())) {
                                    WorkBenchFragment.mUserWorkList.remove(j);
                                    j = j - 1;
                                }
                            }
                            for (int j = 0; j < userWorkList.size(); j++) {
                                if (jsonArraySuccess.get(i).toString().equals(userWorkList.get(j).getmBusinessID().toString())) {
                                    userWorkList.remove(j);
                                    // notifyItemRemoved animates the row away, and
                                    // notifyItemRangeChanged rebinds the rows after it, whose
                                    // positions each dropped by one. With 5 rows left and j at 2,
                                    // rows 2 to 4 are rebound.
                                    rvAdapter.notifyItemRemoved(j);
                                    rvAdapter.notifyItemRangeChanged(j, userWorkList.size() - j);
                                    rvAdapter.singlesel(j);
                                    j = j - 1;
                                }
                            }
                        }
                        //删除忽略项
                        for (int i = 0; i < jsonArrayIgnore.length(); i++) {
                            for (int j = 0; j < WorkBenchFragment.mUserWorkList.size(); j++) {
                                // IgnoreDetail entries are also BusinessIDs and are removed the
                                // same way, with the same step back after each removal.
                                if (jsonArrayIgnore.get(i).toString().equals(WorkBenchFragment.mUserWorkList.get(j).getmBusinessID().toString())) {
                                    WorkBenchFragment.mUserWorkList.remove(j);
                                    j = j - 1;
                                }
                            }
                            for (int j = 0; j < userWorkList.size(); j++) {
                                if (jsonArrayIgnore.get(i).toString().equals(userWorkList.get(j).getmBusinessID().toString())) {
                                    userWorkList.remove(j);
                                    rvAdapter.notifyItemRemoved(j);
                                    rvAdapter.notifyItemRangeChanged(j, userWorkList.size() - j);
                                    rvAdapter.singlesel(j);
                                    j = j - 1;
                                }
                            }
                        }
                        //删除忽略项
                        for (int i = 0; i < jsonArrayIgnoreFixed.length(); i++) {
                            for (int j = 0; j < WorkBenchFragment.mUserWorkList.size(); j++) {
                                // IgnoreDetailFixed entries are matched against GrowID, not
                                // BusinessID, in both lists.
                                if (jsonArrayIgnoreFixed.get(i).toString().equals(WorkBenchFragment.mUserWorkList.get(j).getmGrowID().toString())) {
                                    WorkBenchFragment.mUserWorkList.remove(j);
                                    j = j - 1;
                                }
                            }
                            for (int j = 0; j < userWorkList.size(); j++) {
                                if (jsonArrayIgnoreFixed.get(i).toString().equals(userWorkList.get(j).getmGrowID().toString())) {
                                    userWorkList.remove(j);
                                    rvAdapter.notifyItemRemoved(j);
                                    rvAdapter.notifyItemRangeChanged(j, userWorkList.size() - j);
                                    rvAdapter.singlesel(j);
                                    j = j - 1;
                                }
                            }
                        }
                        // Restores both buttons and hides the overlay, then reports by ErrorCount.
                        // With no errors, SuccessCount plus IgnoreCount items are reported as
                        // handled, so 3 and 1 give 4. With errors and some handled items, both
                        // counts are shown; with errors only, the error count and message are
                        // shown. Only the error-free case clears mChooseList.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mBtnYes.setText("同意");
                                    mBtnNo.setText("不同意");
                                    mBtnYes.setVisibility(View.VISIBLE);
                                    mBtnNo.setVisibility(View.VISIBLE);
                                    mBtnYes.setClickable(true);
                                    mBtnNo.setClickable(true);
                                    mTitleBar.setTopTitle("所有待审批工作");
                                    llstatus.setVisibility(View.GONE);
                                    if (jsonObject.getInt("ErrorCount") == 0){
                                        Tips(CHOOSEWORKTYPE, "审批成功" + (jsonObject.getInt("SuccessCount")+jsonObject.getInt("IgnoreCount")) + "笔工作", "确定", "", 3);
                                        mChooseList.clear();
                                    } else if (jsonObject.getInt("ErrorCount") != 0 && (jsonObject.getInt("SuccessCount")!=0 || jsonObject.getInt("IgnoreCount") != 0)) {
                                        Tips(CHOOSEWORKTYPE, "审批成功" + (jsonObject.getInt("SuccessCount")+jsonObject.getInt("IgnoreCount")) + "笔\n\n错误" + jsonObject.getString("ErrorCount") + "笔\n\n错误原因:" + jsonObject.getString("ErrorMessage"), "确定", "", 3);
                                    } else if (jsonObject.getInt("ErrorCount") != 0 && jsonObject.getInt("SuccessCount")==0 && jsonObject.getInt("IgnoreCount") == 0) {
                                        Tips(CHOOSEWORKTYPE, "审批错误" + jsonObject.getString("ErrorCount") + "笔\n\n错误原因:" + jsonObject.getString("ErrorMessage"), "确定", "", 3);
                                    }
                                } catch (JSONException e) {
                                    mBtnYes.setText("同意");
                                    mBtnNo.setText("不同意");
                                    mBtnYes.setClickable(true);
                                    mBtnNo.setClickable(true);
                                    mBtnYes.setVisibility(View.VISIBLE);
                                    mBtnNo.setVisibility(View.VISIBLE);
                                    llstatus.setVisibility(View.GONE);
                                }
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On the first failure, the same body is sent again to the
                                // alternative URL and the retry is marked as used. On a second
                                // failure, the selection is cleared and the server's JsonMessage
                                // is shown.
                                if (isReConnect == 0) {
                                    postUserWork(url.replace("oauth", "mobileapi"), json, dNum, dName, token);
                                    isReConnect = 1;
                                } else {
                                    try {
                                        mChooseList.clear();
                                        LogUtil.e("err1==", jsonObject.getString("JsonMessage"));
                                        Toast.makeText(UserworkRvActivity.this, jsonObject.getString("JsonMessage"), Toast.LENGTH_LONG).show();
                                        mBtnYes.setText("同意");
                                        mBtnNo.setText("不同意");
                                        mBtnYes.setClickable(true);
                                        mBtnNo.setClickable(true);
                                        mBtnYes.setVisibility(View.VISIBLE);
                                        mBtnNo.setVisibility(View.VISIBLE);
                                        llstatus.setVisibility(View.GONE);
                                    } catch (JSONException e) {
                                        mBtnYes.setText("同意");
                                        mBtnNo.setText("不同意");
                                        mBtnYes.setClickable(true);
                                        mBtnNo.setClickable(true);
                                        mBtnYes.setVisibility(View.VISIBLE);
                                        mBtnNo.setVisibility(View.VISIBLE);
                                        llstatus.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // For an unparsable reply or a missing field, the parser message is shown and
                    // the buttons are restored; the selection is kept.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("err2==", e.getMessage());
                            Toast.makeText(UserworkRvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            mBtnYes.setText("同意");
                            mBtnNo.setText("不同意");
                            mBtnYes.setClickable(true);
                            mBtnNo.setClickable(true);
                            mBtnYes.setVisibility(View.VISIBLE);
                            mBtnNo.setVisibility(View.VISIBLE);
                            llstatus.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // On a transport failure, the message is shown and the buttons are restored; the
            // selection is kept for another try.
            @Override
            public void onError(final String msg) {
                super.onError(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("err3==", msg);
                        Toast.makeText(UserworkRvActivity.this, msg, Toast.LENGTH_LONG).show();
                        mBtnYes.setText("同意");
                        mBtnNo.setText("不同意");
                        mBtnYes.setClickable(true);
                        mBtnNo.setClickable(true);
                        mBtnYes.setVisibility(View.VISIBLE);
                        mBtnNo.setVisibility(View.VISIBLE);
                        llstatus.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Fetches all pending items. On JsonCode 0, it replaces mUserWorkList and userWorkList with
     * the items whose ShowInMobile is "true" and binds a new adapter, after first saving the raw
     * Result array in preferences. Any other JsonCode leaves the lists and views untouched.
     */
    public void getUserWork(String url, String dNum, String dName, String token) {
        new HttpUtils(this).get(url, dNum, dName, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(final String data) {
                LogUtil.w("getUserWork2=", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("JsonCode").equals("0")) {
                        mUserWorkList.clear();
                        userWorkList.clear();


                        try {
                            // Result is a JSON array serialized as a string. getString throws for
                            // any missing item key, which aborts the whole list with a toast.
                            String workjson = jsonObject.getString("Result");
                            LogUtil.w("workjson----", workjson);
                            JSONArray jsonArray = new JSONArray(workjson);
                            JSONObject jsonObjectWork;
                            GreeSharedPrefsUtil.putValue(UserworkRvActivity.this,"GREEWORKJSON",jsonArray.toString());
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObjectWork = (JSONObject) jsonArray.get(i);
                                    UserWork uw = new UserWork(jsonObjectWork.getString("GrowID"), jsonObjectWork.getString("BusinessID"), jsonObjectWork.getString("AppID"), jsonObjectWork.getString("Work"), jsonObjectWork.getString("WorkNode"), jsonObjectWork.getString("UserID"), jsonObjectWork.getString("WorkName"), jsonObjectWork.getString("WorkContent"), jsonObjectWork.getString("AllowBatch"), jsonObjectWork.getString("WorkContentDetail"), jsonObjectWork.getString("WorkNodeUrl"), jsonObjectWork.getString("BatchPostArg"),jsonObjectWork.getString("AllowSingle"),jsonObjectWork.getString("ShowInMobile"),jsonObjectWork.getString("BatchPostJson")+"");
                                    if (jsonObjectWork.getString("ShowInMobile").equals("true")) {
                                        mUserWorkList.add(uw);
                                    }else {
                                        if (jsonObjectWork.getString("AllowBatch").equals("true") && jsonObjectWork.getString("ShowInMobile")==null){
                                            mUserWorkList.add(uw);
                                        }
                                    }
                                }
                                // With nothing to show, dialog type 4 sends the user back to the
                                // chooser.
                                if (mUserWorkList.size()==0){
                                    Tips("提示", "暂无处理事项", "确定", "", 4);
                                }
                                for (int i = 0; i < mUserWorkList.size(); i++) {
                                    Log.i("getmWorkName==", mUserWorkList.get(i).getmWorkName());
                                    UserWork uw = new UserWork(mUserWorkList.get(i).getmGrowID(), mUserWorkList.get(i).getmBusinessID(), mUserWorkList.get(i).getmAppID(), mUserWorkList.get(i).getmWork(), mUserWorkList.get(i).getmWorkNode(), mUserWorkList.get(i).getmUserID(), mUserWorkList.get(i).getmWorkName(), mUserWorkList.get(i).getmWorkContent(), mUserWorkList.get(i).getmAllowBatch(), mUserWorkList.get(i).getmWorkContentDetail(), mUserWorkList.get(i).getmWorkNodeUrl(), mUserWorkList.get(i).getmBatchPostArg(),mUserWorkList.get(i).getmAllowSingle(),mUserWorkList.get(i).getmShowInMobile(),mUserWorkList.get(i).getmShowInMobile()+"");
                                    userWorkList.add(uw);
                                }
                                rvAdapter = new UserWorkRVAdapter(UserworkRvActivity.this, UserworkRvActivity.this, userWorkList);
                                recyclerView.setAdapter(rvAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("err4==", e.getMessage());
                            Toast.makeText(UserworkRvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    LogUtil.e("err5==", e.getMessage());
                    Toast.makeText(UserworkRvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onError(final String msg) {
                super.onError(msg);
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                LogUtil.e("err6==", msg);
                                Toast.makeText(UserworkRvActivity.this, msg, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                    });

                } catch (Exception ix) {
                }

            }
        });
    }

    /**
     * Device identifier sent with every request. Callers read an empty result as missing phone
     * permission.
     */
    public String getPhoneID() {
        //手机唯一识别码
        return AndroidUtils.System.genDeviceID();
    }


    /**
     * Requests the phone permission group. A grant does nothing here, so the pending action has to
     * be confirmed again. A permanent denial opens the app's permission settings, and any other
     * denial closes the activity.
     */
    private void showRequestPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.PHONE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {//所有权限是否获取
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {//所有权限是否不能获取
                        if (quick) {
                            Toast.makeText(UserworkRvActivity.this, "获取手机识别码权限被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(UserworkRvActivity.this);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Behaves like the title bar's back button: an open form overlay is closed first; otherwise
     * the chooser is opened and this screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (rl_workContent.getVisibility()==View.VISIBLE){
            rl_workContent.setVisibility(View.GONE);
        }else {
            Intent intent = new Intent(UserworkRvActivity.this, UserWorkTypeActivity.class);
            startActivity(intent);
            finish();
            if (ll != null) {
                ll.removeAllViews();
            }
            super.onBackPressed();
        }

    }

    //加载单选框控件
    private void addSinView(final QusServBean.BatchPostArg data, String visble) {
        // Builds the RadioGroup of a Radio field once and caches it on data; later calls only
        // switch its visibility. Options gives labels that are submitted as shown. Otherwise
        // OptionsKeyValue, a JSON array of one-entry objects, gives shown values and submitted
        // keys: [{"1":"Yes"},{"2":"No"}] yields keys 1, 2 and labels Yes, No, and picking No
        // stores "2". Each choice is written to the field's radio data and passed to
        // restrictViewData.
        if (data.getRadioGroup() == null) {
            LogUtil.e("data==", data.getOptions() + "");
            String s = data.getOptions() + "";
            // A null DefaultValue becomes "null" here, so it matches only an option whose text is
            // literally "null".
            String dv = data.getDefaultValue() + "";
            RadioGroup rg = new RadioGroup(this);
            if (!s.equals("null")) {
                for (int i = 0; i < data.getOptions().size(); i++) {
                /*
                选项控件
                 */
                    RadioButton rbYes = new RadioButton(this);
                    rbYes.setPadding(5, 10, 10, 10);
                    rbYes.setText(data.getOptions().get(i) + "");
                    // Layout params exist only after addView, so the margins on the button are set
                    // after it joins the group.
                    rg.addView(rbYes);
                    LogUtil.e("checkedId6==", data.getDefaultValue() + "");
                    // The listener is set on every pass, each one replacing the previous identical
                    // listener, so only one stays on the group.
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // RadioGroup gives each added child an id, and the group is already
                            // inside ll when the user taps, so the activity-wide lookup finds the
                            // checked button.
                            RadioButton rb = findViewById(group.getCheckedRadioButtonId());
                            if (rb != null) {
                                LogUtil.e("checkedId311==", rb.getText() + "");
                                data.setRadioData(rb.getText() + "");
                                restrictViewData(data.getName(), rb.getText() + "");
                            }
                        }
                    });
                    ((LinearLayout.LayoutParams) rbYes.getLayoutParams()).setMargins(20, 10, 10, 10);
                }
                ll.addView(rg);
                //设置默认选项
                for (int i = 0; i < rg.getChildCount(); i++) {
                    // Checks the default option. setChecked also fires the listener set above, so
                    // dependent fields are updated while the form is being built.
                    RadioButton rb = (RadioButton) rg.getChildAt(i);
                    LogUtil.e("checkedIdText==", rb.getText() + "");
                    for (int j = 0; j < data.getOptions().size(); j++) {
                        if (rb != null && rb.getText().equals(dv)) {
                            rb.setChecked(true);
                            data.setRadioData(rb.getText() + "");
                            restrictViewData(data.getName(), rb.getText() + "");
                        }
                    }
                }
            } else {
                // key and keyJSON keep the previous object's pair, so an empty object in the array
                // repeats the prior option. A JSON error stops parsing and keeps the options read
                // so far.
                String key = "";
                String keyJSON = "";
                List<String> listKey = new ArrayList<>();
                List<String> listValue = new ArrayList<>();

                try {
                    JSONArray jsonArray = new JSONArray(data.getOptionsKeyValue());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mapJSON = new JSONObject(jsonArray.get(i).toString());

                        Iterator<String> iterator = mapJSON.keys();
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            keyJSON = mapJSON.getString(key);
                        }
                        listKey.add(key);
                        listValue.add(keyJSON);
                        LogUtil.e("keyJSON==", keyJSON + "");

                    }
                } catch (JSONException e) {
                }

                for (int i = 0; i < listValue.size(); i++) {
                        /*
                选项控件
                 */
                    RadioButton rbYes = new RadioButton(this);
                    rbYes.setPadding(5, 10, 10, 10);
                    rbYes.setText(listValue.get(i) + "");
                    rg.addView(rbYes);
                    LogUtil.e("checkedId6==", data.getDefaultValue() + "");
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            group.check(checkedId);
                            RadioButton rb = findViewById(group.getCheckedRadioButtonId());
                            if (rb != null) {
                                // Maps the tapped label back to its key by position. Labels are
                                // compared, so when two options share a label, both keys are
                                // written and the later one is the one kept.
                                for (int i = 0; i < listValue.size(); i++) {
                                    if (listValue.get(i).equals(rb.getText() + "")) {
                                        data.setRadioData(listKey.get(i));
                                        restrictViewData(data.getName(), listKey.get(i));
                                    }
                                }
                            }
                        }
                    });
                    ((LinearLayout.LayoutParams) rbYes.getLayoutParams()).setMargins(20, 10, 10, 10);
                }
                ll.addView(rg);
                //设置默认选项
                for (int i = 0; i < rg.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) rg.getChildAt(i);

                    for (int j = 0; j < listKey.size() ; j++) {
                        LogUtil.e("checkedIdText==", rb.getText() + "");
                        LogUtil.e("checkedIdlistKey==", listKey.get(j) + "");
                        LogUtil.e("checkedIdlistValue==", listValue.get(j) + "");
                        LogUtil.e("checkedIdgetDefaultValue==", data.getDefaultValue() + "");

                        // The default is given as a key: a button is checked when its label is the
                        // value paired with that key.
                        if (rb != null && rb.getText().equals(listValue.get(j)) && dv.equals(listKey.get(j))) {
                            rb.setChecked(true);
                            data.setRadioData(listKey.get(j)+"");
                            restrictViewData(data.getName(), listKey.get(j)+"");
                        }
                    }
                }
            }
            // Caching the group means later calls, including those from restrictViewData, only
            // toggle visibility instead of adding a second group.
            data.setRadioGroup(rg);
        }

        // Any other visble string leaves the visibility unchanged.
        if (visble.equals("unvisble") && data.getRadioGroup() != null) {
            data.getRadioGroup().setVisibility(View.GONE);
        } else if (visble.equals("visble") && data.getRadioGroup() != null) {
            data.getRadioGroup().setVisibility(View.VISIBLE);
        }
    }

    //加载多选框控件
    private void addMulView(final QusServBean.BatchPostArg data, String visble) {
        // Adds one CheckBox per option straight into ll and records every box in data's checkbox
        // id list, which is used to toggle visibility. data's single checkbox slot ends up holding
        // the last box and marks the field as built. cbDataList, shared with data, holds the
        // checked values or keys, which push joins with commas. A default is applied only when
        // there is exactly one option.
        if (data.getCheckBox() == null) {
            String dv = data.getDefaultValue() + "";

            final List<CheckBox> listid = new ArrayList<>();
            final List<String> cbDataList = new ArrayList<>();
            LogUtil.e("data=1", data.toString());
            String s = data.getOptions() + "";
            if (!s.equals("null")) {
                for (int i = 0; i < data.getOptions().size(); i++) {
                    final CheckBox checkBox = new CheckBox(this);
                    checkBox.setPadding(5, 10, 10, 10);
                    checkBox.setText(data.getOptions().get(i) + "");
                    data.setCheckBox(checkBox);
                    listid.add(checkBox);
                    if (data.getOptions().size() == 1 && dv.equals(data.getOptions().get(0))) {
                        checkBox.setChecked(true);
                        cbDataList.add(dv);
                        restrictViewData(data.getName(), dv);
                    }
                    // restrictViewData is driven by the first checked item. Checking A then B
                    // gives [A,B] and restricts with A; unchecking A leaves [B] and restricts with
                    // B. Unchecking the last box makes no call, so dependent fields keep their
                    // current state.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                cbDataList.add(buttonView.getText().toString());
                                restrictViewData(data.getName(), cbDataList.get(0));
                            } else {
                                cbDataList.remove(buttonView.getText().toString());
                                if (cbDataList.size() > 0) {
                                    restrictViewData(data.getName(), cbDataList.get(0));
                                }
                            }
                        }
                    });
                    data.setCheckBoxData(cbDataList);
                    ll.addView(checkBox);
                    ((LinearLayout.LayoutParams) checkBox.getLayoutParams()).setMargins(20, 10, 10, 10);
                }
                data.setCheckBoxID(listid);
            } else {
                String key = "";
                String keyJSON = "";
                List<String> listKey = new ArrayList<>();
                List<String> listValue = new ArrayList<>();

                try {
                    JSONArray jsonArray = new JSONArray(data.getOptionsKeyValue());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mapJSON = new JSONObject(jsonArray.get(i).toString());

                        Iterator<String> iterator = mapJSON.keys();
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            keyJSON = mapJSON.getString(key);
                        }
                        listKey.add(key);
                        listValue.add(keyJSON);
                        LogUtil.e("keyJSON==", keyJSON + "");

                    }
                } catch (JSONException e) {
                }

                for (int i = 0; i < listValue.size(); i++) {
                    final CheckBox checkBox = new CheckBox(this);
                    checkBox.setPadding(5, 10, 10, 10);
                    checkBox.setText(listValue.get(i) + "");
                    data.setCheckBox(checkBox);
                    listid.add(checkBox);
                    if (listValue.size() == 1 && dv.equals(listKey.get(0))) {
                        checkBox.setChecked(true);
                        cbDataList.add(dv);
                        restrictViewData(data.getName(), dv);
                    }
                    // In the key-value variant, keys rather than labels are stored in cbDataList.
                    // Checking restricts with the box's own key. Unchecking, while other boxes
                    // stay checked, restricts with the key of the box being unchecked.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                for (int j = 0; j < listValue.size(); j++) {
                                    if (buttonView.getText().toString().equals(listValue.get(j))) {
                                        cbDataList.add(listKey.get(j));
                                        restrictViewData(data.getName(), listKey.get(j));
                                    }
                                }
                            } else {
                                for (int j = 0; j < listValue.size(); j++) {
                                    if (buttonView.getText().toString().equals(listValue.get(j))) {
                                        cbDataList.remove(listKey.get(j));
                                        if (cbDataList.size() > 0) {
                                            restrictViewData(data.getName(), listKey.get(j));
                                        }
                                    }
                                }

                            }
                        }
                    });
                    data.setCheckBoxData(cbDataList);
                    ll.addView(checkBox);
                    ((LinearLayout.LayoutParams) checkBox.getLayoutParams()).setMargins(20, 10, 10, 10);
                }
                data.setCheckBoxID(listid);
            }
        }

        // The single checkbox slot only marks that boxes exist; the visibility change is applied
        // to every box in the id list.
        if (visble.equals("unvisble") && data.getCheckBox() != null) {
            for (int i = 0; i < data.getCheckBoxID().size(); i++) {
                data.getCheckBoxID().get(i).setVisibility(View.GONE);
            }
        } else if (visble.equals("visble") && data.getCheckBox() != null) {
            for (int i = 0; i < data.getCheckBoxID().size(); i++) {
                data.getCheckBoxID().get(i).setVisibility(View.VISIBLE);
            }
        }
    }


    //加载单行文本
    private void addEdtView(final QusServBean.BatchPostArg data, String visble) {
        // Creates the EditText of a Text field once, prefilled with the trimmed default, and
        // caches it on data. The watcher is attached after the default is set, so the default
        // itself does not run restrictViewData; every later edit does, with the trimmed text.
        if (data.getEditText() == null) {
            data.setEditText(new EditText(this));
            if (data.getDefaultValue() != null) {
                data.getEditText().setText(data.getDefaultValue().toString().trim());
            }
            ll.addView(data.getEditText());
            data.getEditText().setBackgroundResource(R.drawable.edt_bg);
            data.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((LinearLayout.LayoutParams) data.getEditText().getLayoutParams()).setMargins(20, 10, 20, 10);
            // Width and margins are set after addView, because the container assigns the layout
            // params at that point.
            data.getEditText().getLayoutParams().width = MATCH_PARENT;//全部显示
            data.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    restrictViewData(data.getName(), s.toString().trim());
                }
            });
        }

        if (visble.equals("unvisble") && data.getEditText() != null) {
            data.getEditText().setVisibility(View.GONE);
        } else if (visble.equals("visble") && data.getEditText() != null) {
            data.getEditText().setVisibility(View.VISIBLE);
        }


    }

    //加载spinner控件
    private void addSpinnerView(final QusServBean.BatchPostArg data, String visble) {
        // Creates the Spinner of a Select field once. Without a DefaultValue, an empty entry is
        // inserted at index 0, so no real option is preselected and push can reject an untouched
        // required field. A default equal to an option is selected, stored and applied to
        // dependent fields, and each later pick does the same.
        if (data.getSpinner() == null) {
            String dv = data.getDefaultValue() + "";
            data.setSpinner(new Spinner(this));
            ll.addView(data.getSpinner());
            if (data.getDefaultValue() == null) {
                // This edits the options list held by data, which the adapter below uses directly
                // as its data.
                data.getOptions().add(0,"");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data.getOptions());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            data.getSpinner().setAdapter(adapter);
            for (int i = 0; i < data.getOptions().size(); i++) {
                if (dv.equals(data.getOptions().get(i))) {
                    data.getSpinner().setSelection(i, true);
                    data.setSpinnerData(dv.toString());
                    restrictViewData(data.getName(), dv.toString().trim());
                    break;
                }
            }

            data.getSpinner().setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    data.setSpinnerData(parent.getItemAtPosition(position).toString());
                    restrictViewData(data.getName(), parent.getItemAtPosition(position).toString().trim());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            data.getSpinner().setBackgroundResource(R.drawable.edt_bg);
            ((LinearLayout.LayoutParams) data.getSpinner().getLayoutParams()).setMargins(20, 10, 20, 10);
            data.getSpinner().getLayoutParams().width = MATCH_PARENT;//全部显示
        }

        if (visble.equals("unvisble") && data.getSpinner() != null) {
            data.getSpinner().setVisibility(View.GONE);
        } else if (visble.equals("visble") && data.getSpinner() != null) {
            data.getSpinner().setVisibility(View.VISIBLE);
        }
    }

    //加载附件上传button
    private void addButton(final QusServBean.BatchPostArg data, String visble) {
        // Adds, once per field, a button that opens the file picker. The chosen file comes back
        // through onActivityResult under EX_FILE_PICKER_RESULT.
        if (data.getButton() == null) {
            Button btn = new Button(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn.setLayoutParams(layoutParams);
            btn.setText("上传附件");
            data.setButton(btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExFilePicker exFilePicker = new ExFilePicker();
                    exFilePicker.start(UserworkRvActivity.this, EX_FILE_PICKER_RESULT);
                }
            });
            ll.addView(btn);
        }

        if (visble.equals("unvisble") && data.getButton() != null) {
            data.getButton().setVisibility(View.GONE);
        } else if (visble.equals("visble") && data.getButton() != null) {
            data.getButton().setVisibility(View.VISIBLE);
        }
    }

    //加载时间控件
    private void addDate(final QusServBean.BatchPostArg data, String visble) {
        // A Date field uses the same EditText slot as a Text field but opens a date picker instead
        // of the keyboard. No text watcher is attached, so a picked date never runs
        // restrictViewData.
        if (data.getEditText() == null) {
            final Calendar c = Calendar.getInstance();
            data.setEditText(new EditText(this));
            if (data.getDefaultValue() != null) {
                data.getEditText().setText(data.getDefaultValue().toString().trim());
            }
            ll.addView(data.getEditText());
            data.getEditText().setBackgroundResource(R.drawable.edt_bg);
            data.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((LinearLayout.LayoutParams) data.getEditText().getLayoutParams()).setMargins(20, 10, 20, 10);

            data.getEditText().getLayoutParams().width = MATCH_PARENT;//全部显示
            // 禁止弹出软键盘
            data.getEditText().setFocusableInTouchMode(false);//禁止软键盘弹出（默认监听事件）
            // With touch focus disabled above, a tap arrives as a click, and the click opens the
            // picker.
            data.getEditText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides a keyboard still open from another field before the dialog appears.
                    InputMethodManager imm = (InputMethodManager)UserworkRvActivity.this.getSystemService(
                            UserworkRvActivity.this.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        boolean isOpen = imm.isActive();
                        if (isOpen) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//软键盘隐藏
                        }
                    }
                    // The picker opens on today's date, taken from the Calendar created when the
                    // field was built.
                    new DatePickerDialog(UserworkRvActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so 1 is added, and a month or day below
                            // 10 gets a leading zero. Year Y with month index 2 and day 5 gives
                            // Y-03-05; month index 10 with day 7 gives Y-11-07.
                            if ((monthOfYear + 1) < 10 && dayOfMonth < 10) {
                                data.getEditText().setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            } else if ((monthOfYear + 1) < 10) {
                                data.getEditText().setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            } else
                                //dayOfMonth为0-9时，加0，解析时间控件
                                if (dayOfMonth < 10) {
                                    data.getEditText().setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                                } else {
                                    data.getEditText().setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                }

                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }
        if (visble.equals("unvisble") && data.getEditText() != null) {
            data.getEditText().setVisibility(View.GONE);
        } else if (visble.equals("visble") && data.getEditText() != null) {
            data.getEditText().setVisibility(View.VISIBLE);
        }

    }

    //加载标题
    private void initTitle(QusServBean.BatchPostArg data, String visble) {
        // Adds a label above the field for the five known types, using DisplayName or, when that
        // is absent, Name, and caches it on data. It runs before the field's own add method, so
        // the label lands in ll first and toggles visibility together with the field.
        if (data.getTextView() == null) {
            if (data.getType().equals("Text") || data.getType().equals("Select") || data.getType().equals("Radio") || data.getType().equals("Date") || data.getType().equals("Checkbox")) {
                TextView titleTv = new TextView(this);
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleTv.setTextColor(0xff333333);
                titleTv.setPadding(20, 10, 20, 10);
                if ((data.getDisplayName() + "").equals("null")) {
                    titleTv.setText(data.getName());
                } else {
                    titleTv.setText(data.getDisplayName() + "");
                }
                data.setTextView(titleTv);
                ll.addView(titleTv);
            }
        }
        if (visble.equals("unvisble") && data.getTextView() != null) {
            data.getTextView().setVisibility(View.GONE);
        } else if (visble.equals("visble") && data.getTextView() != null) {
            data.getTextView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs two passes over bean's fields for the given operation type, 1 for approve and 2 for
     * reject. The first pass stops at the first required, applicable, visible field that is still
     * empty, names it in a toast and returns without posting. The second pass puts the value of
     * each visible, created field into a BatchPost object keyed by Name, stores it in
     * jsonObjectPost, discards the form and asks for confirmation through Tips.
     */
    public void push(int type) {
        for (QusServBean.BatchPostArg data : bean.getBatchPostArg()) {
            String displayName = data.getDisplayName() + "";
            operationTypes = data.getOperationTypes() + "";
            // Applies the approve-only default of the Yes handler: a missing OperationTypes counts
            // as "10". For type 2, countMatches("10","20") is then 0, so the field is never
            // required.
            if (operationTypes.equals("null")) {
                operationTypes = "10";
            }
            int n;
            if (type == 1) {
                n = StringUtils.countMatches(operationTypes, "10");
            } else {
                n = StringUtils.countMatches(operationTypes, "20");
            }
            // Every case ends in return or continue, so nothing falls through. Fields whose views
            // were never created pass, because of the null checks.
            switch (data.getType()) {
                case "Text":
                    if (data.getEditText() != null && TextUtils.isEmpty(data.getEditText().getText().toString()) && data.isNotAllowEmpty() && n > 0 && data.getEditText().getVisibility() == View.VISIBLE) {
                            if (displayName.equals("null")) {
                                Toast.makeText(UserworkRvActivity.this, data.getName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(UserworkRvActivity.this, data.getDisplayName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }
                        return;
                    } else {
                        continue;

                    }
                case "Select":
                    if (data.getSpinner() != null && TextUtils.isEmpty(data.getSpinnerData()) && data.isNotAllowEmpty() && n > 0 && data.getSpinner().getVisibility() == View.VISIBLE) {
                            if (displayName.equals("null")) {
                                Toast.makeText(UserworkRvActivity.this, data.getName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(UserworkRvActivity.this, data.getDisplayName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }
                        return;
                    } else {
                        continue;

                    }
                case "Radio":
                    if (data.getRadioGroup() != null && TextUtils.isEmpty(data.getRadioData()) && data.isNotAllowEmpty() && n > 0 && data.getRadioGroup().getVisibility() == View.VISIBLE) {
                            if (displayName.equals("null")) {
                                Toast.makeText(UserworkRvActivity.this, data.getName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(UserworkRvActivity.this, data.getDisplayName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }
                        return;
                    } else {
                        continue;

                    }
                case "Checkbox":
                    // Only the first box is checked for visibility, since all boxes of a field are
                    // shown or hidden together.
                    if (data.getCheckBox() != null && (data.getCheckBoxID().size() > 0 && data.getCheckBoxID().get(0).getVisibility() == View.VISIBLE)  && data.getCheckBoxData().size() == 0 && data.isNotAllowEmpty() && n > 0) {
                            if (displayName.equals("null")) {
                                Toast.makeText(UserworkRvActivity.this, data.getName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(UserworkRvActivity.this, data.getDisplayName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }
                        return;
                    } else {
                        continue;

                    }
                case "Date":
                    if (data.getEditText() != null && TextUtils.isEmpty(data.getEditText().getText().toString()) && data.isNotAllowEmpty() && n > 0 && data.getEditText().getVisibility() == View.VISIBLE) {
                            if (displayName.equals("null")) {
                                Toast.makeText(UserworkRvActivity.this, data.getName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(UserworkRvActivity.this, data.getDisplayName() + "不能为空", Toast.LENGTH_SHORT).show();
                            }
                        return;
                    } else {
                        continue;

                    }
            }

        }

        try {
            JSONObject object = new JSONObject();
            for (QusServBean.BatchPostArg data : bean.getBatchPostArg()) {
                LogUtil.e("datasubmit==", data.toString());
                // Collection, unlike validation, ignores OperationTypes and takes any visible
                // field. Hidden or never-created fields are left out of BatchPost.
                if (data.getType().equals("Text") || data.getType().equals("Date")) {
                    if (data.getEditText() != null && data.getEditText().getVisibility() == View.VISIBLE) {
                        object.put(data.getName(), data.getEditText().getText().toString());
                    }
                } else if (data.getType().equals("Select") && data.getSpinner() != null && data.getSpinner().getVisibility() == View.VISIBLE) {
                    object.put(data.getName(), data.getSpinnerData());
                } else if (data.getType().equals("Radio") && data.getRadioGroup() != null && data.getRadioGroup().getVisibility() == View.VISIBLE) {
                    object.put(data.getName(), data.getRadioData());
                } else if ("Checkbox".equals(data.getType()) && data.getCheckBox() != null && data.getCheckBoxID().get(0).getVisibility() == View.VISIBLE) {
                    // Checked entries are joined with commas and the trailing comma is dropped:
                    // [a,b] gives "a,b", and an empty list gives "".
                    String s = "";
                    for (int i = 0; i < data.getCheckBoxData().size(); i++) {
                        s = s + data.getCheckBoxData().get(i) + ",";
                    }
                    LogUtil.e("s====", s);
                    object.put(data.getName(), s.isEmpty() ? s : s.substring(0, s.length() - 1));
                }


            }
            jsonObjectPost.put("BatchPost", object);
            LogUtil.e("BatchPostresult", object.toString());
            // The form is removed before the dialog opens. Cancelling the dialog does not bring it
            // back; the next Yes or No click builds it again.
            rl_workContent.setVisibility(View.GONE);
            if (ll != null) {
                ll.removeAllViews();
            }
            Tips("审批工作提示", "您确定审批所选的工作吗？", "确定", "取消", type);
            mBtnYes.setClickable(false);
            mBtnNo.setClickable(false);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("result", e.toString());
            System.out.println(e.toString());
        }
    }


    /**
     * @param fromcolumn 控制源字段
     * @param fromvalue 控制源字段对应的值
     */
    private void restrictViewData(String fromcolumn, String fromvalue) {
        // Shows or hides every field whose Restrict rule, {"Column":..,"Value":..}, names
        // fromcolumn: the field is shown when fromvalue equals Value exactly and hidden otherwise.
        // With a rule on column Result and value Other, choosing Other shows the field and any
        // other choice hides it. The add methods create a missing view before applying visibility,
        // so a hidden field is still built and appended to the end of ll. Showing a field that has
        // a default can call back here, which updates the fields depending on it in turn.
        for (QusServBean.BatchPostArg data : bean.getBatchPostArg()) {
            String restrict = data.getRestrict() + "";
            String column = "";
            String value = "";
            // Fields without a rule, or with a rule that fails to parse, keep an empty column and
            // value.
            if (!restrict.equals("null")) {
                try {
                    JSONObject jsonObject = new JSONObject(restrict);
                    column = jsonObject.getString("Column");
                    value = jsonObject.getString("Value");
                    String restrictType = jsonObject.getString("RestrictType");
                } catch (JSONException e) {

                }
            }
            switch (data.getType()) {
                case "Text":
                    if (fromcolumn.equals(column)) {
                            if (fromvalue.equals(value)) {
                                initTitle(data, "visble");
                                addEdtView(data, "visble");
                            } else {
                                initTitle(data, "unvisble");
                                addEdtView(data, "unvisble");
                            }
                    }
                    break;
                case "Select":
                    if (fromcolumn.equals(column)) {
                            if (fromvalue.equals(value)) {
                                initTitle(data, "visble");
                                addSpinnerView(data, "visble");
                            } else {
                                initTitle(data, "unvisble");
                                addSpinnerView(data, "unvisble");
                            }
                    }
                    break;
                case "Radio":
                    if (fromcolumn.equals(column)) {
                            if (fromvalue.equals(value)) {
                                initTitle(data, "visble");
                                addSinView(data, "visble");
                            } else {
                                initTitle(data, "unvisble");
                                addSinView(data, "unvisble");
                            }
                    }
                    break;
                case "Checkbox":
                    if (fromcolumn.equals(column)) {
                            if (fromvalue.equals(value)) {
                                initTitle(data, "visble");
                                addMulView(data, "visble");
                            } else {
                                initTitle(data, "unvisble");
                                addMulView(data, "unvisble");
                            }
                    }
                    break;
                case "Date":
                    if (fromcolumn.equals(column)) {
                            if (fromvalue.equals(value)) {
                                initTitle(data, "visble");
                                addDate(data, "visble");
                            } else {
                                initTitle(data, "unvisble");
                                addDate(data, "unvisble");
                            }
                    }
                    break;
            }

        }
    }

    /**
     * Path of the last picked file, plus the name and size that getBytes records from it.
     */
    String path="";
    String fileName;
    long size;

    /**
     * 用来接收文件选取操作的返回消息
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data 返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the file picker's reply and uses only the first chosen file, whose path is the
        // picker's directory joined with that name. The file's contents are read by getBytes and
        // Base64-encoded on a single line (NO_WRAP) into an AttachFileBytes64 string.
        switch (requestCode) {
            case EX_FILE_PICKER_RESULT:
                ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);
                if (result != null && result.getCount() > 0) {
                    Toast.makeText(this, result.getPath()+"", Toast.LENGTH_LONG).show();

                    path = result.getPath() + result.getNames().get(0);
                    if (!path.equals("")) {
                            String s = "AttachFileBytes64:"+fileName+"@"+ Base64.encodeToString(getBytes(path), Base64.NO_WRAP);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Reads the whole file into memory in 1 KB chunks and returns its bytes. It also records
     * fileName and logs the size formatted by FormetFileSize.
     */
    public byte[] getBytes(String filePath) {
        File file = new File(filePath);

        try {
            size = getFileSize(file);
            Log.e("txtFileSize===", FormetFileSize(size) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileName=file.getName();
        ByteArrayOutputStream out = null;
        try {
            FileInputStream in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.close();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return out.toByteArray();
    }
    /**
     * 获取指定文件大小
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f == null || !f.exists()) {
            size = 0;
        } else {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        }
        return size;
    }

    /**
     * Picks the largest unit the size reaches, dividing by 1024, 1048576 or 1073741824, and
     * formats the result with two decimals: 500 gives 500.00B, 1536 gives 1.50KB, and 0 gives 0B.
     */
    private String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
