/*
 * Edits an existing improvement proposal and sends it back to a workflow endpoint, either as a
 * temporary save or as a submission. On creation it fetches the record whose BusinessID is
 * ProposalQueryActivity.id and fills the form with it. The amount fields become letter levels
 * through getYBYX and getWLYX, getPoint ranks those levels, and the best of the three benefit
 * ratings is shown as the final level. Pictures come from a picker dialog, and the shared flag
 * field tells onActivityResult which of five byte arrays and previews receives the shrunk result.
 * Saving and submitting both run a confirm dialog, then onlyOneData's duplicate-name query, then
 * postSubmitData's validation and map building, then submitData's POST; submitting with a
 * recommended promoter first passes through getEmailData. Storage permission is requested on API
 * 23 and later, and refusing it closes the screen.
 */
package com.talveren.proposal.activity;

import android.Manifest;
import android.app.Activity;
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in instance fields shared by the UI listeners, the network callbacks and
 * postSubmitData. The activity does not override onSaveInstanceState, so these fields start over
 * whenever it is recreated, and onCreate then loads the record from the server again.
 */
public class ProposalUpdateProposalActivity extends AppCompatActivity {
    private static final int IMAGE_REQUEST_CODE = 0;    //选择图片
    private static final int CAMERA_REQUEST_CODE = 1;   //拍照
    private static final int RESULT_REQUEST_CODE = 2;   //剪切图片
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private TextView mTxtTitle;
    /**
     * Set only by the positive button in Tips (1 for type 11, 2 for type 12). postSubmitData reads
     * it to choose between the save branch and the submit branches, and it keeps its last value
     * between attempts.
     */
    private int submitOrsave = 0;                       //0：不提交/不保存；1：保存；2：提交
    private String[] items = new String[]{"选择本地图片", "拍照"};//选择图片方式
    public static int isLogOut = 0;
    private Spinner mSpinnerTarszkshcj = null;          //提案人所在科室或车间
    private EditText mtxtViewtargh = null;              //提案人工号
    private EditText mEditTextpropulsionPeople = null;  //推进人
    private Spinner mSpinnerPropulsionUnit = null;      //推进单位
    private ImageView mImageViewybyxxyfjtj = null;      //一般有形效益附件添加
    private EditText mEdiTxtybyxxyje = null;            //一般有形效益金额
    private TextView mTxtViewybyxxypj = null;           //一般有形效益评价
    private EditText mEdiTxtwljylyxxyms = null;         //物料节约类有形效益描述
    private ImageView mImageViewwljylyxxyfjtj = null;   //物料节约类有形效益附件添加
    private EditText mEdiTxtwljylyxxyje = null;         //物料节约类有形效益金额
    private TextView mTxtViewwljylyxxypj = null;        //物料节约类有形效益评价
    private EditText mEdiTxtybyxxyms = null;            //一般有形效益描述
    private EditText mEdiTxtwxxyms = null;              //无形效益描述
    private ImageView mImageViewwxxydfjtj = null;       //无形效益的附件添加
    private Spinner mSpinnerWxxypj = null;              //无形效益评价
    private Spinner mSpinnerSslddw = null;              //实施落地单位
    private RadioButton radioBtnFinished = null;        //已完成单选按钮
    private RadioButton radioBtnNoFinished = null;      //未完成单选按钮
    private RadioGroup mRadioGroup = null;
    private LinearLayout llHind = null;             //底层父布局
    private EditText mEdiTxttamc = null;                //提案的名称
    private EditText mEdiTxtgsqxz = null;               //改善前现状
    private ImageView mImageViewgsqxzfjzc = null;       //改善前现状附件支撑
    private EditText mEdiTxtgsjy = null;                //改善建议
    private ImageView mImageViewgsjyfjzc = null;        //改善建议附件支撑
    private EditText mEdiTxtgshyjhg = null;             //改善后预计效果
    private RelativeLayout rlTipsLayout = null;
    private ArrayAdapter<String> adapter = null;
    private EditText mhqryEditText = null;              //会签人员
    private CheckBox mCheckBoxGraduates = null;         //应届大学生
    private CheckBox mCheckBox = null;                  //手机创意专利大赛提案
    private EditText mEtxtDaili = null;
    /**
     * Encoded bytes of the five attachments, written only in onActivityResult from a picture just
     * picked or taken, with the slot chosen by flag (1 to 5). They stay null for pictures that
     * came with the loaded record, so postSubmitData sends an attachment key only for slots
     * replaced on this screen.
     */
    private byte[] by1 = null;
    private byte[] by2 = null;
    private byte[] by3 = null;
    private byte[] by4 = null;
    private byte[] by5 = null;
    /**
     * Kept as the text "true" or "false" because postSubmitData sends it unchanged.
     * RadioGroupListener and getUpdateData set it, and it decides whether the promoting unit or
     * the landing unit is required.
     */
    private String isCompleted = "false";               //实施完成状态
    private String tarszkshcjString = "";               //提案人所在科室或车间
    private String targhString = "";                    //提案人工号
    private String propulsionPeopleString = "";         //推荐推进人
    private String propulsionUnitString = "";           //推进单位
    private String wxxypjString = "";                   //无形效益评价
    /**
     * postSubmitData does not send this name; it sends orgID. The spinner listener and the loader
     * in getUpdateData overwrite the initial value.
     */
    private String sslddwString = "无";                 //实施落地单位
    /**
     * Starts empty, so nothing is sent for this flag until the checkbox listener or the loaded
     * record sets it; checkboxString starts at "false" and is always sent.
     */
    private String graduatesString = "";                //应届大学生
    private String checkboxString = "false";            //手机创意专利大赛提案
    private Button mBtnSave;
    private Button mBtnSubmit;
    int tip = 0;
    private LinearLayout mLLtjdw;                       //推荐推进人、推荐推进单位父布局
    private TextView mTips;                             //提示
    private TextView mwxTips;                           //无形提示
    private int type = 0;
    /**
     * Records which attachment slot the next picture result belongs to: 1 general tangible, 2
     * material saving, 3 intangible, 4 current state, 5 suggestion. photoListener1 to
     * photoListener5 set it before the picker opens. The local boolean named flag inside
     * postSubmitData is a different variable that hides this one.
     */
    private int flag = 0;                               //控制拍照或选择图片
    /**
     * getPoint ranks "无" as 1, "鼓励奖" as 2 and "I" as 3, so choosing "无" never beats a tangible
     * level.
     */
    private String[] wxxypjArrayStrings = {"无", "鼓励奖", "I"};
    /**
     * Last parsed general and material amounts. The text watchers update them on every edit, and
     * postSubmitData parses them again from the fields.
     */
    private long ybyx = 0;
    private long wlyx = 0;
    /**
     * mIsNull gathers newline-separated messages for missing required fields during
     * postSubmitData, and an empty value lets a submission go ahead; Tips clears it on either
     * button.
     */
    private String mIsNull = "";
    /**
     * postSubmitData appends filled content values here and refuses a temporary save while the
     * trimmed result is empty.
     */
    private String mIsNull2 = "";
    /**
     * Department IDs, not names, for the landing unit and the promoting unit, taken from
     * ProposalLoginActivity.departmentIDArray at the selected spinner position. These IDs are what
     * go into the request and what the promoter check compares.
     */
    private String orgID = "";
    private String tuijinorgID = "";
    private TextView mFinalLevel;
    /**
     * Cached results of the last getYBYX and getWLYX calls. The intangible-rating spinner ranks
     * these cached values without recomputing them, so they reflect whatever amounts were parsed
     * last.
     */
    String levelYBYX = "";
    String levelWLYX = "";
    private Spinner mSpinnerShengming = null;                 //数据来源spinner
    /**
     * The leading empty entry means no data source was chosen; postSubmitData rejects that when
     * the general amount is above zero.
     */
    private String[] Shengming = {"", "工艺部", "财务部", "人力部", "动力部", "经营部",};
    private String shengmingString;                            //数据来源spinner，选择的内容
    private LinearLayout llShengming;
    private CheckBox mCheckBoxShengming;
    private RelativeLayout mInfo;
    /**
     * Both flags are text booleans sent as they stand. The first must be "true" for a positive
     * general amount, and the second switches the promoter lookup on submit.
     */
    private String shengmingCheckBoxString = "false";
    private String propulsionPeopleNumberString = "false";
    private CheckBox checkBoxPropulsionPeopleNumber;

    /**
     * Maps a general tangible amount to a level by testing ranges in order, so the first matching
     * branch wins, and also stores the result in levelYBYX. Example: 150 falls in 50 to 199 and
     * gives "I", and 1500 gives "G". Anything below 10, including 0 and negative values, gives the
     * empty string.
     */
    public String getYBYX(long num) {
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
            // An empty level ranks as 1 in getPoint, the same as "无", so a small amount never wins
            // the final-level comparison over a real level.
            levelYBYX = "";
        }
        return levelYBYX;
    }

    /**
     * point is scratch space for getPoint, and the other three hold the last ranks computed for
     * the general, material and intangible ratings.
     */
    int point, pointYBYX, pointWLYX, pointWX;

    /**
     * Turns a level string into a rank where a larger number is better: "A" is 11, counting down
     * to "I" at 3, then "鼓励奖" at 2. The result is also stored in point. Comparing these ranks is
     * how both the spinner listener and postSubmitData pick the final level.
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
            // Any other text, such as "" or "无", falls through to the lowest rank.
            point = 1;
        }
        return point;
    }

    /**
     * Uses the same ordered-range scheme as getYBYX with larger thresholds and stores the result
     * in levelWLYX. Callers pass the material amount plus the general amount, not the material
     * amount alone. Example: a general amount of 5000 plus a material amount of 6000 gives 11000,
     * which lies in 10000 to 79999, so the level is "I"; a sum of 0 gives "".
     */
    public String getWLYX(long num) {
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
            // A sum of 0 or less leaves the material rating empty.
            levelWLYX = "";
        }
        return levelWLYX;
    }

    /**
     * Keeps ybyx and the general rating label in step with the general amount field. onTextChanged
     * runs after the edit is applied, so s already holds the new content.
     */
    private TextWatcher mTextWatcher1 = new TextWatcher() {
        private String temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString().trim();
            // An emptied field counts as 0, which getYBYX maps to the empty level and so clears
            // the label.
            if (temp.equals("")) {
                temp = "0";
            }
            // The amount is held as a long, the same type that postSubmitData later puts into the
            // request.
            ybyx = Long.parseLong(temp);
            String ss = getYBYX(ybyx);
            // Only the general label is refreshed here. The material label also depends on ybyx,
            // but it is recomputed only when its own field changes or when postSubmitData runs.
            mTxtViewybyxxypj.setText(ss);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Keeps wlyx and the material rating label current, rating the sum of this amount and the
     * current ybyx.
     */
    private TextWatcher mTextWatcher2 = new TextWatcher() {
        private String temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString().trim();
            if (temp.equals("")) {
                temp = "0";
            }
            wlyx = Long.parseLong(temp);
            // Example: with ybyx at 70000, typing 20000 here rates 90000, which is "H", although
            // 20000 alone would be "I".
            String ss = getWLYX(wlyx + ybyx);
            // The label text matters beyond display: postSubmitData sends a material rating only
            // when this label is not empty.
            mTxtViewwljylyxxypj.setText(ss);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 一般有形效益的附件添加
     */
    private View.OnClickListener photoListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // flag must be set before the dialog opens because onActivityResult reads it to route
            // the returned picture. The five listeners differ only in this value.
            flag = 1;
            //选择本地图片还是拍照弹框
            ImageUtils.showImagePickDialog(ProposalUpdateProposalActivity.this, flag);
        }
    };
    /**
     * 物料节约类有形效益的附件添加
     */
    private View.OnClickListener photoListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Slot 2 sends the result to by2 and to the material-saving preview.
            flag = 2;
            ImageUtils.showImagePickDialog(ProposalUpdateProposalActivity.this, flag);
        }
    };
    /**
     * 无形效益的附件添加
     */
    private View.OnClickListener photoListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Slot 3 sends the result to by3 and to the intangible preview.
            flag = 3;
            ImageUtils.showImagePickDialog(ProposalUpdateProposalActivity.this, flag);
        }
    };

    /**
     * 改善前现状附件支撑
     */
    private View.OnClickListener photoListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Slot 4 sends the result to by4 and to the current-state preview.
            flag = 4;
            ImageUtils.showImagePickDialog(ProposalUpdateProposalActivity.this, flag);
        }
    };

    /**
     * 改善建议附件支撑
     */
    private View.OnClickListener photoListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Slot 5 sends the result to by5 and to the suggestion preview.
            flag = 5;
            ImageUtils.showImagePickDialog(ProposalUpdateProposalActivity.this, flag);
        }
    };

    /**
     * These previews show thumbnails of newly picked pictures or of the attachment values loaded
     * from the record, and they are separate from the clickable add images.
     */
    private ImageView imageViewgsqtgfjzcshow, imageViewybyxxyfjtjshow, imageViewwljylyxxyfjtjshow, imageViewwxxydfjtjshow, imageViewgsjyzcshow;
    /**
     * Kept in a field so that onActivityResult can dismiss the settings prompt once permission has
     * been granted from the settings screen.
     */
    private AlertDialog dialog;                                 //存储权限未开通的Dialog
    /**
     * Only entry 0 is checked, requested and tested in the results.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};     //存储权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_updateproposal);
        // initView must run before the load starts because the load callback writes into the views
        // that initView finds.
        initView();
        // 获取本条数据的信息 BusinessID
        getUpdateData(AllGreeUrl.QUERYPROPOSALNEW + "?filter=BusinessID=" + quoteFilterValue(ProposalQueryActivity.id),
                AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);

        //判断Android的版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the grant is checked at run time; earlier versions grant it at
            // install, so no prompt is shown there.
            int i = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                //权限未开通，手动开启
                showDialogTipUserRequestPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without any prompt, so edits that were not saved are dropped.
        finish();
    }

    /**
     * Finds every view, attaches listeners and spinner adapters, and decides whether the
     * employee-number field is shown. Several listeners refer to fields assigned further down,
     * such as mEditTextpropulsionPeople, which works because they only run after initView returns.
     */
    private void initView() {
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtTitle.setText("提交提案");
        Button mBtnOption = (Button) findViewById(R.id.btn_option);
        mBtnOption.setVisibility(View.GONE);
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnSave = (Button) findViewById(R.id.btnSave);
        mEdiTxtybyxxyms = (EditText) findViewById(R.id.editTxtybyxxyms);  //一般有形效益描述
        mCheckBoxGraduates = (CheckBox) findViewById(R.id.checkBoxGraduatesChose);
        checkBoxPropulsionPeopleNumber = (CheckBox) findViewById(R.id.checkBoxPropulsionPeopleNumber);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mSpinnerShengming = (Spinner) findViewById(R.id.spinnerShengming);
        mCheckBoxShengming = (CheckBox) findViewById(R.id.checkBoxShengming);
        llShengming = (LinearLayout) findViewById(R.id.llShengming);
        mInfo = (RelativeLayout) findViewById(com.lanretia.sdk.R.id.info);
        // The checkbox states are kept as text because postSubmitData sends these flags as
        // strings.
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
        checkBoxPropulsionPeopleNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the promoter email field and makes the submit button run the
                // promoter lookup in getEmailData first.
                if (isChecked) {
                    propulsionPeopleNumberString = "true";
                    mEditTextpropulsionPeople.setVisibility(View.VISIBLE);
                } else {
                    propulsionPeopleNumberString = "false";
                    // Unchecking only hides the field; any text already typed stays there, and
                    // postSubmitData still reads it.
                    mEditTextpropulsionPeople.setVisibility(View.GONE);

                }
            }
        });
        mCheckBoxShengming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // postSubmitData requires "true" here whenever the general amount is above zero.
                if (isChecked) {
                    shengmingCheckBoxString = "true";

                } else {

                    shengmingCheckBoxString = "false";
                }

            }
        });
        mhqryEditText = (EditText) findViewById(R.id.ediTxthqry); //会签人员
        //提案人所在科室或车间的下拉选择框
        mSpinnerTarszkshcj = (Spinner) findViewById(R.id.SpinnerTarszkshcj);
        ArrayAdapter<String> adapterTarszkshcj;
        // The section spinner lists ProposalLoginActivity.sectionNameArray, and the chosen name
        // itself is what postSubmitData sends.
        adapterTarszkshcj = new ArrayAdapter<>(ProposalUpdateProposalActivity.this, android.R.layout.simple_spinner_item, ProposalLoginActivity.sectionNameArray);
        adapterTarszkshcj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTarszkshcj.setAdapter(adapterTarszkshcj);
        mSpinnerTarszkshcj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getUpdateData also writes tarszkshcjString directly after matching the loaded
                // section against the same array.
                tarszkshcjString = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mtxtViewtargh = (EditText) findViewById(R.id.txtViewtargh);  //提案人工号
        //如果工号不空，隐藏工号输入框；否则让用户输入工号
        if (ProposalLoginActivity.EmpID.toString().trim().equals("null") || ProposalLoginActivity.EmpID.toString().trim().equals(null) || ProposalLoginActivity.EmpID.trim().length() == 0) {
            // Reached when the login number is blank or is the text "null". The field is then
            // shown and focused so the number can be typed, and postSubmitData reads it from here.
            mtxtViewtargh.setText("");
            mtxtViewtargh.setFocusableInTouchMode(true);
            mtxtViewtargh.setFocusable(true);
            mtxtViewtargh.requestFocus();
            mtxtViewtargh.setVisibility(View.VISIBLE);
            mtxtViewtargh.setHint("请输入工号");
        } else {
            mtxtViewtargh.setText(ProposalLoginActivity.EmpID);
            // With a login number present the field only holds that number while hidden, and
            // postSubmitData takes the login value directly.
            mtxtViewtargh.setVisibility(View.GONE); // 隐藏控件
        }

        mEditTextpropulsionPeople = (EditText) findViewById(R.id.editTxtPropulsionPeopleNumber);  //推进人
        mSpinnerPropulsionUnit = (Spinner) findViewById(R.id.spinnerPropulsionunit);         //推进单位
        // A position in this adapter is also used as an index into departmentIDArray, so the name
        // and ID arrays must keep the same length and order.
        ArrayAdapter<String> _Adapter = new ArrayAdapter<>(ProposalUpdateProposalActivity.this, android.R.layout.simple_spinner_item, ProposalLoginActivity.departmentNameArray);
        _Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPropulsionUnit.setAdapter(_Adapter);
        mSpinnerPropulsionUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                propulsionUnitString = parent.getItemAtPosition(position).toString();
                // The ID at the same index, not the visible name, is what postSubmitData sends as
                // the promoting unit and what getEmailData compares with the promoter's
                // DepartmentID.
                tuijinorgID = ProposalLoginActivity.departmentIDArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The data source spinner starts on the empty first entry, which postSubmitData treats as
        // nothing chosen.
        ArrayAdapter<String> shemgingAdapter = new ArrayAdapter<String>(ProposalUpdateProposalActivity.this, android.R.layout.simple_spinner_item, Shengming);
        shemgingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerShengming.setAdapter(shemgingAdapter);
        mSpinnerShengming.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // postSubmitData trims and checks this value only when the general amount is above
                // zero.
                shengmingString = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mFinalLevel = (TextView) findViewById(R.id.finalLevel);          //最终等级
        mImageViewybyxxyfjtj = (ImageView) findViewById(R.id.imageViewybyxxyfjtj); // 一般有形附件添加
        mImageViewybyxxyfjtj.setOnClickListener(photoListener1);          //一般有形效益附件添加
        mEdiTxtybyxxyje = (EditText) findViewById(R.id.editTxtybyxxyje);  //一般有形效益金额
        // getUpdateData later calls setText on this field, which fires the watcher and so computes
        // the loaded general rating.
        mEdiTxtybyxxyje.addTextChangedListener(mTextWatcher1);            //在金额编辑框中添加监听事件
        mTxtViewybyxxypj = (TextView) findViewById(R.id.txtViewybyxxypj); //一般有形效益评价
        mEdiTxtwljylyxxyms = (EditText) findViewById(R.id.editTxtwljylyxxyms);  //物料节约类有形效益描述
        mImageViewwljylyxxyfjtj = (ImageView) findViewById(R.id.imageViewwljylyxxyfjtj);  //物料节约类有形效益附件添加
        mEdiTxtwljylyxxyje = (EditText) findViewById(R.id.wljylyxxyje);  //物料节约类有形效益金额
        // This watcher also fires when getUpdateData fills the material amount.
        mEdiTxtwljylyxxyje.addTextChangedListener(mTextWatcher2);             //在金额编辑框中添加监听事件
        mTxtViewwljylyxxypj = (TextView) findViewById(R.id.txtViewwljylyxxypj);   //物料节约类有形效益评价
        mImageViewwljylyxxyfjtj.setOnClickListener(photoListener2);          //物料节约类有形效益附件添加
        mEdiTxtwxxyms = (EditText) findViewById(R.id.editTxtwxxyms);   //无形效益描述
        mImageViewwxxydfjtj = (ImageView) findViewById(R.id.imageViewwxxydfjtj);    //无形效益附件添加
        mImageViewwxxydfjtj.setOnClickListener(photoListener3);          //无形效益点击事件
        mSpinnerWxxypj = (Spinner) findViewById(R.id.spinnerWxxydpj);      //无形效益评价
        mTips = (TextView) findViewById(R.id.tips);
        mwxTips = (TextView) findViewById(R.id.wxtips);
        mLLtjdw = (LinearLayout) findViewById(R.id.lltjdw);
        // These adapters are built from the fixed rating array, not from the login data.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProposalUpdateProposalActivity.this, android.R.layout.simple_spinner_item, wxxypjArrayStrings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerWxxypj.setAdapter(adapter);
        mSpinnerWxxypj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text is sent as the intangible rating and also takes part in the
                // final-level comparison.
                wxxypjString = parent.getItemAtPosition(position).toString();

                // 取三项评价中最高的等级作为最终等级
                pointYBYX = getPoint(levelYBYX);
                // Ranks the cached levels from the last getYBYX and getWLYX calls without
                // recomputing them from the amounts. The final label is refreshed only here and in
                // postSubmitData.
                pointWLYX = getPoint(levelWLYX);
                pointWX = getPoint(wxxypjString);
                // Ties go to the general rating first, then to the material rating. Example:
                // general "H" (4), material "鼓励奖" (2) and intangible "I" (3) show "H".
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
        mEdiTxttamc = (EditText) findViewById(R.id.editTxttamc);   //提案的名称
        mEdiTxttamc = (EditText) findViewById(R.id.editTxttamc);   //提案的名称
        mEdiTxtgsqxz = (EditText) findViewById(R.id.editTxtgsqxz); //改善前现状
        mEtxtDaili = (EditText) findViewById(R.id.eTxtDaili);
        // When the agent field loses focus with text in it, getEmailData with type 1 resolves that
        // text. On success the field shows the display name, its tag holds that same name, and
        // daili holds the staff ID.
        mEtxtDaili.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Nothing is looked up for an empty field; postSubmitData then finds daili empty
                // and reports the agent as missing.
                if (!hasFocus && !mEtxtDaili.getText().toString().trim().equals("")) {
                    getEmailData(AllGreeUrl.EMAILINFO + mEtxtDaili.getText().toString().trim(),
                            AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token, 1);
                }
            }
        });

        mImageViewgsqxzfjzc = (ImageView) findViewById(R.id.imageViewgsqtgfjzc);   //改善前现状附件支撑
        mEdiTxtgsjy = (EditText) findViewById(R.id.editTxtgsjy);   // 改善建议
        mImageViewgsjyfjzc = (ImageView) findViewById(R.id.imageViewgsjyzc);  //改善建议的附件支撑
        mEdiTxtgshyjhg = (EditText) findViewById(R.id.editTxtgshyjhg);  // 改善后预计效果
        mImageViewgsqxzfjzc.setOnClickListener(photoListener4);   //改善前现状附件支撑
        mImageViewgsjyfjzc.setOnClickListener(photoListener5);    //改善建议 点击事件
        radioBtnNoFinished = (RadioButton) findViewById(R.id.rBtnNoFinished);  //未完成单选按钮
        radioBtnFinished = (RadioButton) findViewById(R.id.rBtnFinished);   //已完成单选按钮
        mRadioGroup = (RadioGroup) findViewById(R.id.radGrp);
        llHind = (LinearLayout) findViewById(R.id.llHind);
        // 绑定事件监听器
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
        mSpinnerSslddw = (Spinner) findViewById(R.id.spinnerSslddw);  //实施落地单位
        // The landing unit spinner uses the same department name array, so its positions also
        // index departmentIDArray.
        ArrayAdapter<String> _adapter = new ArrayAdapter<>(ProposalUpdateProposalActivity.this, android.R.layout.simple_spinner_item, ProposalLoginActivity.departmentNameArray);
        _adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSslddw.setAdapter(_adapter);
        mSpinnerSslddw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sslddwString = parent.getItemAtPosition(position).toString();
                // The ID is what postSubmitData sends as the landing unit and what it requires for
                // a completed proposal.
                orgID = ProposalLoginActivity.departmentIDArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        imageViewgsqtgfjzcshow = (ImageView) findViewById(R.id.imageViewgsqtgfjzcshow); // 改善前现状附件支撑show
        imageViewgsjyzcshow = (ImageView) findViewById(R.id.imageViewgsjyzcshow); // 改善建议附件支撑show
        imageViewybyxxyfjtjshow = (ImageView) findViewById(R.id.imageViewybyxxyfjtjshow); // 一般有形效益附件show
        imageViewwljylyxxyfjtjshow = (ImageView) findViewById(R.id.imageViewwljylyxxyfjtjshow); // 物料节约类有形效益附件show
        imageViewwxxydfjtjshow = (ImageView) findViewById(R.id.imageViewwxxydfjtjshow); // 无形效益附件show
        // Submitting needs a proposal name before anything else. The path then depends on
        // completion and on whether a promoter is recommended.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断提案名称是否为空
                if (!mEdiTxttamc.getText().toString().trim().equals("")) {
                    // A completed proposal needs no promoter, so it goes straight to the confirm
                    // dialog.
                    if (isCompleted.equals("true")) {
                        Tips("操作提示", "确定要提交提案吗？", "确定", "取消", 12);
                    } else {
                        //判断推荐推进上是否输入数据

                        if (propulsionPeopleNumberString.equals("true")) {

                            // Both the promoter text and a promoting unit ID are needed before the
                            // lookup. getEmailData opens the confirm dialog only when the
                            // promoter's department matches tuijinorgID.
                            if (!mEditTextpropulsionPeople.getText().toString().trim().equals("") && !tuijinorgID.equals("")) {
                                // 判断推荐推进人和推进单位是否相符，相符则“提交”，不相符“重新选择推进人”
                                getEmailData(AllGreeUrl.EMAILINFO + mEditTextpropulsionPeople.getText().toString().trim(),
                                        AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token, 2);

                                //改变点击状态
                                mBtnSubmit.setText("正在验证推进单位与推荐推进人");
                                // The buttons are locked while the lookup runs so it cannot start
                                // twice. Each type 2 outcome in getEmailData except a match
                                // restores them, and on a match the dialog's buttons take over.
                                mBtnSubmit.setClickable(false);
                                mBtnSave.setVisibility(View.GONE);
                            } else {
                                // Nothing is locked here, so the user can fill in the missing
                                // value and tap again.
                                Snackbar.make(mBtnSubmit, "推进单位或者推荐推进人邮箱号不能为空", Snackbar.LENGTH_SHORT).show();

                            }
                        } else {

                            // Without a recommended promoter no lookup is needed.
                            Tips("操作提示", "确定要提交提案吗？", "确定", "取消", 12);
                        }

                    }
                } else {
                    Snackbar.make(mBtnSubmit, "提案名称不能为空", Snackbar.LENGTH_SHORT).show();
                }


            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断提案名称是否为空
                if (!mEdiTxttamc.getText().toString().trim().equals("")) {
                    // A temporary save needs only a name here, and postSubmitData does not let
                    // missing required fields block the save branch either.
                    Tips("操作提示", "临时保存提案吗？", "确定", "取消", 11);
                } else {
                    Snackbar.make(mBtnSubmit, "提案名称不能为空", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * @param tipTitle 提示标题
     * @param tipString 提示信息
     * @param yes  确定按钮上面的名称
     * @param no 取消按钮上面的名称
     * @param type 确定按钮做什么操作
     */
    public void Tips(String tipTitle, String tipString, String yes, String no , final int type) {

        // The dialog cannot be dismissed by tapping outside, so one of its two buttons always
        // runs. Types 11 and 12 start the save or submit chain; any other type, such as the 0 used
        // to show messages, only closes the dialog.
        new AlertDialog.Builder(this) //this为上下文
                .setCancelable(false)
                .setTitle("" + tipTitle)   //标题
                .setMessage("" + tipString)
                .setPositiveButton("" + yes, new DialogInterface.OnClickListener() { //添加确认按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Clearing the message list here lets each postSubmitData run start
                        // without stale errors.
                        mIsNull = "";

                        switch (type) {
                            case 11:
                                // Both buttons are locked and submit is hidden until a callback or
                                // the validation in postSubmitData restores them. onlyOneData runs
                                // first, and postSubmitData runs only if the name is free or
                                // belongs to this record.
                                submitOrsave = 1;
                                mBtnSave.setClickable(false);  //不可点击
                                mBtnSubmit.setClickable(false); //不可点击
                                mBtnSubmit.setVisibility(View.GONE);
                                mBtnSave.setText("保存中，请稍后...");  //改变保存按钮字体
                                // 拿到输入的提案名称去查询是否已经提交过
                                onlyOneData(AllGreeUrl.QUERYPROPOSALNEW + "?filter=提案名称=" + quoteFilterValue(mEdiTxttamc.getText().toString().trim()),
                                        AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
                                break;
                            case 12:
                                // Submit locks its own button and hides save. The same name check
                                // through onlyOneData then leads to postSubmitData with
                                // submitOrsave set to 2.
                                submitOrsave = 2;
                                mBtnSubmit.setClickable(false);  //不可点击
                                mBtnSave.setVisibility(View.GONE);
                                mBtnSubmit.setText("提交中，请稍后...");  //改变提交按钮字体
                                // 拿到输入的提案名称去查询是否已经提交过
                                onlyOneData(AllGreeUrl.QUERYPROPOSALNEW + "?filter=提案名称=" + quoteFilterValue(mEdiTxttamc.getText().toString().trim()),
                                        AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
                                break;

                        }


                    }
                }).setNegativeButton("" + no, new DialogInterface.OnClickListener() { //添加取消

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //响应事件
                mIsNull = "";
                // Restores the submit button and shows save again, undoing the locking done before
                // a promoter lookup.
                mBtnSubmit.setClickable(true);
                mBtnSubmit.setText("提交");
                mBtnSave.setVisibility(View.VISIBLE);
            }

        }).show();
    }

    /**
     * Wraps a value in single quotes for the server's filter syntax and doubles any quote inside
     * it; null becomes an empty quoted value. Example: it's becomes 'it''s'.
     */
    private static String quoteFilterValue(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the MainData map from the form, collects missing required fields into mIsNull and
     * content into mIsNull2, then sends one of three request shapes or shows a message dialog. It
     * runs only from onlyOneData after the name check, with submitOrsave already set by Tips.
     */
    private void postSubmitData() {
        Map<String, Object> json = new HashMap<>();
        // The levels are recomputed from the stored amounts so the final level is current even if
        // the intangible spinner was not touched after the amounts changed. This also refreshes
        // levelYBYX and levelWLYX.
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
        // A tag is set only after a successful lookup in getEmailData. If the text still equals
        // that display name, the staff ID already in propulsionPeopleString is kept; otherwise the
        // raw text is used.
        if (!mEditTextpropulsionPeople.getText().toString().trim().equals(mEditTextpropulsionPeople.getTag())) {
            propulsionPeopleString = mEditTextpropulsionPeople.getText().toString().trim();                       //获取推荐推进人邮箱
        }
        String hqryString = mhqryEditText.getText().toString().trim();
        String tamcString = mEdiTxttamc.getText().toString().trim();            //提案名称
        String gsqxzString = mEdiTxtgsqxz.getText().toString().trim();          //改善前现状
        String gshyjhgString = mEdiTxtgshyjhg.getText().toString().trim();      //改善后预计效果
        String gsjyString = mEdiTxtgsjy.getText().toString().trim();            //改善建议
        String ybyxxyms = mEdiTxtybyxxyms.getText().toString().trim();          //一般有形效益描述
        String ybyxxyje = mEdiTxtybyxxyje.getText().toString().trim();          //一般有形效益金额
        String wljylyxxyms = mEdiTxtwljylyxxyms.getText().toString().trim();    //物料节约类有形效益描述
        String wljylyxxyje = mEdiTxtwljylyxxyje.getText().toString().trim();    //物料节约类有形效益金额
        // The agent follows the same rule: the looked-up staff ID is kept only while the text
        // still equals the display name stored in the tag.
        if (!mEtxtDaili.getText().toString().trim().equals(mEtxtDaili.getTag())) {
            daili = mEtxtDaili.getText().toString().trim();
        }
        if (ybyxxyje.length() != 0) {
            // Long.parseLong reads these amounts in the same range as the long fields and the
            // text watchers.
            ybyx = Long.parseLong(ybyxxyje);          //一般有形效益金额
        }
        if (wljylyxxyje.length() != 0) {
            wlyx = Long.parseLong(wljylyxxyje);       //物料节约类有形效益金额
        }
        String wxxyms = mEdiTxtwxxyms.getText().toString().trim();        //无形效益描述;

        // The login employee number wins when present; the typed field is read only when the login
        // number is empty or the text "null".
        if (ProposalLoginActivity.EmpID.length() > 0 && !ProposalLoginActivity.EmpID.trim().equals("null")) {
            targhString = ProposalLoginActivity.EmpID;

        } else {
            targhString = mtxtViewtargh.getText().toString().trim();
        }

        try {
            if (by1 != null) {
                // Each attachment is sent as one string: a marker, a file name, "@", then the
                // Base64 of the bytes. NO_WRAP keeps the Base64 on a single line with no inserted
                // breaks. Example: the two bytes 0x01 0x02 encode as "AQI=".
                String by1ToString1 = "AttachFileBytes64:by1ToString1.jpg@" + Base64.encodeToString(by1, Base64.NO_WRAP);
                json.put("一般有形效益附件添加", by1ToString1);
            }
            if (by2 != null) {
                String by2ToString2 = "AttachFileBytes64:by2ToString2.jpg@" + Base64.encodeToString(by2, Base64.NO_WRAP);
                json.put("物料节约类有形效益附件添加", by2ToString2);
            }
            if (by3 != null) {
                String by3ToString3 = "AttachFileBytes64:by3ToString3.jpg@" + Base64.encodeToString(by3, Base64.NO_WRAP);
                json.put("无形效益的附件添加", by3ToString3);
            }
            if (by4 != null) {
                String by4ToString4 = "AttachFileBytes64:by4ToString4.jpg@" + Base64.encodeToString(by4, Base64.NO_WRAP);
                json.put("改善前现状附件支持", by4ToString4);
            }
            if (by5 != null) {
                String by5ToString5 = "AttachFileBytes64:by5ToString5.jpg@" + Base64.encodeToString(by5, Base64.NO_WRAP);
                json.put("改善建议附件支持", by5ToString5);
            }

            // Company and department come from the login and are added only when they are not
            // empty.
            if (!ProposalLoginActivity.Company.equals("")) {
                json.put("提案人所在公司", ProposalLoginActivity.Company);
            }

            if (!ProposalLoginActivity.Department.equals("")) {
                json.put("提案人所在部门", ProposalLoginActivity.Department);
            }
            // Every request from this screen marks itself as sent from the mobile client.
            String isMobileString = "true";  //默认手机端提交
            json.put("是否移动端提交", isMobileString);
            // graduatesString stays empty until the checkbox listener fires, so the flag is left
            // out in that case.
            if (!graduatesString.equals("")) {
                json.put("是否为应届大学生", graduatesString);
            }

            if (!checkboxString.equals("")) {
                json.put("是否手机创意专利大赛提案", checkboxString);

            }


            if (ybyxxyms.length() != 0) {
                json.put("一般有形效益描述", ybyxxyms);        //一般有形效益  描述
            }
            if (ybyxxyje.length() != 0) {
                json.put("一般有形效益金额", ybyx);            //一般有形效益  金额
            }
            // The rating is sent only when its label shows something, and it is computed again
            // from ybyx without reading the label.
            if (mTxtViewybyxxypj.getText().toString().length() != 0) {
                json.put("一般有形效益评价", getYBYX(ybyx));//一般有形效益  评价
            }
            if (wljylyxxyms.length() != 0) {
                json.put("物料节约类有形效益描述", wljylyxxyms);    //物料节约类有形效益  描述
            }
            if (wljylyxxyje.length() != 0) {
                json.put("物料节约类有形效益金额", wlyx);             //物料节约类有形效益   金额
            }
            if (mTxtViewwljylyxxypj.getText().toString().length() != 0) {
                // As in the watcher, the material rating is computed from the sum of both amounts.
                json.put("物料节约类有形效益评价", getWLYX(wlyx + ybyx));      //物料节约类有形效益 评价
            }
            if (wxxyms.length() != 0) {
                json.put("无形效益的描述", wxxyms);                               //无形效益 描述
            }
            // wxxypjString holds the spinner's current choice, so "无" is sent as text once the
            // spinner has reported a selection.
            if (wxxypjString.length() != 0) {
                json.put("无形效益的评价", wxxypjString);                        //无形效益 评价
            }
            // This is the label set at the start of this method, so it always reflects the
            // recomputed levels.
            if(mFinalLevel.getText().toString().length() != 0){
                json.put("等级最终评定",mFinalLevel.getText().toString());
            }

            // The section is required only when the login produced a section list; with an empty
            // list neither the value nor the error is added.
            if (tarszkshcjString.length() != 0 && ProposalLoginActivity.listSection.size() != 0) {
                json.put("提案人所在科室或车间", tarszkshcjString);              //提案人所在科室名称
                mIsNull2 = tarszkshcjString;
            }
            // Each failing check appends its own line, so several problems are reported together
            // in one dialog.
            if (tarszkshcjString.length() == 0 && ProposalLoginActivity.listSection.size() != 0) {
                mIsNull = "提案人所在科室或车间不能为空\n";
            }
            if (targhString.length() != 0) {
                json.put("提案人工号", targhString);                         //提案人工号
            }
            // The employee number is required on both save and submit, but only submit is stopped
            // by it.
            if (targhString.length() == 0) {
                mIsNull = mIsNull + "员工编号不能为空\n";
            }

            // The recommended-promoter flag is always sent, even when it is "false".
            json.put("推荐推进人", propulsionPeopleNumberString);           //推荐推进人标记
            if (propulsionPeopleNumberString.equals("true")) {
                mIsNull2 = mIsNull2 + propulsionPeopleString;
            }
            if (propulsionPeopleString.length() != 0) {
                json.put("推荐推进人邮箱号", propulsionPeopleString);  //推荐推进人
            }
            if (isCompleted.length() != 0) {
                json.put("是否已实施完成", isCompleted);     //是否已实施完成
            }
            // The promoting unit is sent and required only for a proposal not yet completed. The
            // ID is sent, and propulsionUnitString only shows whether a choice was made.
            if (propulsionUnitString.length() != 0 && isCompleted.equals("false")) {
                json.put("推进单位", tuijinorgID);       //推进单位
                mIsNull2 = mIsNull2 + tuijinorgID;
            }
            if (propulsionUnitString.length() == 0 && isCompleted.equals("false")) {
                mIsNull = mIsNull + "推进单位不能为空\n";
            }
            // Each content field that is filled is also appended to mIsNull2, which is what lets a
            // temporary save go through.
            if (tamcString.length() != 0) {
                json.put("提案名称", tamcString);                    //提案名称
                mIsNull2 = mIsNull2 + tamcString;
            }
            if (tamcString.length() == 0) {
                mIsNull = mIsNull + "提案名称不能为空\n";
            }
            if (gsqxzString.length() != 0) {
                json.put("改善前现状", gsqxzString);                 //改善前现状
                mIsNull2 = mIsNull2 + gsqxzString;
            }
            if (gsqxzString.length() == 0) {
                mIsNull = mIsNull + "改善前现状不能为空\n";
            }
            if (gsjyString.length() != 0) {
                json.put("改善建议", gsjyString);                    //改善建议
                mIsNull2 = mIsNull2 + gsjyString;
            }
            if (gsjyString.length() == 0) {
                mIsNull = mIsNull + "改善建议不能为空\n";
            }
            if (gshyjhgString.length() != 0) {
                json.put("改善后预计效果", gshyjhgString);            //改善后预计效果
                mIsNull2 = mIsNull2 + gshyjhgString;
            }
            if (gshyjhgString.length() == 0) {
                mIsNull = mIsNull + "改善后预计效果不能为空\n";
            }

            // The landing unit is sent whenever an ID is set but is required only for a completed
            // proposal.
            if (orgID.length() != 0) {
                json.put("实施落地单位", orgID);                     //实施落地单位
                mIsNull2 = mIsNull2 + orgID;
            }
            if (isCompleted.trim().equals("true") && orgID.length() == 0) {
                mIsNull = mIsNull + "实施落地单位不能为空\n";
            }
            if (hqryString.length() != 0) {
                json.put("会签人员", hqryString);
            }
            // The agent is sent only when the value is exactly six characters long; an empty value
            // adds an error, while other lengths are silently left out.
            if (daili.length() != 0 && daili.length() == 6) {
                json.put("代理人", daili);
                mIsNull2 = mIsNull2 + daili;
            }
            if (daili.length() == 0) {
                mIsNull = mIsNull + "代理人邮箱号不能为空\n";
            }
            // A positive general amount makes the declaration checkbox and the data source
            // mandatory, and only then are they sent. Example: with ybyx at 0 neither is checked
            // nor sent.
            if (ybyx > 0) {
                if (shengmingCheckBoxString.trim().equals("") || shengmingCheckBoxString.trim().equals("false")) {
                    mIsNull = mIsNull + "\n本人承诺不能为空";
                }
                if (shengmingCheckBoxString.length() != 0) {
                    json.put("声明", shengmingCheckBoxString);                          //声明复选框
                }
                if (shengmingString.trim().equals("")) {
                    mIsNull = mIsNull + "\n数据来源不能为空";
                }
                if (!shengmingString.trim().equals("")) {
                    json.put("数据来源", shengmingString);
                }
            }

        } catch (Exception e) {

        }
        // Being offline blocks every send branch below because each of them requires flag; the two
        // message branches still show their text.
        boolean flag = CheckNetwork.checkNetworkAvailable(this);
        if (!flag) {
            Toast.makeText(this, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
            mBtnSubmit.setClickable(true);
            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnSubmit.setText("提交");
        }

        // The outer map wraps the form data under MainData beside the workflow identifiers.
        Map<String, Object> map = new HashMap<>();
        // A save needs only the network and some content in mIsNull2. The length test on mIsNull
        // accepts any value, so missing required fields do not block a temporary save.
        if (submitOrsave == 1 && mIsNull.toString().trim().length() >= 0 && flag && mIsNull2.toString().trim().length() != 0) {
            // 保存
            map.put("WFID", "914");
            // The workflow identifiers are fixed strings sent unchanged. Only the save shape also
            // sends a WFNodeID.
            map.put("WFNodeOperationID", "960");
            map.put("BusinessID", ProposalQueryActivity.id);

            map.put("WFNodeID", "12843");
            map.put("MainData", json);
            JSONObject jsonObject = new JSONObject(map);
            submitData(AllGreeUrl.ADVICEURLNEW, jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
        } else if (submitOrsave == 2 && mIsNull.toString().trim().length() == 0 && flag) {
            // The operation ID depends on whether the record's state, as ProposalQueryActivity
            // recorded it, is the temporary-save state.
            if (!ProposalQueryActivity.state.equals("临时保存")) {
                // 提交
                map.put("WFID", "914");
                // Both submit shapes send the same BusinessID and MainData and differ only in this
                // operation ID.
                map.put("WFNodeOperationID", "3643");
                map.put("BusinessID", ProposalQueryActivity.id);
                map.put("MainData", json);
                JSONObject jsonObject = new JSONObject(map);
                submitData(AllGreeUrl.ADVICEURLNEW, jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);

            } else {
                // 临时保存的提案提交
                map.put("WFID", "914");
                map.put("WFNodeOperationID", "12586");
                map.put("BusinessID", ProposalQueryActivity.id);
                map.put("MainData", json);
                JSONObject jsonObject = new JSONObject(map);
                submitData(AllGreeUrl.ADVICEURLNEW, jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);

            }

        } else if (submitOrsave == 2 && mIsNull.toString().trim().length() != 0) {

            // A submit with missing fields shows the list in a dialog and unlocks both buttons for
            // another try.
            Tips("提示", mIsNull.toString(), "确定", "", 0);
            mBtnSave.setClickable(true);   //可点击
            mBtnSubmit.setClickable(true); //可点击
            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnSubmit.setText("提交");  //改变提交按钮字体
            mBtnSave.setText("临时保存");

        } else if (submitOrsave == 1 && mIsNull2.toString().trim().length() == 0) {

            // A save with no content at all is refused in the same way, and both buttons come
            // back.
            Tips("提示", "临时保存的数据不能全部为空", "确定", "", 0);
            mBtnSave.setClickable(true);   //可点击
            mBtnSubmit.setClickable(true); //可点击
            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnSubmit.setText("提交");  //改变提交按钮字体
            mBtnSave.setText("临时保存");

        }

    }

    /**
     * Handles three results: the return from app settings (123), a camera capture and an album
     * pick. A picture is decoded at reduced size, shown as a 100 by 140 thumbnail loaded by Glide
     * from its URI, and re-encoded as PNG into the byte array chosen by flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            // The settings screen can return with the permission still off, so it is checked again
            // here.
            case 123:           //存储权限弹框
                //再次校验存储权限是否开启，防止用户点击系统Dialog上的取消按钮
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int i = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        showDialogTipUserGoToAppSettting();
                    } else if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            /**
             * 拍照的返回
             */
            case ImageUtils.REQUEST_CODE_FROM_CAMERA:
                // For a cancelled capture, the camera URI held by ImageUtils is passed to its
                // delete helper and no slot changes.
                if (resultCode == RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    // The camera result reads the URI that ImageUtils prepared, not the returned
                    // intent.
                    Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                    Bitmap cameraBitmap = null;
                    if (imageUriCamera != null) {
                        try {
                            // getBitmapFormUri returns null when the size cannot be read, and read
                            // errors are printed and also leave the bitmap null.
                            cameraBitmap = getBitmapFormUri(this, imageUriCamera);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // flag holds the value set by the last add image tapped, so the picture lands
                    // in the slot whose button opened the picker.
                    switch (flag)  //全局变量，时刻监听最新的存储符
                    {
                        case 1:
                            // The thumbnail is loaded from the original URI, while the stored
                            // bytes come from the shrunk bitmap.
                            Glide.with(this)
                                    .load(imageUriCamera)
                                    .override(100, 140)
                                    .into(imageViewybyxxyfjtjshow);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG ignores the quality argument, so the bytes are a lossless
                            // encoding of the already shrunk and JPEG-compressed bitmap.
                            cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            by1 = baos.toByteArray();
                            break;
                        case 2:
                            Glide.with(this)
                                    .load(imageUriCamera)
                                    .override(100, 140)
                                    .into(imageViewwljylyxxyfjtjshow);
                            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                            cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos2);
                            by2 = baos2.toByteArray();
                            break;
                        case 3:
                            Glide.with(this)
                                    .load(imageUriCamera)
                                    .override(100, 140)
                                    .into(imageViewwxxydfjtjshow);
                            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                            cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos3);
                            by3 = baos3.toByteArray();
                            break;
                        case 4:
                            Glide.with(this)
                                    .load(imageUriCamera)
                                    .override(100, 140)
                                    .into(imageViewgsqtgfjzcshow);
                            ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
                            cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos4);
                            by4 = baos4.toByteArray();
                            break;
                        case 5:
                            Glide.with(this)
                                    .load(imageUriCamera)
                                    .override(100, 140)
                                    .into(imageViewgsjyzcshow);
                            ByteArrayOutputStream baos5 = new ByteArrayOutputStream();
                            cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos5);
                            by5 = baos5.toByteArray();
                            break;
                    }
                }
                break;
            /**
             * 选择本地图片的返回
             */
            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled pick returns early, before the superclass call at the end of
                    // this method.
                    return;
                } else {
                    // An album pick carries the chosen content URI in the returned intent.
                    Uri imageUri = data.getData();
                    Bitmap bitmap = null;
                    if (imageUri != null) {
                        try {
                            // The same two-stage shrinking as for the camera applies here.
                            bitmap = getBitmapFormUri(this, imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The routing by flag matches the camera case, so both sources fill the same
                    // five slots.
                    switch (flag)  //全局变量，时刻监听最新的存储符
                    {
                        case 1:
                            Glide.with(this)
                                    .load(imageUri)
                                    .override(100, 140)
                                    .into(imageViewybyxxyfjtjshow);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The album path stores its bytes the same way, so postSubmitData does
                            // not need to know where a picture came from.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            by1 = baos.toByteArray();
                            break;
                        case 2:
                            Glide.with(this)
                                    .load(imageUri)
                                    .override(100, 140)
                                    .into(imageViewwljylyxxyfjtjshow);
                            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos2);
                            by2 = baos2.toByteArray();
                            break;
                        case 3:
                            Glide.with(this)
                                    .load(imageUri)
                                    .override(100, 140)
                                    .into(imageViewwxxydfjtjshow);
                            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos3);
                            by3 = baos3.toByteArray();
                            break;
                        case 4:
                            Glide.with(this)
                                    .load(imageUri)
                                    .override(100, 140)
                                    .into(imageViewgsqtgfjzcshow);
                            ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos4);
                            by4 = baos4.toByteArray();
                            break;
                        case 5:
                            Glide.with(this)
                                    .load(imageUri)
                                    .override(100, 140)
                                    .into(imageViewgsjyzcshow);
                            ByteArrayOutputStream baos5 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos5);
                            by5 = baos5.toByteArray();
                            break;
                    }
                }
                break;
        }

        // Every path except the cancelled album pick reaches the superclass call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //通过uri获取bitmap
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException,
            IOException {
        // The stream is opened twice: the first pass decodes only the size, and the second decodes
        // pixels with a sample size. A stream that has been read cannot be read again, so it is
        // closed and opened anew.
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;// optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // A size of -1 means the content could not be read as an image.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Only the longer side is compared with 480 (width) or 800 (height), and square pictures
        // keep be at 1. Example: a 4000 by 3000 picture gives be = (int)(4000 / 480) = 8.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        // The integer cast can give 0 only for sizes below the limit, and those never enter the
        // branches above; this keeps be at least 1.
        if (be <= 0)
            be = 1;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The sample size is be plus 3, and BitmapFactory rounds it down to a power of two.
        // Example: be 8 gives 11, decoded as 8, so 4000 by 3000 becomes 500 by 375; a 300 by 400
        // picture gets 4 and becomes 75 by 100.
        bitmapOptions.inSampleSize = be + 3;//设置缩放比例
        bitmapOptions.inDither = true;// optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        input = ac.getContentResolver().openInputStream(uri);
        // The second pass reads the content again through a fresh stream from the same URI.
        Bitmap decodedBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);

        input.close();
        // The size cut comes first and the quality loss second, so compressImage works on an
        // already small bitmap.
        return compressImage(decodedBitmap);//再进行质量压缩
    }

    /**
     * Lowers JPEG quality until the encoded size passes the 100 KB test, then decodes those bytes
     * back into a Bitmap. The returned bitmap carries the JPEG loss but is a full bitmap in memory
     * again.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encoding at quality 100 only measures the size.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        long l = baos.toByteArray().length;
        // Integer division means the loop ends once the size is below 101 * 1024 = 103424 bytes.
        // The first pass encodes at 100 again, and later passes use 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            l = baos.toByteArray().length;
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding with null options gives a default bitmap built from the compressed bytes.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    /**
     * This prompt cannot be dismissed by tapping outside; declining it closes the screen.
     */
    private void showDialogTipUserRequestPermission() {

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
                        // Declining here ends the activity before the permission is ever
                        // requested.
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * 开始提交请求权限
     */
    private void startRequestPermission() {
        // Request code 64 is the value onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, permissions, 64);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read because only one permission is requested.
        if (requestCode == 64) {
            //如果不低于6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A granted result needs no action, and the screen simply stays open.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        //用户选择了不再提示，引导到应用设置
                        showDialogTipUserGoToAppSettting();
                        return;
                    } else {
                        // An ordinary denial, where a rationale may still be shown, closes the
                        // screen.
                        finish();
                    }
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {

        // Stored in dialog so that the return from settings can close it once the permission is
        // on.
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

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started for a result with 123 so that onActivityResult checks the permission again on
        // return.
        startActivityForResult(intent, 123);
    }

    /**
     * 提交
     */
    public void submitData(String url, String json, String appid, String appkey, String token) {
        // POSTs the assembled JSON. JsonCode 0 means it was accepted, and then the proposal list
        // opens and this screen closes.
        HttpUtils httpUtils = new HttpUtils(this);
        httpUtils.postJsonGreeProposal(url, json, appid, appkey, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                Log.i("submit=", data);

                try {
                    JSONObject resultObject = new JSONObject(data);
                    // Any other code is a rejection, and the server's JsonMessage text is shown to
                    // the user.
                    if (resultObject.getInt("JsonCode") == 0) {
                        Intent intent = new Intent(ProposalUpdateProposalActivity.this, ProposalQueryActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen so going back from the list does not
                        // return to the sent form.
                        finish();
                    } else {
                        // Re-enables and shows submit so the user can try again after a rejected
                        // request.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnSubmit.setClickable(true);   //可点击
                                mBtnSubmit.setVisibility(View.VISIBLE);
                                mBtnSubmit.setText("提交");  //改变提交按钮字体
                            }
                        });
                        Snackbar.make(mBtnSubmit, resultObject.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is handled like a rejection, and the parser's
                    // message is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSubmit.setClickable(true);   //可点击
                            mBtnSubmit.setVisibility(View.VISIBLE);
                            mBtnSubmit.setText("提交");  //改变提交按钮字体
                        }
                    });
                    Snackbar.make(mBtnSubmit, e.getMessage().toString().trim(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // A transport error restores submit the same way and shows the error text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnSubmit.setClickable(true);   //可点击
                        mBtnSubmit.setVisibility(View.VISIBLE);
                        mBtnSubmit.setText("提交");  //改变提交按钮字体
                    }
                });
                Snackbar.make(mBtnSubmit, msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取更新数据
     */
    public void getUpdateData(String url, String appid, String appkey, String token) {
        // The load fills the form asynchronously; until it returns, the form shows only the
        // defaults from initView.
        HttpUtils httpUtils = new HttpUtils(this);

        httpUtils.getData(url, 3, appid, appkey, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {

                JSONObject json;
                try {
                    json = new JSONObject(data);
                    Log.i("jsonUpdate===", json + "");
                    int i = json.getInt("JsonCode");
                    // Only a JsonCode of 0 fills the form; other codes and parse errors leave it
                    // as initView set it.
                    if (i == 0) {
                        String resultjson = json.getString("Result");
                        JSONArray jsonArray = new JSONArray(resultjson);
                        // Only the first row of Result is read.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        // Booleans come back as the text "True". Checking a radio button fires
                        // RadioGroupListener, which sets isCompleted and the visibility again.
                        if(jsonObject.getString("是否已实施完成").equals("True")){
                            isCompleted = "true";
                            mLLtjdw.setVisibility(View.GONE);
                            radioBtnNoFinished.setChecked(false);
                            radioBtnFinished.setChecked(true);
                            mEditTextpropulsionPeople.setVisibility(View.GONE);

                        }else{
                            radioBtnNoFinished.setChecked(true);
                            radioBtnFinished.setChecked(false);
                            isCompleted = "false";
                            mLLtjdw.setVisibility(View.VISIBLE);
                            mEditTextpropulsionPeople.setVisibility(View.VISIBLE);

                        }
                        // This flag is compared in lower case. Setting the checkbox fires its
                        // listener, which sets propulsionPeopleNumberString and the field's
                        // visibility.
                        if(jsonObject.getString("推荐推进人").toLowerCase().equals("true")){
                            mEditTextpropulsionPeople.setVisibility(View.VISIBLE);
                            checkBoxPropulsionPeopleNumber.setChecked(true);
                        }else{
                            mEditTextpropulsionPeople.setVisibility(View.GONE);
                            checkBoxPropulsionPeopleNumber.setChecked(false);
                        }

                        // The declaration and graduate boxes are made unclickable in both
                        // branches, so their loaded values cannot change on this screen.
                        if (jsonObject.getString("声明").equals("True")) {

                            mCheckBoxShengming.setChecked(true);
                            mCheckBoxShengming.setClickable(false);
                        } else {
                            mCheckBoxShengming.setChecked(false);
                            mCheckBoxShengming.setClickable(false);

                        }
                        if(jsonObject.getString("是否为应届大学生").equals("True")){
                            mCheckBoxGraduates.setChecked(true);
                            mCheckBoxGraduates.setClickable(false);
                        }
                        else {
                            mCheckBoxGraduates.setChecked(false);
                            mCheckBoxGraduates.setClickable(false);
                        }
                        // Each entry that does not match resets the selection to 0 and clears the
                        // value, and a match breaks out. If nothing matches, the loop therefore
                        // ends on position 0 with an empty value; an empty array leaves everything
                        // unchanged.
                        for (int i1 = 0; i1 < ProposalLoginActivity.sectionNameArray.length; i1++) {
                            if (jsonObject.getString("提案人所在科室或车间").trim().equals(ProposalLoginActivity.sectionNameArray[i1].trim())) {
                                tarszkshcjString = jsonObject.getString("提案人所在科室或车间").trim();
                                mSpinnerTarszkshcj.setSelection(i1);
                                break;
                            } else {
                                tarszkshcjString = "";
                                mSpinnerTarszkshcj.setSelection(0);
                            }
                        }
                        // The stored promoting unit is an ID and is matched against
                        // departmentIDArray, so propulsionUnitString receives the ID here, whereas
                        // the spinner listener stores the name.
                        for (int j = 0; j < ProposalLoginActivity.departmentIDArray.length; j++) {
                            if (jsonObject.getString("推进单位").trim().equals(ProposalLoginActivity.departmentIDArray[j].trim())) {
                                propulsionUnitString = jsonObject.getString("推进单位").trim();
                                tuijinorgID = jsonObject.getString("推进单位").trim();
                                mSpinnerPropulsionUnit.setSelection(j);
                                break;
                            } else {
                                propulsionUnitString = "";
                                tuijinorgID = "";
                                mSpinnerPropulsionUnit.setSelection(0);
                            }
                        }
                        // The landing unit is matched by ID the same way, leaving orgID empty when
                        // no department matches.
                        for (int k = 0; k < ProposalLoginActivity.departmentIDArray.length; k++) {
                            if (jsonObject.getString("实施落地单位").trim().equals(ProposalLoginActivity.departmentIDArray[k].trim())) {
                                sslddwString = jsonObject.getString("实施落地单位").trim();
                                orgID = jsonObject.getString("实施落地单位").trim();
                                mSpinnerSslddw.setSelection(k);
                                break;
                            } else {
                                sslddwString = "";
                                orgID = "";
                                mSpinnerSslddw.setSelection(0);
                            }
                        }

                        // The agent text is set without a tag, so postSubmitData copies the loaded
                        // text into daili unless a new lookup runs.
                        mEtxtDaili.setText(jsonObject.getString("代理人"));
                        mtxtViewtargh.setText(jsonObject.getString("提案人工号"));
                        mEdiTxttamc.setText(jsonObject.getString("提案名称"));  //提案的名称
                        mEdiTxtgsqxz.setText(jsonObject.getString("改善前现状"));
                        mEdiTxtgsjy.setText(jsonObject.getString("改善建议"));   // 改善建议
                        mEdiTxtgshyjhg.setText(jsonObject.getString("改善后预计效果"));  // 改善后预计效果
                        // No tag is set here either, so the loaded promoter text is sent as it
                        // stands unless submit runs the lookup.
                        mEditTextpropulsionPeople.setText(jsonObject.getString("推荐推进人邮箱号"));  //推进人
                        mEdiTxtybyxxyms.setText(jsonObject.getString("一般有形效益描述"));
                        // setText fires the text watchers, so both rating labels are recomputed.
                        // The general amount is set before the material amount so the material
                        // rating includes the loaded general amount.
                        mEdiTxtybyxxyje.setText(jsonObject.getString("一般有形效益金额"));  //一般有形效益金额
                        mEdiTxtwljylyxxyms.setText(jsonObject.getString("物料节约类有形效益描述"));
                        mEdiTxtwljylyxxyje.setText(jsonObject.getString("物料节约类有形效益金额"));  //物料节约类有形效益金额
                        mEdiTxtwxxyms.setText(jsonObject.getString("无形效益的描述"));  //无形效益描述
                        // Non-empty attachment values are handed to Glide as load strings for
                        // preview only. by1 to by5 stay null, so postSubmitData sends an
                        // attachment only when it is replaced on this screen.
                        if (!jsonObject.getString("一般有形效益附件添加").equals("")) {

                            Glide.with(ProposalUpdateProposalActivity.this)
                                    .load(jsonObject.getString("一般有形效益附件添加"))
                                    .override(100, 140)
                                    .into(imageViewybyxxyfjtjshow);
                        }
                        if (!jsonObject.getString("物料节约类有形效益附件添加").equals("")) {
                            Glide.with(ProposalUpdateProposalActivity.this)
                                    .load(jsonObject.getString("物料节约类有形效益附件添加"))
                                    .override(100, 140)
                                    .into(imageViewwljylyxxyfjtjshow);
                        }
                        if (!jsonObject.getString("无形效益的附件添加").equals("")) {
                            Glide.with(ProposalUpdateProposalActivity.this)
                                    .load(jsonObject.getString("无形效益的附件添加"))
                                    .override(100, 140)
                                    .into(imageViewwxxydfjtjshow);
                        }
                        if (!jsonObject.getString("改善前现状附件支持").equals("")) {
                            Glide.with(ProposalUpdateProposalActivity.this)
                                    .load(jsonObject.getString("改善前现状附件支持"))
                                    .override(100, 140)
                                    .into(imageViewgsqtgfjzcshow);
                        }

                        if (!jsonObject.getString("改善建议附件支持").equals("")) {
                            Glide.with(ProposalUpdateProposalActivity.this)
                                    .load(jsonObject.getString("改善建议附件支持"))
                                    .override(100, 140)
                                    .into(imageViewgsjyzcshow);
                        }

                    }

                } catch (JSONException e) {

                }

            }

            @Override
            public void onError(String msg) {
                // A failed load only calls the superclass handler, so the form keeps its defaults.
                super.onError(msg);

            }
        });
    }


    /**
     * 保证本条数据只被提交一次
     */
    public void onlyOneData(String url, String appid, String appkey, String token) {
        // Looks up proposals with the typed name and lets postSubmitData run only when no proposal
        // has that name or one of them is this record. Every failure path restores the submit
        // button.
        Log.i("onlyOneDataurl===", url);
        HttpUtils httpUtils = new HttpUtils(this);
        httpUtils.getData(url, 3, appid, appkey, token, new HttpUtils.HttpCallback() {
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
                    // A non-zero JsonCode is a server-side failure whose JsonMessage is shown
                    // below.
                    int i = json.getInt("JsonCode");
                    if (i == 0) {
                        String resultjson = json.getString("Result");
                        JSONArray jsonArray = new JSONArray(resultjson);
                        // If the name lookup returns no rows, the name is unused and the data is
                        // sent.
                        if (jsonArray.length() > 0) {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i1);
                                // A matching BusinessID means the name belongs to the record being
                                // edited, so keeping its own name is allowed.
                                if (ProposalQueryActivity.id.equals(jsonObject.getString("BusinessID"))) {
                                    isallow = true;
                                    break;
                                }
                            }
                            if (!isallow) {
                                // 同名提案不是本条数据，提示重新填写
                                mBtnSubmit.setClickable(true);
                                mBtnSubmit.setText("提交");
                                Snackbar.make(mBtnSubmit, "该提案名称已经被提交过，请重新填写！", Snackbar.LENGTH_SHORT).show();
                            } else {

                                // Only this path and the no-rows path lead to postSubmitData.
                                postSubmitData();        //同一条数据才提交
                            }
                        } else {
                            postSubmitData();
                        }
                    } else {
                        // Only submit is restored on failure, and the message comes from the
                        // server.
                        mBtnSubmit.setClickable(true);
                        mBtnSubmit.setText("提交");
                        Snackbar.make(mBtnSubmit, jsonMessage, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    mBtnSubmit.setClickable(true);
                    mBtnSubmit.setText("提交");
                    Snackbar.make(mBtnSubmit, e.getMessage().toString(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // A transport error restores submit the same way.
                mBtnSubmit.setClickable(true);
                mBtnSubmit.setText("提交");
                Snackbar.make(mBtnSubmit, msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set by onlyOneData when one of the same-name rows is this record.
     */
    boolean isallow = false;
    /**
     * Holds the agent's staff ID from a type 1 lookup, or the raw field text as copied in
     * postSubmitData.
     */
    String daili;

    /**
     * Resolves the account at the URL into StaffID, DisplayName and DepartmentID. Type 1 fills the
     * agent; any other type (the code passes 2) checks the recommended promoter against the
     * promoting unit and opens the submit confirmation on a match.
     */
    public void getEmailData(String url, String appid, String appkey, String token
            , final int type) {
        Log.i("getEmailUrl===", url);
        HttpUtils httpUtils = new HttpUtils(this);
        httpUtils.getData(url, 3, appid, appkey, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                Log.i("getEmailData===", data);
                //type= 1 为代理人邮箱号返回的数据
                if (type == 1) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // The message is read only to make sure the key exists; a missing key
                        // throws and clears the agent.
                        json.getString("JsonMessage");
                        int i = json.getInt("JsonCode");
                        if (i == 0) {
                            String resultjson = json.getString("Result");
                            JSONArray jsonArray = new JSONArray(resultjson);
                            // An empty result means the account was not found, so the agent is
                            // cleared.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                daili = jsonObject.getString("StaffID");
                                mEtxtDaili.setText(jsonObject.getString("DisplayName"));
                                // The tag remembers the display name so postSubmitData can tell
                                // whether the text was edited after the lookup.
                                mEtxtDaili.setTag(mEtxtDaili.getText().toString().trim());
                            } else {
                                // Clearing the text as well as daili makes the agent visibly
                                // empty, and postSubmitData then reports it as missing.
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
                }
                //type= 2  为推进单位和推荐推进人相符，相符提交，不相符 ，提示重新选择推进人。
                else {
                    try {
                        final JSONObject json = new JSONObject(data);
                        String jsonMessage = json.getString("JsonMessage");
                        int i = json.getInt("JsonCode");
                        if (i == 0) {
                            String resultjson = json.getString("Result");
                            JSONArray jsonArray = new JSONArray(resultjson);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                // After this the field shows the display name and
                                // propulsionPeopleString holds the staff ID. postSubmitData keeps
                                // that ID while the text still equals the tag.
                                propulsionPeopleString = jsonObject.getString("StaffID");
                                mEditTextpropulsionPeople.setText(jsonObject.getString("DisplayName"));
                                mEditTextpropulsionPeople.setTag(mEditTextpropulsionPeople.getText().toString().trim());

                                // The unit compared is tuijinorgID, the ID picked in the promoting
                                // unit spinner or loaded from the record.
                                if (tuijinorgID.equals(jsonObject.getString("DepartmentID"))) {
                                    Tips("操作提示", "确定要提交提案吗？", "确定", "取消", 12);
                                } else {
                                    // On a mismatch the looked-up name stays in the field, and the
                                    // buttons are restored so the user can change the unit or the
                                    // promoter.
                                    Snackbar.make(mBtnSubmit, "推进单位和推进人的单位不一致", Snackbar.LENGTH_LONG).show();


                                    mBtnSubmit.setText("提交");
                                    mBtnSubmit.setClickable(true);
                                    mBtnSave.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // 推荐推进人数据为空
                                propulsionPeopleString = "";
                                // No matching account clears the promoter and restores both
                                // buttons without a message.
                                mEditTextpropulsionPeople.setText("");

                                mBtnSubmit.setClickable(true);
                                mBtnSave.setClickable(true);
                                mBtnSubmit.setText("提交");
                                mBtnSave.setVisibility(View.VISIBLE);
                                mBtnSubmit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // 推荐推进人邮箱号返回失败的数据
                            propulsionPeopleString = "";
                            // A non-zero JsonCode clears the promoter and shows the server's
                            // message.
                            mEditTextpropulsionPeople.setText("");
                            mBtnSubmit.setClickable(true);
                            mBtnSave.setClickable(true);
                            mBtnSubmit.setText("提交");
                            mBtnSave.setVisibility(View.VISIBLE);
                            mBtnSubmit.setVisibility(View.VISIBLE);
                            Snackbar.make(mBtnSubmit, jsonMessage, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // 异常
                        propulsionPeopleString = "";
                        // A reply that cannot be parsed also clears the promoter and restores both
                        // buttons.
                        mEditTextpropulsionPeople.setText("");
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
                // This handler resets the promoter fields and buttons for either type, including
                // an agent lookup.
                super.onError(msg);
                propulsionPeopleString = "";
                mEditTextpropulsionPeople.setText("");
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
     * 实施完成 未实施完成 RadioGroup监听器,实施完成与不需推进人相关联，点击未实施完成，需推进人 ，否则不显示
     */
    private class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Not finished shows the promoter section and hides llHind; finished does the reverse.
         * Only visibility and isCompleted change: hidden fields keep their text, and
         * postSubmitData decides what is required from isCompleted.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 获取已选中的RadioButton的ID
            int radioButtonId = group.getCheckedRadioButtonId();
            // The listener reads the group's checked ID instead of checkedId, and any button other
            // than the not-finished one counts as finished.
            if (radioButtonId == radioBtnNoFinished.getId()) {
                llHind.setVisibility(View.GONE);
                isCompleted = "false";
                mLLtjdw.setVisibility(View.VISIBLE);
                mEditTextpropulsionPeople.setVisibility(View.VISIBLE);
            } else {
                // A finished proposal needs a landing unit, which postSubmitData checks, and needs
                // no promoter.
                llHind.setVisibility(View.VISIBLE);
                isCompleted = "true";
                mLLtjdw.setVisibility(View.GONE);
                mEditTextpropulsionPeople.setVisibility(View.GONE);
            }
        }
    }
}
