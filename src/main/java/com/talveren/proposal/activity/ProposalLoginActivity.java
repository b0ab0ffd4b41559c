/*
 * Handles login for the proposal screens. It signs in silently from a saved authorization code or
 * saved credentials, or it waits for the user to submit a user ID and password. A successful login
 * POST fills the static user fields and then starts two GET requests in turn: first the
 * departments of the returned Company, then the sections of the returned Department. Each request
 * fills a static list and a pair of name/ID arrays. Only after the section list arrives does it
 * open ProposalMainActivity and finish itself, so later screens can read these statics. Any
 * server, parse or network error resets the login button and hides the opening image through
 * changnUI.
 */
package com.talveren.proposal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.sandbox.container.SharedPreFile;
import com.talveren.proposal.model.ProposalDepartmentBean;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.CheckNetwork;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposalLoginActivity extends AppCompatActivity {
    //对当前登陆人员的数据
    public static  String userName="",password="",UserID="",UserName="",EmpID="",Company="", Department="",Group="",Token="";
    public static String GroupName="";
    /**
     * Index of the user's group within listSection, which is one less than its index in
     * sectionNameArray because slot 0 of the arrays is blank.
     */
    public static int GroupPosition=0;
    public static String DepartmentName="";
    public static List<ProposalDepartmentBean> listDepartment=new ArrayList<>();
    /**
     * Parallel to departmentIDArray: slot 0 holds an empty string and response entry i is stored
     * at i+1, so 3 departments give arrays of length 4.
     */
    public static  String[] departmentNameArray;
    public static  String[] departmentIDArray;
    /**
     * Section data follows the same layout as the department data: one bean per response entry,
     * plus name/ID arrays with a blank slot 0.
     */
    public static List<ProposalDepartmentBean> listSection=new ArrayList<>();
    public static  String[] sectionNameArray;
    public static  String[] sectionIDArray;
    public Button mBtnLogin;
    private EditText mETxtUserName;
    private EditText mETxtPassword;
    private TextView mTxtTip;
    public ImageView mImgOpening;
    CoordinatorLayout loginlayout;
    private String tiancode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_login);
        initView();
        // A value of 0 means try a silent login. Any other value shows the form with the opening
        // image hidden and resets the flag to 0, so the next creation tries the silent login
        // again.
        if(ProposalMainActivity.isLogOut==0){
            autoLogin();
        }else {
            mImgOpening.setVisibility(View.GONE);
            loginlayout.setFitsSystemWindows(true);
            ProposalMainActivity.isLogOut=0;
        }

    }

    public void initView(){
        Button btnOption = (Button) findViewById(R.id.btn_option);
        //隐藏右上角图标
        btnOption.setVisibility(View.GONE);
        mBtnLogin= (Button) findViewById(R.id.btnLogin);
        mETxtUserName= (EditText) findViewById(R.id.edit_username);
        mETxtPassword= (EditText) findViewById(R.id.edit_pwd);
        mTxtTip= (TextView) findViewById(R.id.txtTip);
        mImgOpening= (ImageView) findViewById(R.id.imgOpening);
        loginlayout= (CoordinatorLayout) findViewById(R.id.loginlayout);
        // autoLogin sends the text of these two fields, so initView must fill them before
        // autoLogin runs.
        mETxtUserName.setText(GreeSharedPrefsUtil.getValue(ProposalLoginActivity.this, "USERNAME", ""));
        //密码加密保存；旧版本明文保存的密码解不开时照原样使用
        mETxtPassword.setText(new SharedPreFile(GreeSharedPrefsUtil.SETTING, ProposalLoginActivity.this).getString("PASSWORD", GreeSharedPrefsUtil.getValue(ProposalLoginActivity.this, "PASSWORD", "")));
        mImgOpening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the opening image covers the screen during a silent login, a tap on it
                // only shows a wait message.
                Toast.makeText(ProposalLoginActivity.this,"登录中，请稍后...",Toast.LENGTH_SHORT).show();
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                if (!CheckNetwork.checkNetworkAvailable(ProposalLoginActivity.this)){
                    Snackbar.make(mBtnLogin,"网络未连接，请连接网络！", Snackbar.LENGTH_SHORT).show();
                    mImgOpening.setVisibility(View.GONE);
                }else{

                    // Both fields must be non-empty; otherwise only a snackbar is shown and no
                    // request is made.
                    if(!mETxtUserName.getText().toString().equals("")&&!mETxtPassword.getText().toString().equals("")){
                        //设置登陆按钮不可点击，
                        mBtnLogin.setClickable(false);
                        mBtnLogin.setText("登录中,请稍候");
                        //并把账号保存
                        GreeSharedPrefsUtil.putValue(ProposalLoginActivity.this, "USERNAME", mETxtUserName.getText().toString());
                        new SharedPreFile(GreeSharedPrefsUtil.SETTING, ProposalLoginActivity.this).edit().putString("PASSWORD",mETxtPassword.getText().toString());
                        // The request starts on a new thread. The result comes back through
                        // postData's callback, which restores the disabled button on any failure.
                        new Thread(){
                            public void run() {
                                Map<String,String> map=new HashMap<String,String>();
                                map.put("UserID",mETxtUserName.getText().toString());
                                map.put("Password",mETxtPassword.getText().toString());
                                JSONObject jsonObject = new JSONObject(map);
                                // The entered values are also kept in the static userName and
                                // password fields for the rest of the module.
                                userName=mETxtUserName.getText().toString();
                                password=mETxtPassword.getText().toString();
                                postData(AllGreeUrl.LOGINURL,jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY,"", AllGreeUrl.POSTLOGIN);
                            };
                        }.start();

                    }else{
                        Snackbar.make(mBtnLogin,"邮箱号或者密码不能为空", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }}
                );

        mTxtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog("登录须知","1.一定要保证网络畅通，不然提案流程无法实现。\n\n2.用户名可以是（邮箱号），也可以是（E+工号）。当填写的是邮箱号时所对应的密码就是开机密码；当填写的是E+工号时所对应的密码是本人身份证号的后六位。");
            }
        });
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks check mBtnLogin for null, so clearing it here makes any response that
        // arrives after destruction return without touching the views.
        mBtnLogin=null;
        mImgOpening=null;
    }

    /**
     * Shows an alert with a single acknowledgement button. Its handler is empty because the button
     * already dismisses the dialog.
     */
    public void  TipsDialog(String tipTitle, String tipString){
        new AlertDialog.Builder(ProposalLoginActivity.this)

                .setTitle(""+tipTitle)

                .setMessage(""+tipString)

                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog,int which) {


                    }

                }).show();
    }

    /*
* 自动登陆实现
* */
    private void  autoLogin(){
//判断是否保存了当前的AUTHCODE
        if(WorkBenchFragment.AUTHCODE == null || WorkBenchFragment.AUTHCODE.equals("")){
            //在本地中判断用户名和密码是否有保留，有保留则直接登陆
            if(GreeSharedPrefsUtil.getValue(this, "USERNAME", "").length()!=0&&GreeSharedPrefsUtil.getValue(this, "PASSWORD", "").length()!=0){
                // The saved preferences are only checked for presence; the values sent are the
                // ones initView copied into the edit fields.
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserID", mETxtUserName.getText().toString());
                map.put("Password",mETxtPassword.getText().toString());
                JSONObject jsonObject = new JSONObject(map);
                postData(AllGreeUrl.LOGINURL, jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY,"", AllGreeUrl.POSTLOGIN);
            }else {
                mImgOpening.setVisibility(View.GONE);
                loginlayout.setFitsSystemWindows(true);
            }
            // This network check runs after the request above has been started; when offline it
            // only exposes the form and shows a message.
            if (!CheckNetwork.checkNetworkAvailable(ProposalLoginActivity.this)){
                loginlayout.setFitsSystemWindows(true);
                mImgOpening.setVisibility(View.GONE);
                Snackbar.make(mBtnLogin,"网络未连接，请连接网络！", Snackbar.LENGTH_SHORT).show();
            }
        }else {
            // With an auth code held, the login sends only AuthCode. If anything in this block
            // throws, the catch falls back to the saved-credential login.
            try {
                Map<String, String> map = new HashMap<String, String>();
                if (!CheckNetwork.checkNetworkAvailable(ProposalLoginActivity.this)) {
                    Toast.makeText(ProposalLoginActivity.this, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
                    mBtnLogin.setClickable(true);
                    mImgOpening.setVisibility(View.GONE);
                    loginlayout.setFitsSystemWindows(true);
                } else {
                    // Turning fitsSystemWindows off together with a transparent, fullscreen-layout
                    // status bar lets the opening image draw under the status bar while the login
                    // runs.
                    loginlayout.setFitsSystemWindows(false);
                    initStatusBar(true);
                    map.put("AuthCode", WorkBenchFragment.AUTHCODE);
                    JSONObject jsonObject = new JSONObject(map);
                    postData(AllGreeUrl.LOGINURL, jsonObject.toString(), AllGreeUrl.APPID,
                            AllGreeUrl.APPKEY,"", AllGreeUrl.POSTLOGIN);
                }
            }catch ( Exception e){
                if(GreeSharedPrefsUtil.getValue(this, "USERNAME", "").length()!=0&&GreeSharedPrefsUtil.getValue(this, "PASSWORD", "").length()!=0){
                    loginlayout.setFitsSystemWindows(false);
                    initStatusBar(true);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("UserID", mETxtUserName.getText().toString());
                    map.put("Password",mETxtPassword.getText().toString());
                    JSONObject jsonObject = new JSONObject(map);
                    postData(AllGreeUrl.LOGINURL, jsonObject.toString(), AllGreeUrl.APPID, AllGreeUrl.APPKEY,"", AllGreeUrl.POSTLOGIN);
                }else {
                    mImgOpening.setVisibility(View.GONE);
                    loginlayout.setFitsSystemWindows(true);
                }
            }
        }
    }
    /*
* 定义一个getData方法，以备单纯的使用get提交
* */
    public void  getData(String url,String appid,String appkey,String token,final int getType ){
        // Issues a GET and, when JsonCode is 0, parses Result as a JSON array. getType decides the
        // next step: GETDEPARTMENT fills the department data and then requests sections, while
        // GETSECTION fills the section data and then opens the main screen.
        new HttpUtils(ProposalLoginActivity.this).getData(url,1,appid,appkey,token,new HttpUtils.HttpCallback(){

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                if (mBtnLogin == null) return;
                try {
                    JSONObject json =new JSONObject(data);
                    int resultCode=json.getInt("JsonCode");
                    //第一个判断是是否返回请求成功，如果没有的话，就直接进行提示
                    if(resultCode==0){
                        String resultjson=json.getString("Result");
                        JSONArray jsonArray=new JSONArray(resultjson);
                        //第二个是判断是否查询到了数据，如果有数据，正确进行请求，否则的话进行提示
                        if(jsonArray.length()>=0){
                            switch (getType){
                                case AllGreeUrl.GETSECTION:
                                    // Each array gets one extra slot for the blank entry at index
                                    // 0. The list is cleared first so that a repeated login does
                                    // not append duplicates.
                                    sectionNameArray=new String[jsonArray.length()+1];
                                    sectionIDArray=new String[jsonArray.length()+1];
                                    sectionNameArray[0]="";
                                    sectionIDArray[0]="";
                                    listSection.clear();
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject=(JSONObject)jsonArray.get(i);
                                        listSection.add(new ProposalDepartmentBean(jsonObject.getString("OrgID"),
                                                jsonObject.getString("OrgName"),jsonObject.getString("OrgLevel"),
                                                jsonObject.getString("ParentOrg")));
                                        sectionNameArray[i+1]=jsonObject.getString("OrgName");
                                        sectionIDArray[i+1]=jsonObject.getString("OrgID");
                                        // A match records the user's group name and position. If
                                        // no OrgID matches, GroupName and GroupPosition keep their
                                        // previous values.
                                        if(Group.equals(jsonObject.getString("OrgID"))){
                                            GroupName=jsonObject.getString("OrgName");
                                            GroupPosition=i;
                                        }
                                    }

                                    // This point is reached only after the login POST, the
                                    // department GET and the section GET have all succeeded.
                                    Intent intent=new Intent(ProposalLoginActivity.this,ProposalMainActivity.class);
                                    startActivity(intent);
                                    ProposalLoginActivity.this.finish();
                                    break;
                                case AllGreeUrl.GETDEPARTMENT:
                                    departmentNameArray=new String[jsonArray.length()+1];
                                    departmentIDArray=new String[jsonArray.length()+1];
                                    departmentNameArray[0]="";
                                    departmentIDArray[0]="";
                                    listDepartment.clear();
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject=(JSONObject)jsonArray.get(i);
                                        listDepartment.add(new ProposalDepartmentBean(jsonObject.getString("OrgID"),
                                                jsonObject.getString("OrgName"),jsonObject.getString("OrgLevel"),
                                                jsonObject.getString("ParentOrg")));
                                        departmentNameArray[i+1]=jsonObject.getString("OrgName");
                                        departmentIDArray[i+1]=jsonObject.getString("OrgID");
                                        //如果机构的ID号等于部门的ID号，那么就说明是当前人所在的部门
                                        if(Department.equals(jsonObject.getString("OrgID"))){
                                            DepartmentName=jsonObject.getString("OrgName");
                                        }
                                    }
                                    // The section request needs Department from the login
                                    // response, so it is issued only after the departments have
                                    // loaded. The ID is appended directly to ORGANIZATIONURL.
                                    getData(AllGreeUrl.ORGANIZATIONURL+Department, AllGreeUrl.APPID, AllGreeUrl.APPKEY,"",AllGreeUrl.GETSECTION);
                                    break;
                            }
                        }else{
                            changnUI();
                            Snackbar.make(mBtnLogin,json.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
                        }
                    }else {
                        changnUI();
                        Snackbar.make(mBtnLogin,json.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    changnUI();
                    // A JSON error, for example a missing OrgName key in one entry, resets the UI
                    // and shows the parser's message.
                    Snackbar.make(mBtnLogin,e.getMessage().toString().trim(), Snackbar.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Same destroyed-activity guard as in onSuccess, checked before any view is
                // touched.
                if (mBtnLogin == null) return;
                Snackbar.make(mBtnLogin,msg, Snackbar.LENGTH_SHORT).show();
                changnUI();
            }
        });
    }
    private void changnUI() {
        // Posted to the UI thread so the network callbacks can call it. It re-enables the button,
        // restores its label and reveals the form behind the opening image.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBtnLogin == null) return;
                loginlayout.setFitsSystemWindows(true);
                mBtnLogin.setClickable(true);
                mBtnLogin.setText("登录");
                mImgOpening.setVisibility(View.GONE);
            }
        });
    }
    /*
    * 定义一个postData方法，以备单纯的使用post提交
    * */
    public void  postData(String url,String json,String appid,String appkey,String token,final int postType ){
        // Posts the JSON body. postType selects the handling, and only POSTLOGIN has a case; any
        // other type that returns JsonCode 0 does nothing further.
        new HttpUtils(ProposalLoginActivity.this).postJsonGreeProposal(url,
                json,
                appid,
                appkey,token,new HttpUtils.HttpCallback(){
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(String data) {
                        if (mBtnLogin == null) return;
                        try {

                            JSONObject json =new JSONObject(data);
                            //第一个判断是是否返回请求成功，如果没有的话，就直接进行提示
                            if(json.getInt("JsonCode")==0){
                                switch (postType){
                                    case AllGreeUrl.POSTLOGIN:
                                        // The user fields are trimmed, while Company, Department
                                        // and Group are kept as returned because they are joined
                                        // into URLs or compared with OrgID.
                                        UserID=json.getString("UserID").toString().trim();
                                        UserName=json.getString("UserName").toString().trim();
                                        EmpID=json.getString("EmpID").toString().trim();
                                        Company=json.getString("Company");
                                        Department=json.getString("Department");
                                        Group=json.getString("Group");
                                        Token=json.getString("Token");
                                        // Company is appended to the department URL after a double
                                        // slash. This GET starts the department-then-section chain
                                        // that ends in ProposalMainActivity.
                                        getData(AllGreeUrl.DEPARTMENTURL+"//"+Company, AllGreeUrl.APPID, AllGreeUrl.APPKEY,"",AllGreeUrl.GETDEPARTMENT);

                                        break;
                                }

                            }else{
                                changnUI();
                                Snackbar.make(mBtnLogin,json.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            changnUI();
                            Snackbar.make(mBtnLogin,e.getMessage().toString().trim(), Snackbar.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (mBtnLogin == null) return;
                        Snackbar.make(mBtnLogin,msg, Snackbar.LENGTH_SHORT).show();
                        changnUI();
                    }
                });
    }
    /**
     * 修改状态栏为全透明
     * <p>
     * @param isTransparent 是否使用全透明状态栏
     */
    public void initStatusBar(boolean isTransparent) {
//需要安卓版本不低于5.0
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();

            // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // what lets setStatusBarColor take effect on API 21 and above.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isTransparent) {
                //这里设置全透明状态栏
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // This branch also asks for dark status bar icons through
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which the platform honours only from API 23.
                // Within this class only the true branch is called.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }


}
