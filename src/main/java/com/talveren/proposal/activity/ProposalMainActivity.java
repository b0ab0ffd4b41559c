/*
 * Runs the proposal entry screen: a signed-in employee fills in an improvement proposal, the
 * savings amounts are graded into letter levels, up to five images can be attached, and the form
 * goes to a workflow service as a temporary save or as a submission. Identity values, department
 * lists and the token come from static fields of ProposalLoginActivity. Each button first opens a
 * confirm dialog in Tips. After that, onlyOneData checks that the proposal name is unused, and
 * only then does postSubmitData validate the fields, build the MainData map and call submitData.
 * When a promoter is recommended, getEmailData first checks the promoter's department before that
 * dialog opens. Grading state lives in shared fields (ybyx, wlyx, levelYBYX, levelWLYX,
 * wxxypjString) that the text watchers, the rating spinner and postSubmitData all rewrite, while
 * flag decides which of by1 to by5 onActivityResult fills.
 */
package com.talveren.proposal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.CheckNetwork;
import com.talveren.utils.HttpUtils;
import com.talveren.utils.ImageUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposalMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to 1 by the logout drawer item just before the login screen starts. No code in this
     * class ever sets it back to 0.
     */
    public static int isLogOut = 0;

    private Spinner mSpinnerTarszkshcj = null;//提案人所在科室或车间
    private EditText mtxtViewtargh = null;//提案人工号
    private EditText mEditTextpropulsionPeople = null;//推荐推进人
    private Spinner mSpinnerPropulsionUnit = null;//推进单位
    private ImageView mImageViewybyxxyfjtj = null;//一般有形效益附件添加
    private EditText mEdiTxtybyxxyje = null;//一般有形效益金额
    private TextView mTxtViewybyxxypj = null;//一般有形效益评级
    private EditText mEdiTxtwljylyxxyms = null;//物料及运作成本节约描述
    private ImageView mImageViewwljylyxxyfjtj = null;//物料及运作成本节约效益附件添加
    private EditText mEdiTxtwljylyxxyje = null;//物料及运作成本节约金额
    private TextView mTxtViewwljylyxxypj = null;//物料及运作成本节约效益评级
    private EditText mEdiTxtybyxxyms = null;//一般有形效益描述
    private EditText mEdiTxtwxxyms = null;//无形效益描述
    private ImageView mImageViewwxxydfjtj = null;//无形效益附件添加
    private Spinner mSpinnerWxxypj = null;//无形效益评价
    private Spinner mSpinnerSslddw = null;//实施落地单位
    private RadioButton radioBtnFinished = null;//实施完成后布局变化
    private RadioButton radioBtnNoFinished = null;//实施完成后布局变化
    private RadioGroup mRadioGroup = null;//实施完成后布局变化
    private LinearLayout llHind = null;//隐藏的布局
    private EditText mEdiTxttamc = null;//提案名称
    private EditText mEdiTxtgsqxz = null;//改善前现状
    private ImageView mImageViewgsqxzfjzc = null;//改善前现状附件支持
    private EditText mEdiTxtgsjy = null;//改善建议
    private ImageView mImageViewgsjyfjzc = null;//改善建议附件支持
    private EditText mEdiTxtgshyjhg = null;//改善后预计效果
    private RelativeLayout rlTipsLayout = null;
    private ArrayAdapter<String> adapter = null;
    private EditText mhqryEditText = null;//会签人员
    private CheckBox mCheckBoxGraduates = null;//是否为应届大学生
    private CheckBox mCheckBox = null;//手机创意大赛
    private EditText mEtxtDaili = null; //代理人
    //定义byte[]数组放用户取出的图片的值
    private byte[] by1 = null;
    /**
     * by1 to by5 match the image slots chosen by flag: 1 general tangible benefit, 2 material
     * saving, 3 intangible benefit, 4 current state before improvement, 5 suggestion. Each holds
     * PNG bytes written in onActivityResult, and postSubmitData Base64-encodes it into the payload
     * only when it is non-null.
     */
    private byte[] by2 = null;
    private byte[] by3 = null;
    private byte[] by4 = null;
    private byte[] by5 = null;

    /**
     * Kept as the text "true" or "false", not a boolean, because it is put into the payload as is.
     * RadioGroupListener flips it, and it decides whether the promoting unit or the implementing
     * unit is required in postSubmitData.
     */
    private String isCompleted = "false";//是否已经实施完成
    private String tarszkshcjString = "";//提案人所在科室或车间的值
    private String targhString = "";//提案人工号
    private String propulsionPeopleString = "";//推荐推进人邮箱号
    private String propulsionUnitString = "";//推进单位的值
    private String wxxypjString = "";//无形效益评级
    private String sslddwString = "无";//实施落地单位
    private String graduatesString = "";//是否为大学生
    /**
     * Mirrors the promoter checkbox as "true"/"false". The submit button reads it to decide
     * whether a promoter lookup is needed, and postSubmitData always sends it.
     */
    private String propulsionPeopleNumberString = "false";//推荐推进人
    /**
     * Starts as "false" rather than "", so the contest flag is always sent even if the box is
     * never touched.
     */
    private String checkboxString = "false";//手机创意大赛提案
    int tip = 0;
    private int type = 0;
    /**
     * Holds the last image slot tapped, from 1 to 5. It is set before the pick dialog opens and
     * read when the picked or captured image comes back, so only one pending slot is tracked at a
     * time.
     */
    private int flag = 0;//区分点击的是哪张图片
    private String items[] = {"选择本地图片", "拍照"};
    private CheckBox checkBoxPropulsionPeopleNumber;
    /**
     * Choices for the intangible rating. getPoint scores them 1, 2 and 3, so they can only win the
     * final level against tangible levels that score lower.
     */
    private String[] wxxypjArrayStrings = new String[]{"无", "鼓励奖", "I"};
    /**
     * Updated on every keystroke by mTextWatcher1 (empty text counts as 0) and parsed again in
     * postSubmitData when the field has text. It is also added to wlyx when the material level is
     * graded.
     */
    private long ybyx = 0;//一般有形效益金额
    private long wlyx = 0;//物料节约类有形效益金额
    /**
     * Collects one line per missing required field during postSubmitData. Both buttons of the Tips
     * dialog clear it, so each save or submit starts with an empty list.
     */
    private String mIsNull = "";//存放非空验证的信息
    /**
     * Concatenation of whatever values were filled in. It is only tested for emptiness, to refuse
     * a temporary save with nothing in it.
     */
    private String mIsNull2 = "";//存放要保存到草稿中区分的内容
    private String orgID = "";//实施落地单位id
    private String tuijinorgID = "";//推进单位id
    /**
     * levelYBYX and levelWLYX are overwritten as a side effect of every getYBYX and getWLYX call.
     * The rating spinner reads them, so they hold whatever the most recent call produced.
     */
    String levelYBYX = "";//一般有形效益评级
    String levelWLYX = "";//物料及运作成本节约效益评级
    private LinearLayout llShengming;//声明相关布局
    private Spinner mSpinnerShengming = null;//数据来源
    /**
     * The first entry is blank, so the spinner starts with no data source. When the general amount
     * is above zero, postSubmitData reports that blank choice as missing.
     */
    private String[] Shengming = new String[]{"", "工艺部", "财务部", "人力部", "动力部", "经营部"};//数据来源
    private CheckBox mCheckBoxShengming = null;//声明是否勾选
    private String shengmingString;
    private String shengmingCheckBoxString = "false";
    /**
     * Shown only while the proposal is not yet implemented, which is the only state in which the
     * promoting unit is sent and required.
     */
    private CardView mCVTjdw;//推进单位
    private LinearLayout mLLtjdw;//推进单位布局
    private TextView mFinalLevel;//等级最终评定
    /**
     * Set in the Tips positive handler before the duplicate-name query starts. postSubmitData
     * later reads it to choose between the save payload and the submit payload.
     */
    private int submitOrsave = 0;//1为临时保存，2为提交
    private int wx;
    private int yx;
    /**
     * 权限设置提示框
     */
    private AlertDialog dialog;

    /**
     * NavigationView头布局
     */
    private LinearLayout mHeadLayout;
    private TextView mTxtName, mTxtStaffID, mTxtIconName, mTxtStaffDepartment, mTxtTitle, mTips, mwxTips;

    private ImageView imageViewgsqtgfjzcshow, imageViewgsjyzcshow, imageViewybyxxyfjtjshow, imageViewwljylyxxyfjtjshow, imageViewwxxydfjtjshow;
    private RelativeLayout mInfo;
    private Button mBtnSubmit, mBtnSave;

    String apkurl = "https://download.example/public/download";
    String daili = "";

    /**
     * point is overwritten by each getPoint call. The three per-category scores keep the results
     * so that the highest one can be picked as the final level.
     */
    int point;
    int pointYBYX;
    int pointWLYX;
    int pointWX;

    /**
     * 根据等级得到分数的int值
     */
    public int getPoint(String str) {

        if (str.equals("A")) {
            point = 11;
        } else if (str.equals("B")) {
            point = 10;
        } else if (str.equals("C")) {
            point = 9;
        } else if (str.equals("D")) {
            point = 8;
        } else if (str.equals("E")) {
            point = 7;
        } else if (str.equals("F")) {
            point = 6;
        } else if (str.equals("G")) {
            point = 5;
        } else if (str.equals("H")) {
            point = 4;
        } else if (str.equals("I")) {
            point = 3;
        } else if (str.equals("鼓励奖")) {
            point = 2;
        } else {
            point = 1;
        }

        return point;
    }

    /**
     * 根据金额评定评级
     */
    public String getYBYX(long num) {

        // Grades the general tangible amount and stores the result in levelYBYX as well as
        // returning it. Anything below 10, including 0 and negative values, gives "". The branches
        // are tested in order, so 200 to 999 matches H and 1000 to 1999 matches G before the F
        // test runs. For example, 1500 gives G, while 3000 fails those two tests and lands on F.
        if (num >= 10 && num < 50) {
            levelYBYX = "鼓励奖";
        } else if (num >= 50 && num < 200) {
            levelYBYX = "I";
        } else if (num >= 200 && num < 1000) {
            levelYBYX = "H";
        } else if (num >= 1000 && num < 2000) {
            levelYBYX = "G";
        } else if (num >= 200 && num < 5000) {
            levelYBYX = "F";
        } else if (num >= 5000 && num < 20000) {
            levelYBYX = "E";
        } else if (num >= 20000 && num < 50000) {
            levelYBYX = "D";
        } else if (num >= 50000 && num < 100000) {
            levelYBYX = "C";
        } else if (num >= 100000 && num < 500000) {
            levelYBYX = "B";
        } else if (num >= 500000) {
            levelYBYX = "A";
        } else {
            levelYBYX = "";
        }

        return levelYBYX;
    }

    /**
     * 根据金额评定评级
     */
    public String getWLYX(long num) {

        // Grades the material saving amount with much wider bands, starting at 1 for the
        // encouragement award. Callers pass wlyx + ybyx, so for example 9000 + 2000 = 11000 falls
        // in the 10000 to 79999 band and returns I. Anything below 1 returns "", and the result is
        // also stored in levelWLYX.
        if (num >= 1 && num < 10000) {
            levelWLYX = "鼓励奖";
        } else if (num >= 10000 && num < 80000) {
            levelWLYX = "I";
        } else if (num >= 80000 && num < 200000) {
            levelWLYX = "H";
        } else if (num >= 200000 && num < 500000) {
            levelWLYX = "G";
        } else if (num >= 500000 && num < 1000000) {
            levelWLYX = "F";
        } else if (num >= 1000000 && num < 2000000) {
            levelWLYX = "E";
        } else if (num >= 2000000 && num < 3000000) {
            levelWLYX = "D";
        } else if (num >= 3000000 && num < 4000000) {
            levelWLYX = "C";
        } else if (num >= 4000000 && num < 5000000) {
            levelWLYX = "B";
        } else if (num >= 5000000) {
            levelWLYX = "A";
        } else {
            levelWLYX = "";
        }
        return levelWLYX;
    }

    private static final String IMAGE_FILE_NAME = "faceImage.jpg"; //头像名称
    private static final int IMAGE_REQUEST_CODE = 0;//选择本地图片
    private static final int CAMERA_REQUEST_CODE = 1;//拍照
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Holds exactly one permission, which is why every check reads permissions[0].
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header view is inflated before initView runs, because initView fills the header's
        // name, staff id and department texts through mHeadLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_activity_main);
        Toolbar toolbar = (Toolbar) findViewById(com.lanretia.sdk.R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //获得侧滑栏的头布局view
        mHeadLayout = (LinearLayout) navigationView.inflateHeaderView(R.layout.proposal_nav_header_main);

        initView();

        //统计scenario类型（普通统计类型，游戏类型）
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        /**
         * 基于6.0的权限管理
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the storage permission is checked at startup. If it is not
            // yet granted, an explanation dialog appears first, and its cancel button closes this
            // screen.
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(ProposalMainActivity.this, permissions[0]);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // 提示用户申请存储权限
                showDialogTipUserRequestPermission();
            }
        }

    }

    /**
     * 侧滑栏打开时先关闭侧滑栏，否则结束页面
     */
    @Override
    public void onBackPressed() {
        // The drawer is looked up again on each press rather than kept in a field. With the drawer
        // closed, the screen finishes directly.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * 侧滑栏选项
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Opening the proposal list finishes this screen, so anything typed into the form is
        // discarded. The suggestion item keeps this screen on the back stack.
        if (id == R.id.nav_allproposal) {
            Intent intent = new Intent(this, ProposalQueryActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_share) {
            // Sharing sends a plain-text message through the system chooser. The new-task flag is
            // set on the inner intent before it is wrapped by createChooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, "G平台下载地址：" + apkurl + " 微信不能直接打开链接且分享的链接可能有误，建议用浏览器打开链接和用QQ分享！");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "选择分享的应用"));
        } else if (id == R.id.nav_suggest) {
            Intent intent = new Intent(this, ProposalSuggestActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            isLogOut = 1;
            Intent intent = new Intent(this, ProposalLoginActivity.class);
            startActivity(intent);
            this.finish();
        }

        // Runs for every item, including ones that already called finish, so the drawer is always
        // closed when the handler returns true.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * 页面初始化
     */
    private void initView() {
        // Views are looked up in the order their listeners need them. mEditTextpropulsionPeople is
        // assigned further down, but the promoter checkbox listener only fires on user input after
        // initView has finished.
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnSave = (Button) findViewById(R.id.btnSave);
        mEdiTxtybyxxyms = (EditText) findViewById(R.id.editTxtybyxxyms);
        mCheckBoxGraduates = (CheckBox) findViewById(R.id.checkBoxGraduatesChose);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mSpinnerShengming = (Spinner) findViewById(R.id.spinnerShengming);
        mCheckBoxShengming = (CheckBox) findViewById(R.id.checkBoxShengming);

        checkBoxPropulsionPeopleNumber = (CheckBox) findViewById(R.id.checkBoxPropulsionPeopleNumber);
        llShengming = (LinearLayout) findViewById(R.id.llShengming);
        mCVTjdw = (CardView) findViewById(R.id.cvTjdw);
        mInfo = (RelativeLayout) findViewById(com.lanretia.sdk.R.id.info);

        //判断各渠道，以隐藏属于大赛添加的Checkbox控件
        if (!ProposalLoginActivity.Company.equals("0")) {
            mCheckBoxGraduates.setVisibility(View.GONE);
        } else {
            mCheckBoxGraduates.setVisibility(View.VISIBLE);
        }

        // graduatesString starts as "" and only becomes "true" or "false" after the first toggle.
        // postSubmitData sends it only when it is non-empty, so an untouched box leaves the field
        // out of the payload.
        mCheckBoxGraduates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    graduatesString = "true";
                } else {
                    graduatesString = "false";
                }
            }
        });

        //是否勾选推荐推进人
        checkBoxPropulsionPeopleNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box makes the promoter email field visible, and unchecking hides
                // it. The typed text is not cleared when the field is hidden.
                if (isChecked) {
                    propulsionPeopleNumberString = "true";
                    mEditTextpropulsionPeople.setVisibility(View.VISIBLE);
                } else {
                    propulsionPeopleNumberString = "false";
                    mEditTextpropulsionPeople.setVisibility(View.GONE);
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkboxString = "true";
                } else {
                    checkboxString = "false";
                }
            }
        });

        /**
         * 声明按钮判断
         */
        mCheckBoxShengming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only consulted when the general tangible amount is above zero. In that case
                // postSubmitData treats "false" as a missing declaration.
                if (isChecked) {
                    shengmingCheckBoxString = "true";
                } else {
                    shengmingCheckBoxString = "false";
                }
            }
        });

        mhqryEditText = (EditText) findViewById(R.id.ediTxthqry);
        /**
         * 初始化提案人所在科室或车间
         */
        mSpinnerTarszkshcj = (Spinner) findViewById(R.id.SpinnerTarszkshcj);

        // Spinner items come from the section names loaded at login. Only the selected name is
        // kept, not an id.
        ArrayAdapter<String> adapterTarszkshcj = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ProposalLoginActivity.sectionNameArray);

        adapterTarszkshcj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTarszkshcj.setAdapter(adapterTarszkshcj);
        mSpinnerTarszkshcj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tarszkshcjString = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**
         * 提案人工号
         */
        mtxtViewtargh = (EditText) findViewById(R.id.txtViewtargh);
        // The employee number from login is prefilled unless its trimmed text is the literal
        // "null" or empty. EmpID itself must not be null, since methods are called on it directly.
        if (!ProposalLoginActivity.EmpID.toString().trim().equals("null") && !ProposalLoginActivity.EmpID.toString().trim().equals(null) && ProposalLoginActivity.EmpID.trim().length() != 0) {
            mtxtViewtargh.setText(ProposalLoginActivity.EmpID);
        } else {
            mtxtViewtargh.setText("");
        }

        /**
         * 推进人
         */
        mEditTextpropulsionPeople = (EditText) findViewById(R.id.editTxtPropulsionPeopleNumber);
        mSpinnerPropulsionUnit = (Spinner) findViewById(R.id.spinnerPropulsionunit);
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ProposalLoginActivity.departmentNameArray);

        _Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPropulsionUnit.setAdapter(_Adapter);
        // position indexes departmentIDArray as well as departmentNameArray, so both arrays must
        // have the same length and order. The selected name proves that a unit was chosen, while
        // the id is what gets sent and compared with the promoter's department.
        mSpinnerPropulsionUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                propulsionUnitString = parent.getItemAtPosition(position).toString();
                tuijinorgID = ProposalLoginActivity.departmentIDArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**
         * 初始化声明
         */
        ArrayAdapter<String> shemgingAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Shengming);
        shemgingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerShengming.setAdapter(shemgingAdapter);
        mSpinnerShengming.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                shengmingString = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mFinalLevel = (TextView) findViewById(R.id.finalLevel);

        /**
         * 一般有形效益
         * 添加图片、指定监听事件
         */
        mImageViewybyxxyfjtj = (ImageView) findViewById(R.id.imageViewybyxxyfjtj);
        mImageViewybyxxyfjtj.setOnClickListener(photoListener1);

        /**
         * 获得输入框，并指定监听事件
         */
        mEdiTxtybyxxyje = (EditText) findViewById(R.id.editTxtybyxxyje);
        mEdiTxtybyxxyje.addTextChangedListener(mTextWatcher1);

        mTxtViewybyxxypj = (TextView) findViewById(R.id.txtViewybyxxypj);
        /**
         * 物料及运作成本节约效益
         */
        mEdiTxtwljylyxxyms = (EditText) findViewById(R.id.editTxtwljylyxxyms);
        mImageViewwljylyxxyfjtj = (ImageView) findViewById(R.id.imageViewwljylyxxyfjtj);
        mEdiTxtwljylyxxyje = (EditText) findViewById(R.id.wljylyxxyje);
        mEdiTxtwljylyxxyje.addTextChangedListener(mTextWatcher2);
        mTxtViewwljylyxxypj = (TextView) findViewById(R.id.txtViewwljylyxxypj);
        /**
         * 添加图片并监听点击事件
         */
        mImageViewwljylyxxyfjtj.setOnClickListener(photoListener2);

        /**
         * 一般无形效益
         */
        mEdiTxtwxxyms = (EditText) findViewById(R.id.editTxtwxxyms);
        mImageViewwxxydfjtj = (ImageView) findViewById(R.id.imageViewwxxydfjtj);
        mImageViewwxxydfjtj.setOnClickListener(photoListener3);
        mSpinnerWxxypj = (Spinner) findViewById(R.id.spinnerWxxydpj);

        mTips = (TextView) findViewById(R.id.tips);
        mwxTips = (TextView) findViewById(R.id.wxtips);
        mLLtjdw = (LinearLayout) findViewById(R.id.lltjdw);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, wxxypjArrayStrings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerWxxypj.setAdapter(adapter);
        // Choosing an intangible rating recomputes the final level from the three current levels,
        // with ties going to general tangible, then material. For example, H (4), encouragement
        // (2) and I (3) gives H. The final level is refreshed only here and in postSubmitData, not
        // when the amounts change.
        mSpinnerWxxypj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                wxxypjString = parent.getItemAtPosition(position).toString();
                pointYBYX = getPoint(levelYBYX);
                pointWLYX = getPoint(levelWLYX);
                pointWX = getPoint(wxxypjString);

                if (pointYBYX >= pointWLYX && pointYBYX >= pointWX) {
                    mFinalLevel.setText(levelYBYX);
                } else if (pointWLYX >= pointYBYX && pointWLYX >= pointWX) {
                    mFinalLevel.setText(levelWLYX);
                } else {
                    mFinalLevel.setText(wxxypjString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /**
         * 获取提案名称
         */
        mEdiTxttamc = (EditText) findViewById(R.id.editTxttamc);

        /**
         * 改善前现状
         */
        mEdiTxtgsqxz = (EditText) findViewById(R.id.editTxtgsqxz);
        /**
         * 代理人启动焦点焦点事件
         */
        mEtxtDaili = (EditText) findViewById(R.id.eTxtDaili);
        // When the agent field loses focus with text in it, the text is looked up as an email.
        // getEmailData with type 1 then replaces the text with the display name and stores the
        // StaffID in daili.
        mEtxtDaili.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !mEtxtDaili.getText().toString().trim().equals("")) {
                    getEmailData(AllGreeUrl.EMAILINFO + mEtxtDaili.getText().toString().trim(), AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token, 1);
                }
            }
        });

        // This image view is the picker for the before-state slot (flag 4), while the suggestion
        // picker below uses slot 5.
        mImageViewgsqxzfjzc = (ImageView) findViewById(R.id.imageViewgsqtgfjzc);
        /**
         * 改善建议
         */
        mEdiTxtgsjy = (EditText) findViewById(R.id.editTxtgsjy);
        mImageViewgsjyfjzc = (ImageView) findViewById(R.id.imageViewgsjyzc);
        mEdiTxtgshyjhg = (EditText) findViewById(R.id.editTxtgshyjhg);

        /**
         * 添加监听事件
         */
        mImageViewgsqxzfjzc.setOnClickListener(photoListener4);
        mImageViewgsjyfjzc.setOnClickListener(photoListener5);

        /**
         * 实施是否完成布局变化
         */
        radioBtnNoFinished = (RadioButton) findViewById(R.id.rBtnNoFinished);
        radioBtnFinished = (RadioButton) findViewById(R.id.rBtnFinished);
        mRadioGroup = (RadioGroup) findViewById(R.id.radGrp);
        llHind = (LinearLayout) findViewById(R.id.llHind);
        // The listener object is created once and keeps isCompleted, llHind and the promoting-unit
        // card in step with the radio buttons.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());

        /**
         * 实施部门初始化
         */
        mSpinnerSslddw = (Spinner) findViewById(R.id.spinnerSslddw);
        // Implementing units use the same department name and id arrays as the promoting unit, but
        // they are stored separately in sslddwString and orgID.
        ArrayAdapter<String> _adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ProposalLoginActivity.departmentNameArray);
        _adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSslddw.setAdapter(_adapter);
        mSpinnerSslddw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sslddwString = parent.getItemAtPosition(position).toString();
                orgID = ProposalLoginActivity.departmentIDArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Submitting needs a proposal name. A completed proposal goes straight to the confirm
        // dialog. An uncompleted one with a recommended promoter first needs an email and a
        // promoting unit, then getEmailData with type 2 checks the promoter's department while the
        // submit button is disabled and the save button hidden. Without a promoter, the confirm
        // dialog opens at once.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEdiTxttamc.getText().toString().trim().equals("")) {
                    if (isCompleted.equals("true")) {
                        Tips("操作提示", "确定要提交提案吗？", "确定", "取消", 12);
                    } else {
                        if (propulsionPeopleNumberString.equals("true")) {
                            if (!mEditTextpropulsionPeople.getText().toString().trim().equals("") && !tuijinorgID.equals("")) {
                                getEmailData(AllGreeUrl.EMAILINFO + mEditTextpropulsionPeople.getText().toString().trim(), AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token, 2);
                                mBtnSubmit.setText("正在验证推进单位与推荐推进人");
                                mBtnSubmit.setClickable(false);
                                mBtnSave.setVisibility(View.GONE);
                            } else {
                                Snackbar.make(mBtnSubmit, "推进单位或者推荐推进人邮箱号不能为空", Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            Tips("操作提示", "确定要提交提案吗？", "确定", "取消", 12);
                        }
                    }
                } else {
                    Snackbar.make(mBtnSubmit, "提案名称不能为空", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * 临时保存按钮点击事件
         */
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A temporary save only needs the proposal name here. Further checks happen after
                // the duplicate-name query, in postSubmitData.
                if (!mEdiTxttamc.getText().toString().trim().equals("")) {
                    Tips("操作提示", "临时保存提案吗？", "确定", "取消", 11);
                } else {
                    Snackbar.make(mBtnSubmit, "提案名称不能为空", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * 头像信息封装
         */
        String userName = ProposalLoginActivity.UserName;

        mTxtName = (TextView) mHeadLayout.findViewById(R.id.txtName);
        mTxtStaffID = (TextView) mHeadLayout.findViewById(R.id.txtStaffID);
        mTxtIconName = (TextView) mHeadLayout.findViewById(R.id.txt_iconname);
        mTxtStaffDepartment = (TextView) mHeadLayout.findViewById(R.id.txtStaffDepartment);

        mTxtName.setText("姓名:" + userName);
        mTxtStaffID.setText("工号:" + ProposalLoginActivity.EmpID);
        mTxtStaffDepartment.setText("部门:" + ProposalLoginActivity.DepartmentName);
        // The header icon shows the last character of the user name, so UserName must be non-empty
        // or substring throws.
        mTxtIconName.setText(userName.substring(userName.length() - 1, userName.length()));

        //控制代理人相关的事件
        if (ProposalLoginActivity.UserID.equals(ProposalLoginActivity.EmpID) || ProposalLoginActivity.UserID.substring(0, 1).equals("E")) {
            mEtxtDaili.setText("");
        } else {
            mEtxtDaili.setText(ProposalLoginActivity.UserID);
        }

        // These views only display thumbnails. onActivityResult loads the picked image into the
        // one that matches flag.
        imageViewgsqtgfjzcshow = (ImageView) findViewById(R.id.imageViewgsqtgfjzcshow);
        imageViewgsjyzcshow = (ImageView) findViewById(R.id.imageViewgsjyzcshow);
        imageViewybyxxyfjtjshow = (ImageView) findViewById(R.id.imageViewybyxxyfjtjshow);
        imageViewwljylyxxyfjtjshow = (ImageView) findViewById(R.id.imageViewwljylyxxyfjtjshow);
        imageViewwxxydfjtjshow = (ImageView) findViewById(R.id.imageViewwxxydfjtjshow);
    }

    /**
     * 弹出框，提交确认、临时保存确认
     */
    public void Tips(String tipTitle, String tipString, String yes,
                     String no, final int type) {
        // The dialog cannot be dismissed by tapping outside, so one of its buttons must be
        // pressed. The type selects the action: 11 starts a temporary save, 12 starts a
        // submission, 1 hides the keyboard, and any other value, such as the 0 used for messages,
        // only closes the dialog.
        new AlertDialog.Builder(this).setCancelable(false).
                setTitle("" + tipTitle).
                setMessage("" + tipString).
                setPositiveButton("" + yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cleared on both buttons so that the validation messages of the
                                // previous attempt do not carry into the next postSubmitData.
                                mIsNull = "";
                                switch (type) {
                                    case 1:
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mInfo
                                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        break;
                                    case 11://临时保存提案
                                        // Both buttons are disabled before the query so that a
                                        // second tap cannot start a parallel request. In the
                                        // filter the name is wrapped in single quotes and each
                                        // quote inside it is doubled, so O'Neil becomes 'O''Neil'
                                        // and stays one literal.
                                        submitOrsave = 1;
                                        mBtnSave.setClickable(false);
                                        mBtnSubmit.setClickable(false);
                                        mBtnSubmit.setVisibility(View.GONE);
                                        mBtnSave.setText("保存中，请稍后...");
                                        //先查询提案名称是否重复
                                        onlyOneData(AllGreeUrl.QUERYPROPOSALNEW + "?filter=提案名称='" + mEdiTxttamc.getText().toString().trim().replace("'", "''") + "'", AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
                                        break;
                                    case 12://提交提案
                                        // Mirrors the save case but records 2 and hides the save
                                        // button. The flow continues in onlyOneData, whose
                                        // callback calls postSubmitData only when no proposal
                                        // already has this name.
                                        submitOrsave = 2;
                                        mBtnSubmit.setClickable(false);
                                        mBtnSave.setClickable(false);
                                        mBtnSave.setVisibility(View.GONE);
                                        mBtnSubmit.setText("提交中，请稍后...");
                                        //先查询提案名称是否重复
                                        onlyOneData(AllGreeUrl.QUERYPROPOSALNEW + "?filter=提案名称='" + mEdiTxttamc.getText().toString().trim().replace("'", "''") + "'", AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
                                        break;
                                }
                            }
                        }).setNegativeButton("" + no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsNull = "";
            }
        }).show();
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        // The analytics session is opened here and closed in onPause, so each visible period of
        // the screen is counted once.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void postSubmitData() {
        // Reached only from onlyOneData after the name was found to be unused. It reads every
        // field, fills the map, collects missing-field messages in mIsNull and saveable content in
        // mIsNull2, then picks one of four outcomes from submitOrsave, the messages and the
        // network state.
        Map<String, Object> json = new HashMap<>();

        // The final grade is worked out again here from the current amounts, not taken from the
        // spinner callback, because a change of the general amount alone leaves levelWLYX stale.
        pointYBYX = getPoint(getYBYX(ybyx));
        pointWLYX = getPoint(getWLYX(wlyx + ybyx));
        pointWX = getPoint(wxxypjString);

        if (pointYBYX >= pointWLYX && pointYBYX >= pointWX) {
            mFinalLevel.setText(levelYBYX);
        } else if (pointWLYX >= pointYBYX && pointWLYX >= pointWX) {
            mFinalLevel.setText(levelWLYX);
        } else {
            mFinalLevel.setText(wxxypjString);
        }

        // A String never equals a null tag, so until a lookup has set the tag, the typed text
        // always replaces propulsionPeopleString.
        if (!mEditTextpropulsionPeople.getText().toString().trim().equals(mEditTextpropulsionPeople.getTag())) {
            propulsionPeopleString = mEditTextpropulsionPeople.getText().toString().trim();
        }
        String hqryString = mhqryEditText.getText().toString().trim();//得到会签人员
        String tamcString = mEdiTxttamc.getText().toString().trim();//提案名称
        String gsqxzString = mEdiTxtgsqxz.getText().toString().trim();//改善前现状
        String gshyjhgString = mEdiTxtgshyjhg.getText().toString().trim();//改善后的预计效果
        String gsjyString = mEdiTxtgsjy.getText().toString().trim();//改善建议

        String ybyxxyms = mEdiTxtybyxxyms.getText().toString().trim();//一般有形效益描述
        String ybyxxyje = mEdiTxtybyxxyje.getText().toString().trim();//一般有形效益金额

        String wljylyxxyms = mEdiTxtwljylyxxyms.getText().toString().trim();//物料及运作成本
        String wljylyxxyje = mEdiTxtwljylyxxyje.getText().toString().trim();//物料及运作成本
        if (!mEtxtDaili.getText().toString().trim().equals(mEtxtDaili.getTag())) {
            daili = mEtxtDaili.getText().toString().trim();//代理人
        }

        // With an empty field, ybyx keeps the value mTextWatcher1 last stored, which is 0 once the
        // field was cleared.
        if(ybyxxyje.length() != 0){
            // Long.parseLong reads these amounts in the same range as the long fields and the
            // text watchers.
            ybyx = Long.parseLong(ybyxxyje);//转换金额
        }

        if(wljylyxxyje.length() != 0){
            wlyx = Long.parseLong(wljylyxxyje);//转换金额
        }

        String wxxyms = mEdiTxtwxxyms.getText().toString().trim();//无形效益描述
        targhString = mtxtViewtargh.getText().toString().trim();//工号

        // An exception while the map is being filled ends the filling early. The network check and
        // the request below still run with the entries already added.
        try {
            //判断附件1是否为空
            if (by1 != null) {
                // Each attachment is sent as a prefix that carries a file name, an @ sign, then
                // the Base64 text. NO_WRAP keeps the encoding on a single line inside the JSON
                // string.
                String by1ToString1 = "AttachFileBytes64:by1ToString1.jpg@" + Base64.encodeToString(by1, Base64.NO_WRAP);

                json.put("一般有形效益附件添加", by1ToString1);
            }
            //判断附件2是否为空
            if (by2 != null) {
                String by2ToString2 = "AttachFileBytes64:by2ToString2.jpg@" + Base64.encodeToString(by2, Base64.NO_WRAP);

                json.put("物料节约类有形效益附件添加", by2ToString2);
            }
            //判断附件3是否为空
            if (by3 != null) {
                String by3ToString3 = "AttachFileBytes64:by3ToString3.jpg@" + Base64.encodeToString(by3, Base64.NO_WRAP);

                json.put("无形效益的附件添加", by3ToString3);
            }
            //判断附件4是否为空
            if (by4 != null) {
                String by4ToString4 = "AttachFileBytes64:by4ToString4.jpg@" + Base64.encodeToString(by4, Base64.NO_WRAP);

                json.put("改善前现状附件支持", by4ToString4);
            }
            //判断附件5是否为空
            if (by5 != null) {
                String by5ToString5 = "AttachFileBytes64:by5ToString5.jpg@" + Base64.encodeToString(by5, Base64.NO_WRAP);

                json.put("改善建议附件支持", by5ToString5);
            }

            // Company and department values from login are sent only when non-empty and are never
            // required.
            if (!ProposalLoginActivity.Company.equals("")) {
                json.put("提案人所在公司", ProposalLoginActivity.Company);
            }
            if (!ProposalLoginActivity.Department.equals("")) {
                json.put("提案人所在部门", ProposalLoginActivity.Department);
            }
            //是否为手机移动端提交
            String isMobile = "true";
            // Sent on every request as the text "true", not as a boolean.
            json.put("是否移动端提交", isMobile);
            //是否为应届毕业生
            if (!graduatesString.equals("")) {
                json.put("是否为应届大学生", graduatesString);
            }
            if (!checkboxString.equals("")) {
                json.put("是否手机创意专利大赛提案", checkboxString);
            }
            if (ybyxxyms.length() != 0) {
                json.put("一般有形效益描述", ybyxxyms);
            }
            if (ybyxxyje.length() != 0) {
                json.put("一般有形效益金额", ybyx);
            }

            // The rating goes out only if its label shows text, but the value is recomputed from
            // ybyx by getYBYX, which also refreshes levelYBYX.
            if (mTxtViewybyxxypj.getText().toString().length() != 0) {
                json.put("一般有形效益评价", getYBYX(ybyx));
            }
            if (wljylyxxyms.length() != 0) {
                json.put("物料节约类有形效益描述", wljylyxxyms);
            }
            if (wljylyxxyje.length() != 0) {
                json.put("物料节约类有形效益金额", wlyx);
            }

            if (mTxtViewwljylyxxypj.getText().toString().length() != 0) {
                // Like the general rating, the material rating is graded on the sum of both
                // amounts, and that call refreshes levelWLYX.
                json.put("物料节约类有形效益评价", getWLYX(wlyx + ybyx));
            }

            if (wxxyms.length() != 0) {
                json.put("无形效益的描述", wxxyms);
            }
            if (wxxypjString.length() != 0) {
                json.put("无形效益的评价", wxxypjString);
            }
            if (mFinalLevel.getText().toString().length() != 0) {
                json.put("等级最终评定", mFinalLevel.getText().toString());
            }

            // When the login returned no sections, the section is neither sent nor required. With
            // sections present, an empty choice is reported as missing.
            if (tarszkshcjString.length() != 0 && ProposalLoginActivity.listSection.size() != 0) {
                json.put("提案人所在科室或车间", tarszkshcjString);
                mIsNull2 = tarszkshcjString;
            }

            //非空验证
            if (tarszkshcjString.length() == 0 && ProposalLoginActivity.listSection.size() != 0) {
                mIsNull = "提案人所在科室或车间不能为空" + "\n";
            }

            if (targhString.length() != 0) {
                json.put("提案人工号", targhString);
            }
            //非空验证
            if (targhString.length() == 0) {
                mIsNull = mIsNull + "员工编号不能为空" + "\n";
            }

            // Always sent, whether or not the promoter box is checked. The email or StaffID below
            // is sent only when non-empty.
            json.put("推荐推进人", propulsionPeopleNumberString);

            if (propulsionPeopleNumberString.equals("true")) {
                mIsNull2 = mIsNull2 + propulsionPeopleString;
            }
            //推荐推进人Email
            if (propulsionPeopleString.length() != 0) {
                json.put("推荐推进人邮箱号", propulsionPeopleString);
            }
            if (isCompleted.length() != 0) {
                json.put("是否已实施完成", isCompleted);
            }
            // The promoting unit's id is sent and required only while the proposal is not
            // completed. For a completed proposal it is left out even if one was chosen.
            if (propulsionUnitString.length() != 0 && isCompleted.equals("false")) {
                json.put("推进单位", tuijinorgID);
                mIsNull2 = mIsNull2 + tuijinorgID;
            }
            //推进单位，未实施完成时，才能提供推进单位
            if (propulsionUnitString.length() == 0 && isCompleted.equals("false")) {
                mIsNull = mIsNull + "推进单位不能为空" + "\n";
            }

            if (tamcString.length() != 0) {
                json.put("提案名称", tamcString);
                mIsNull2 = mIsNull2 + tamcString;
            }

            //提案名称非空验证必须
            if (tamcString.length() == 0) {
                mIsNull = mIsNull + "提案名称不能为空" + "\n";
            }

            if (gsqxzString.length() != 0) {
                json.put("改善前现状", gsqxzString);
                mIsNull2 = mIsNull2 + gsqxzString;
            }
            //改善前现状非空判断
            if (gsqxzString.length() == 0) {
                mIsNull = mIsNull + "改善前现状不能为空" + "\n";
            }

            if (gsjyString.length() != 0) {
                json.put("改善建议", gsjyString);
                mIsNull2 = mIsNull2 + gsjyString;
            }
            //改善建议非空验证
            if (gsjyString.length() == 0) {
                mIsNull = mIsNull + "改善建议不能为空" + "\n";
            }

            if (gshyjhgString.length() != 0) {
                json.put("改善后预计效果", gshyjhgString);
                mIsNull2 = mIsNull2 + gshyjhgString;
            }
            //改善后预计效果非空验证
            if (gshyjhgString.length() == 0) {
                mIsNull = mIsNull + "改善后预计效果不能为空" + "\n";
            }

            // The implementing unit is sent whenever one was picked, but it is required only for a
            // completed proposal.
            if (orgID.length() != 0) {
                json.put("实施落地单位", orgID);
                mIsNull2 = mIsNull2 + orgID;
            }
            //实施落地单位非空验证
            if (isCompleted.trim().equals("true") && orgID.length() == 0) {
                mIsNull = mIsNull + "实施落地单位不能为空" + "\n";
            }

            if (hqryString.length() != 0) {
                json.put("会签人员", hqryString);
            }

            // The agent is sent only when exactly 6 characters long. After a successful email
            // lookup the field shows the display name, and daili keeps the resolved StaffID; the
            // field text is read only when it is not that display name.
            if (daili.length() != 0 && daili.length() == 6) {
                json.put("代理人", daili);
                mIsNull2 = mIsNull2 + daili;
            }
            //代理人非空验证
            if (daili.length() == 0) {
                // Only the empty case is reported. An agent value of any length other than 6 is
                // simply left out of the payload.
                mIsNull = mIsNull + "代理人邮箱号不能为空" + "\n";
            }

            //声明相关封装
            if (ybyx > 0) {
                if (shengmingCheckBoxString.trim().equals("") || shengmingCheckBoxString.trim().equals("false")) {
                    mIsNull = mIsNull + "\n" + "本人承诺不能为空";
                }
                if (shengmingCheckBoxString.length() != 0) {
                    json.put("声明", shengmingCheckBoxString);
                }
                if (shengmingString.trim().equals("")) {
                    mIsNull = mIsNull + "\n" + "数据来源不能为空";
                }
                if (!shengmingString.trim().equals("")) {
                    json.put("数据来源", shengmingString);
                }
            }
        } catch (Exception e) {
        }
        // When offline, both buttons are restored here. Neither sending branch below runs, because
        // both require flag.
        boolean flag = CheckNetwork.checkNetworkAvailable(ProposalMainActivity.this);

        if (!flag) {
            Toast.makeText(ProposalMainActivity.this, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
            mBtnSave.setClickable(true);
            mBtnSubmit.setClickable(true);
            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnSubmit.setText("提交");
            mBtnSave.setText("临时保存");
        }

        //定义Json最完整对象
        Map<String, Object> map = new HashMap<>();

        // A temporary save needs only network and non-empty mIsNull2. The length test on mIsNull
        // holds for any string, so missing-field messages do not stop a save.
        if (submitOrsave == 1 && mIsNull.toString().trim().length() >= 0 && flag && mIsNull2.toString().trim().length() != 0) {
            // Save and submit use the same WFID but different operation ids, and only the save
            // adds a node id. MainData carries the field map built above.
            map.put("WFID", "914");
            map.put("WFNodeOperationID", "960");
            map.put("WFNodeID", "12843");
            map.put("MainData", json);
            JSONObject jsonObject = new JSONObject(map);

            submitData(AllGreeUrl.ADVICEURLNEW, jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
        } else if (submitOrsave == 2 && mIsNull.toString().trim().length() == 0 && flag) {
            map.put("WFID", "914");
            map.put("WFNodeOperationID", "12586");
            map.put("MainData", json);
            JSONObject jsonObject = new JSONObject(map);

            submitData(AllGreeUrl.ADVICEURLNEW, jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
        } else if (submitOrsave == 2 && mIsNull.toString().trim().length() != 0) {
            Tips("提示", mIsNull.toString(), "确定", "", 0);
            mBtnSave.setClickable(true);
            mBtnSubmit.setClickable(true);
            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnSubmit.setText("提交");
            mBtnSave.setText("临时保存");
        } else if (submitOrsave == 1 && mIsNull2.toString().trim().length() == 0) {
            Tips("提示", "临时保存的数据不能全部为空", "确定", "", 0);
            mBtnSave.setClickable(true);
            mBtnSubmit.setClickable(true);
            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnSubmit.setText("提交");
            mBtnSave.setText("临时保存");
        }
    }

    /**
     * 一般有形效益金额监听事件
     */
    private TextWatcher mTextWatcher1 = new TextWatcher() {
        private String temp;
        private int editStart;
        private int editEnd;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text is treated as 0, so clearing the field resets ybyx and the label to "".
            // The label is regraded on every change.
            temp = s.toString().trim();
            if (temp.equals("")) {
                temp = "0";
            }

            // Only the general label is refreshed here. The material label keeps its last value
            // until the material field changes.
            ybyx = Long.parseLong(temp);
            String ss = getYBYX(ybyx);
            mTxtViewybyxxypj.setText(ss);
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 物料节约类有形效益金额监听事件
     */
    private TextWatcher mTextWatcher2 = new TextWatcher() {
        private String temp;
        private int editStart;
        private int editEnd;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text counts as 0 here too.
            temp = s.toString().trim();
            if (temp.equals("")) {
                temp = "0";
            }
            wlyx = Long.parseLong(temp);
            // The material label is graded on the sum with the current general amount. For
            // example, ybyx 3000 and wlyx 8000 give 11000, which is I.
            String ss = getWLYX(wlyx + ybyx);

            mTxtViewwljylyxxypj.setText(ss);
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 附件图片点击事件，flag区分点击的是哪张图片
     */
    private View.OnClickListener photoListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // flag is set before the pick dialog opens so that the returning result lands in the
            // matching slot. The other four listeners differ only in the value they set.
            flag = 1;
            ImageUtils.showImagePickDialog(ProposalMainActivity.this, flag);
        }
    };

    private View.OnClickListener photoListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flag = 2;
            ImageUtils.showImagePickDialog(ProposalMainActivity.this, flag);
        }
    };

    private View.OnClickListener photoListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flag = 3;
            ImageUtils.showImagePickDialog(ProposalMainActivity.this, flag);
        }
    };

    private View.OnClickListener photoListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flag = 4;
            ImageUtils.showImagePickDialog(ProposalMainActivity.this, flag);
        }
    };

    private View.OnClickListener photoListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flag = 5;
            ImageUtils.showImagePickDialog(ProposalMainActivity.this, flag);
        }
    };

    /**
     * 提交提案数据
     */
    public void submitData(String url, String json, String appid, String appkey, String token) {

        // The whole payload is logged, including any Base64 attachments.
        LogUtil.w("json======",json);

        new HttpUtils(this).postJsonGreeProposal(url, json, appid, appkey, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                Log.i("submit=", data);
                try {
                    JSONObject jsonResult = new JSONObject(data);

                    /**
                     * 成功时
                     */
                    if (jsonResult.getInt("JsonCode") == 0) {
                        Intent intent = new Intent(ProposalMainActivity.this, ProposalQueryActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Button resets run through runOnUiThread, while the Snackbar is created
                        // directly in the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnSave.setClickable(true);
                                mBtnSubmit.setClickable(true);
                                mBtnSubmit.setVisibility(View.VISIBLE);
                                mBtnSave.setVisibility(View.VISIBLE);
                                mBtnSubmit.setText("提交");
                                mBtnSave.setText("临时保存");
                            }
                        });
                        Snackbar.make(mBtnSubmit, jsonResult.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSave.setClickable(true);
                            mBtnSubmit.setClickable(true);
                            mBtnSubmit.setVisibility(View.VISIBLE);
                            mBtnSave.setVisibility(View.VISIBLE);
                            mBtnSubmit.setText("提交");
                            mBtnSave.setText("临时保存");
                        }
                    });
                    // A reply that is not valid JSON restores the buttons and shows the parser's
                    // message.
                    Snackbar.make(mBtnSubmit, e.getMessage().toString().trim(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnSave.setClickable(true);
                        mBtnSubmit.setClickable(true);
                        mBtnSubmit.setVisibility(View.VISIBLE);
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnSubmit.setText("提交");
                        mBtnSave.setText("临时保存");
                    }
                });
                Snackbar.make(mBtnSubmit, msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询提案名称是否重名，无重名时提交数据
     */
    public void onlyOneData(String url, String appid, String appkey, String token) {
        Log.i("onlyOneDataurl===", url);
        // The query result is a JSON object whose Result field holds an array of proposals already
        // using this name.
        new HttpUtils(this).getData(url, 3, appid, appkey, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String jsonMessage = json.getString("JsonMessage");
                    Log.i("onlyOneData===", json.toString());
                    if (json.getInt("JsonCode") == 0) {
                        String resultjson = json.getString("Result");

                        JSONArray jsonArray = new JSONArray(resultjson);
                        // A single match is enough to block the save or submission. An empty array
                        // continues to postSubmitData, which does the field validation.
                        if (jsonArray.length() > 0) {
                            mBtnSave.setClickable(true);
                            mBtnSubmit.setClickable(true);
                            mBtnSubmit.setVisibility(View.VISIBLE);
                            mBtnSave.setVisibility(View.VISIBLE);
                            mBtnSubmit.setText("提交");
                            mBtnSave.setText("临时保存");

                            Snackbar.make(mBtnSubmit, "该提案名称已经被填写过，请重新填写！", Snackbar.LENGTH_SHORT).show();
                        } else {
                            //数据提交
                            postSubmitData();
                        }
                    } else {
                        // Any non-zero JsonCode stops the flow and restores both buttons.
                        Snackbar.make(mBtnSubmit, jsonMessage, Snackbar.LENGTH_SHORT).show();
                        mBtnSave.setClickable(true);
                        mBtnSubmit.setClickable(true);
                        mBtnSubmit.setVisibility(View.VISIBLE);
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnSubmit.setText("提交");
                        mBtnSave.setText("临时保存");
                    }
                } catch (JSONException e) {
                    mBtnSave.setClickable(true);
                    mBtnSubmit.setClickable(true);
                    mBtnSubmit.setVisibility(View.VISIBLE);
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnSubmit.setText("提交");
                    mBtnSave.setText("临时保存");
                    Snackbar.make(mBtnSubmit, e.getMessage().toString(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mBtnSave.setClickable(true);
                mBtnSubmit.setClickable(true);
                mBtnSubmit.setVisibility(View.VISIBLE);
                mBtnSave.setVisibility(View.VISIBLE);
                mBtnSubmit.setText("提交");
                mBtnSave.setText("临时保存");
                Snackbar.make(mBtnSubmit, msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 通过邮箱查询工号
     *
     * @param type 1为代理人，2为推进人
     */
    public void getEmailData(String url, String appid, String appkey, String token, final int type) {
        Log.i("getEmailUrl===", url);
        new HttpUtils(this).getData(url, 3, appid, appkey, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                Log.i("getEmailData===", data);
                // type 1 resolves the agent: the first match's StaffID goes into daili, and its
                // display name replaces the typed email. The tag is set to that same text so that
                // postSubmitData can tell the field is unchanged and keep the StaffID. No match,
                // an error code or bad JSON clears both.
                if (type == 1) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String jsonMessage = json.getString("JsonMessage");
                        if (json.getInt("JsonCode") == 0) {
                            String resultjson = json.getString("Result");

                            JSONArray jsonArray = new JSONArray(resultjson);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                daili = jsonObject.getString("StaffID");
                                mEtxtDaili.setText(jsonObject.getString("DisplayName"));
                                mEtxtDaili.setTag(mEtxtDaili.getText().toString().trim());
                            } else {
                                daili = "";
                                mEtxtDaili.setText("");
                            }
                        } else {
                            daili = "";
                            mEtxtDaili.setText("");
                        }
                    } catch (JSONException e) {
                        daili = "";
                        mEtxtDaili.setText("");
                        Snackbar.make(mBtnSubmit, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // type 2 resolves the promoter during submission. The first match's StaffID
                    // and display name are stored as for the agent, and its DepartmentID must
                    // equal the chosen promoting unit's id before the confirm dialog opens.
                    try {
                        JSONObject json = new JSONObject(data);
                        String jsonMessage = json.getString("JsonMessage");
                        if (json.getInt("JsonCode") == 0) {
                            String resultjson = json.getString("Result");

                            JSONArray jsonArray = new JSONArray(resultjson);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                propulsionPeopleString = jsonObject.getString("StaffID");
                                mEditTextpropulsionPeople.setText(jsonObject.getString("DisplayName"));
                                mEditTextpropulsionPeople.setTag(mEditTextpropulsionPeople.getText().toString().trim());
                                // The promoter's StaffID replaces the email in
                                // propulsionPeopleString, and postSubmitData keeps it while the
                                // edit text still holds that DisplayName.
                                if (tuijinorgID.equals(jsonObject.getString("DepartmentID"))) {
                                    //数据提交
                                    mBtnSubmit.setText("提交");
                                    mBtnSubmit.setClickable(true);
                                    mBtnSave.setVisibility(View.VISIBLE);
                                    Tips("操作提示", "确定要提交提案吗？", "确定", "取消", 12);
                                } else {
                                    // On a department mismatch the submission stops: the submit
                                    // button is re-enabled and the save button shown again, but
                                    // the looked-up name stays in the field.
                                    Snackbar.make(mBtnSubmit, "推进单位和推荐推进人的单位不一致", Snackbar.LENGTH_LONG).show();
                                    mBtnSubmit.setText("提交");
                                    mBtnSubmit.setClickable(true);
                                    mBtnSave.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // No match clears the promoter and ends the submission flow with
                                // the buttons restored.
                                propulsionPeopleString = "";
                                mEditTextpropulsionPeople.setText("");

                                //恢复按钮状态，跳出提交流程
                                mBtnSubmit.setClickable(true);
                                mBtnSave.setClickable(true);
                                mBtnSubmit.setText("提交");
                                mBtnSave.setVisibility(View.VISIBLE);
                                mBtnSubmit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            propulsionPeopleString = "";
                            mEditTextpropulsionPeople.setText("");

                            //恢复按钮状态，跳出提交流程
                            mBtnSubmit.setClickable(true);
                            mBtnSubmit.setText("提交");
                            mBtnSave.setClickable(true);
                            mBtnSave.setVisibility(View.VISIBLE);
                            mBtnSubmit.setVisibility(View.VISIBLE);
                            Snackbar.make(mBtnSubmit, jsonMessage, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        propulsionPeopleString = "";
                        mEditTextpropulsionPeople.setText("");

                        //恢复按钮状态，跳出提交流程
                        mBtnSubmit.setClickable(true);
                        mBtnSave.setClickable(true);
                        mBtnSubmit.setText("提交");
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnSubmit.setVisibility(View.VISIBLE);

                        Snackbar.make(mBtnSubmit, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // The error path clears the promoter and restores the buttons for both lookup
                // types, so a failed agent lookup leaves the agent field as typed.
                propulsionPeopleString = "";
                mEditTextpropulsionPeople.setText("");

                //恢复按钮状态，跳出提交流程
                mBtnSubmit.setClickable(true);
                mBtnSave.setClickable(true);
                mBtnSubmit.setText("提交");
                mBtnSave.setVisibility(View.VISIBLE);
                mBtnSubmit.setVisibility(View.VISIBLE);
                Snackbar.make(mBtnSubmit, msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 实施是否完成监听事件
     */
    private class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than the not-finished button, including -1 when nothing is
            // checked, counts as finished. Finished shows the hidden section and hides the
            // promoting-unit card.
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == radioBtnNoFinished.getId()) {
                llHind.setVisibility(View.GONE);
                isCompleted = "false";
                mCVTjdw.setVisibility(View.VISIBLE);
            } else {
                llHind.setVisibility(View.VISIBLE);
                isCompleted = "true";
                mCVTjdw.setVisibility(View.GONE);
            }
        }
    }

    //根据点击的图片位置，显示所选图片并保存对应附件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled: 123 on return from app settings, a camera capture, or
        // an album pick.
        Bitmap bitmap = null;
        Uri imageUri = null;

        switch (requestCode) {
            case 123:
                // Back from the settings screen, the permission is checked again. The settings
                // dialog reappears while it is still missing, and the stored dialog is closed once
                // it has been granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(ProposalMainActivity.this, permissions[0]);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
                break;
            case ImageUtils.REQUEST_CODE_FROM_CAMERA:
                // A cancelled capture deletes the placeholder image the camera was asked to write.
                if (resultCode == RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {

                    //拍照后获取拍照图片路径,并加载显示,设置到临时变量，在需要使用的地方赋值
                    Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                    Bitmap bitmap2 = null;
                    if (imageUriCamera != null) {
                        try {
                            InputStream inputStream = new FileInputStream(new File(com.melvenix.android.image.ImageUtils.saveImageFile(false, imageUriCamera.getPath(), false, 50)));
                            BufferedInputStream bis = new BufferedInputStream(inputStream);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int date;
                            while ((date = bis.read()) != -1) {
                                baos.write(date);
                            }
                        } catch (Exception e) {
                        }

                        try {
                            // The captured image is read back from its uri and downscaled by
                            // getBitmapFormUri. Its failures are only printed, so bitmap2 stays
                            // null.
                            bitmap2 = getBitmapFormUri(this, imageUriCamera);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // flag records the last image slot tapped (1 to 5), and the result goes into
                    // the matching byN array. bitmap2 is null if decoding failed or the image
                    // bounds could not be read, and then no slot is updated.
                    switch (bitmap2 == null ? 0 : flag) {
                        //一般有形效益
                        case 1:
                            //按指定大小显示
                            Glide.with(this).load(imageUriCamera).override(100, 140).into(imageViewybyxxyfjtjshow);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            by1 = baos.toByteArray();
                            break;
                        //物料节约类有形效益
                        case 2:
                            //按指定大小显示
                            Glide.with(this).load(imageUriCamera).override(100, 140).into(imageViewwljylyxxyfjtjshow);
                            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos2);
                            by2 = baos2.toByteArray();
                            break;
                        //无形效益添加
                        case 3:
                            //按指定大小显示
                            Glide.with(this).load(imageUriCamera).override(100, 140).into(imageViewwxxydfjtjshow);

                            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos3);
                            by3 = baos3.toByteArray();
                            break;
                        //改善前现状添加
                        case 4:
                            //按指定大小显示
                            Glide.with(this).load(imageUriCamera).override(100, 140).into(imageViewgsqtgfjzcshow);

                            ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos4);
                            by4 = baos4.toByteArray();
                            break;
                        //改善建议添加
                        case 5:
                            //按指定大小显示
                            Glide.with(this).load(imageUriCamera).override(100, 140).into(imageViewgsjyzcshow);

                            ByteArrayOutputStream baos5 = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos5);
                            by5 = baos5.toByteArray();
                            break;
                    }

                }
                break;

            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                if (resultCode != RESULT_CANCELED) {
                    // The album result's uri comes from the returned intent, so data must be
                    // non-null when the result is not cancelled.
                    imageUri = data.getData();

                    if (imageUri != null) {
                        try {
                            bitmap = getBitmapFormUri(this, imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The same slot mapping as for the camera, except that a decoding failure is
                    // caught before the switch and leaves every slot untouched.
                    switch (bitmap == null ? 0 : flag) {
                        //一般有形效益
                        case 1:
                            //按指定大小显示
                            Glide.with(this).load(imageUri).override(100, 140).into(imageViewybyxxyfjtjshow);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            by1 = baos.toByteArray();
                            break;
                        //物料节约类有形效益
                        case 2:
                            //按指定大小显示
                            Glide.with(this).load(imageUri).override(100, 140).into(imageViewwljylyxxyfjtjshow);
                            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos2);
                            by2 = baos2.toByteArray();
                            break;
                        //无形效益添加
                        case 3:
                            //按指定大小显示
                            Glide.with(this).load(imageUri).override(100, 140).into(imageViewwxxydfjtjshow);
                            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos3);
                            by3 = baos3.toByteArray();
                            break;
                        //改善前现状添加
                        case 4:
                            //按指定大小显示
                            Glide.with(this).load(imageUri).override(100, 140).into(imageViewgsqtgfjzcshow);
                            ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos4);
                            by4 = baos4.toByteArray();
                            break;
                        //改善建议添加
                        case 5:
                            //按指定大小显示
                            Glide.with(this).load(imageUri).override(100, 140).into(imageViewgsjyzcshow);
                            ByteArrayOutputStream baos5 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos5);
                            by5 = baos5.toByteArray();
                            break;
                    }
                    // After an album pick, this break leaves the outer switch and reaches the
                    // super call. A cancelled pick instead hits the return below and skips it.
                    break;
                }
                return;
            default:
                break;
        }
        // Reached for the settings and camera codes, for a completed album pick and for any other
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //按比例缩放读取图片并进行质量压缩
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
        // The stream is opened twice: once to read only the image size, then again to decode with
        // a sample size. A stream cannot be rewound after the first decode.
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();

        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;// optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();

        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;

        // A size of -1 means the data could not be read as an image, and the caller then treats
        // the null as nothing picked.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;

        // 图片分辨率以480x800为标准
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // The scale is taken from the longer side against 480 wide or 800 tall. For example, 3000
        // by 2000 gives be = 6, and a square image matches neither branch and keeps be = 1.
        if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;

        // 比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Adding 3 means even small images are reduced. A 400 by 300 picture gets sample size 4
        // and decodes near 100 by 75, while be = 6 gives 9, which the decoder rounds down to a
        // power of two, 8.
        bitmapOptions.inSampleSize = be + 3;// 设置缩放比例
        bitmapOptions.inDither = true;// optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        // 图片质量压缩
        return compressImage(bitmap);
    }

    public static Bitmap compressImage(Bitmap image) {

        // The bitmap is encoded as JPEG and re-encoded while the result is above 100 KB. Integer
        // division lets up to 102399 bytes pass. The first pass inside the loop reuses quality
        // 100, and each later pass drops it by 10.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        long length = baos.toByteArray().length;
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            length = baos.toByteArray().length;
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//图片质量每次减少10
        }
        // The compressed bytes are decoded back into a Bitmap, so the JPEG step only changes the
        // pixels. The caller later stores them as PNG.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    private void showDialogTipUserRequestPermission() {
        // The cancel button closes the screen, since the form cannot attach photos without storage
        // access.
        new AlertDialog.Builder(this)
                .setTitle("存储权限申请")
                .setMessage("由于提案改善需要用到照片存储功能需要开通权限；否则，您将无法正常使用提案改善！")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private void startRequestPermission(){
        // Request code 64 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(ProposalMainActivity.this, permissions, 64);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 64){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On a denial, a false rationale result (such as after "don't ask again") leads to
                // the settings dialog, and a true one closes the screen.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // 用户勾选了不再询问时，提示用户手动打开权限
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    }else {
                        finish();
                    }
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting(){
        // The dialog is kept in a field so that the return from settings can dismiss it once the
        // permission has been granted.
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限申请")
                .setMessage("请在-应用设置-应用权限，允许提案改善使用存储权限来保证正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private void goToAppSetting(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",getPackageName(),null);
        intent.setData(uri);
        // Started for a result with code 123, so that onActivityResult checks the permission again
        // when the user comes back.
        startActivityForResult(intent,123);
    }
}
