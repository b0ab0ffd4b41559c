/*
 * Lets the user edit their own phone numbers and the switches that govern how those numbers are
 * shown, then syncs them to a server. On creation it sends a GET with the device ID, device model
 * and stored token; the reply decides which switch rows are visible, how each switch starts, and
 * which phone rows fill the static list behind the RecyclerView. Switch changes land in four
 * boolean fields through onCheckedChanged. The save button runs TipsDialog, which checks every
 * row, builds a JSON body from the rows and the four fields, and posts it only when it differs
 * from the JSON stored under MYCONTACT in shared preferences.
 */
package com.talveren.phonesearch.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talveren.pendingwork.activity.UserWorkTypeActivity;
import com.talveren.phonesearch.adapter.MyContactAdapter;
import com.talveren.phonesearch.db.GreeDBHelper;
import com.talveren.phonesearch.model.Contact;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自己设置自己的电话
public class MyContact extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Shared by reference with MyContactAdapter, which edits rows in place, so TipsDialog reads
     * the user's edits from here; getMyData clears it on every reply and initData may repoint it
     * before the adapter is built.
     */
    public static List<Contact> list= new ArrayList<Contact>();
    private MyContactAdapter adapter;
    private Button btn_add_contact;
    private RecyclerView mRecyclerView;
    private GreeDBHelper dbHelper;
    LinearLayout ll_OptionShowPhoneInDept,ll_OptionShowOfficePhone,ll_OptionShowPhone,ll_OptionShowOfficePhoneFullNumber;
    SwitchCompat sc_OptionShowPhoneInDept,sc_OptionShowOfficePhone,sc_OptionShowPhone,sc_OptionShowOfficePhoneFullNumber;
    private CardView cd_setting;
    protected TitleBar mTitleBar;
    /**
     * Written only by onCheckedChanged and read by TipsDialog; they start false, and setChecked
     * reaches the listener only when a switch actually changes state.
     */
    boolean ShowPhoneInDept,
            ShowOfficePhone,
            ShowPhone,
            ShowOfficePhoneFullNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gree_mycontact);
        initView();
        dbHelper = new GreeDBHelper(this);
        LoadingDialog.getInstance().showLoading(this,"正在获取你的联系方式 请稍候...");
        // The device ID, model and stored token go with the request. The loading dialog is
        // dismissed when the reply arrives or the request fails.
        getMyData(AllGreeUrl.QUERYPHONE,getPhoneID(),android.os.Build.MODEL+"", GreeSharedPrefsUtil.getValue(this,"GREETOKEN",""));
        btn_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Appends a row at the end of the list; before a successful reply has run
                    // initRecycle, adapter is null and the tap does nothing.
                    adapter.addData(list.size());
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over whatever list currently references, so it must run after
     * initData has settled that reference.
     */
    private void initRecycle() {
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyContactAdapter(this,list);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The switch listeners are attached here, before getMyData's reply calls setChecked, so the
     * server's states can reach the four boolean fields.
     */
    private void initView() {
        ll_OptionShowPhoneInDept=(LinearLayout)findViewById(R.id.ll_OptionShowPhoneInDept);
        ll_OptionShowOfficePhone=(LinearLayout)findViewById(R.id.ll_OptionShowOfficePhone);
        ll_OptionShowPhone=(LinearLayout)findViewById(R.id.ll_OptionShowPhone);
        ll_OptionShowOfficePhoneFullNumber=(LinearLayout)findViewById(R.id.ll_OptionShowOfficePhoneFullNumber);
        sc_OptionShowPhoneInDept=(SwitchCompat)findViewById(R.id.sc_OptionShowPhoneInDept);
        sc_OptionShowOfficePhone=(SwitchCompat)findViewById(R.id.sc_OptionShowOfficePhone);
        sc_OptionShowPhone=(SwitchCompat)findViewById(R.id.sc_OptionShowPhone);
        sc_OptionShowOfficePhoneFullNumber=(SwitchCompat)findViewById(R.id.sc_OptionShowOfficePhoneFullNumber);
        cd_setting=(CardView)findViewById(R.id.cd_setting);
        sc_OptionShowPhoneInDept.setOnCheckedChangeListener(this);
        sc_OptionShowOfficePhone.setOnCheckedChangeListener(this);
        sc_OptionShowPhone.setOnCheckedChangeListener(this);
        sc_OptionShowOfficePhoneFullNumber.setOnCheckedChangeListener(this);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.changeStatusBarStyle(this,true);
        mTitleBar.setTopTitle(UserWorkTypeActivity.CHOOSEWORKTYPE);
        mTitleBar.setLeftBtnIconAndText(R.drawable.common_btn_vector_left_normal, "返回");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText("保存");
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!GreeSharedPrefsUtil.getValue(MyContact.this,"MYCONTACT","").equals("")){

                }
                // Runs validation and either posts the data or closes the screen.
                TipsDialog();
            }
        });
        // Overrides the title set a few lines above, so this text is what shows.
        mTitleBar.setTopTitle("联系方式");
        btn_add_contact=(Button)findViewById(R.id.btn_add_contact);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    }
    /**
     * An empty reply yields one blank row so the user always has a field to fill; e.g. zero phones
     * gives list = [Contact("", "")], and saving it untouched stops at the empty-phone check.
     */
    private void initData(ArrayList<Contact> contact) {
        if (contact.size()==0) {
            for (int i = 0; i < 1; i++) {
                list.add(new Contact("", ""));
            }
        }else {
            // Repoints the shared static field at the parsed list, which initRecycle then hands to
            // the new adapter.
            list=contact;
        }
        initRecycle();
    }
    //同步我的设置到服务器
    public void postData(String URL, final String json , String dnum, String dname,String token){
        LogUtil.e("searchphoneurl==",URL);
        LogUtil.e("searchphonejson==",json);
        // The dialog is dismissed on success, on a non-zero JsonCode, on a JSON parse error, or
        // in onError.
        LoadingDialog.getInstance().showLoading(MyContact.this,"保存中 请稍候...");
        new HttpUtils(MyContact.this).postJson(URL, json, dnum, dname, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject response = new JSONObject(data);
                    // A JsonCode of 0 means the save was accepted; any other code leaves the
                    // screen open and shows JsonMessage.
                    if(response.getInt("JsonCode") == 0){
                        LoadingDialog.getInstance().dismissLoading();
                        // finish() does not stop this method, so the preference write and table
                        // delete below still run.
                        finish();
                        // Storing the exact posted string lets TipsDialog skip the request next
                        // time if the rebuilt JSON is identical.
                        GreeSharedPrefsUtil.putValue(MyContact.this,"MYCONTACT",json);
                        dbHelper.deleteTable();//删除表
                    }else{
                        LoadingDialog.getInstance().dismissLoading();
                        Snackbar.make(btn_add_contact, response.getString("JsonMessage"), Snackbar.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    LoadingDialog.getInstance().dismissLoading();
                    Snackbar.make(btn_add_contact, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(String msg) {
                super.onError(msg);
                Snackbar.make(btn_add_contact, msg, Snackbar.LENGTH_SHORT).show();
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }
    /**
     * The reply fills the four switch rows, their checked states and the phone list; a missing key
     * throws JSONException, which shows its message and leaves the recycler without an adapter.
     */
    public void getMyData(String URL, String dNum, String dName, String token){
        Log.i("getMyDataurl===",URL);
        new HttpUtils(MyContact.this).get(URL, dNum, dName, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String data) {
                // Cleared before parsing, so a failed or rejected reply leaves no rows behind.
                list.clear();
                try {
                    ArrayList<Contact> mDatas=new ArrayList<Contact>();
                    JSONObject json=new JSONObject(data);
                    Log.i("getMyData===",json.toString());
                    if(json.getInt("JsonCode") == 0){
                        LoadingDialog.getInstance().dismissLoading();
                        // The Option flags decide whether a row is offered at all; the Show flags
                        // further down set each switch's checked state.
                        if(json.getBoolean("OptionShowPhoneInDept")){
                            ll_OptionShowPhoneInDept.setVisibility(View.VISIBLE);
                        }else{
                            ll_OptionShowPhoneInDept.setVisibility(View.GONE);
                        }
                        if(json.getBoolean("OptionShowOfficePhone")){
                            ll_OptionShowOfficePhone.setVisibility(View.VISIBLE);
                        }else{
                            ll_OptionShowOfficePhone.setVisibility(View.GONE);
                        }
                        if(json.getBoolean("OptionShowPhone")){
                            ll_OptionShowPhone.setVisibility(View.VISIBLE);
                        }else{
                            ll_OptionShowPhone.setVisibility(View.GONE);
                        }
                        if(json.getBoolean("OptionShowOfficePhoneFullNumber")){
                            ll_OptionShowOfficePhoneFullNumber.setVisibility(View.VISIBLE);
                        }else{
                            ll_OptionShowOfficePhoneFullNumber.setVisibility(View.GONE);
                        }
                        // Hides the whole settings card when none of the four options is offered.
                        if(!json.getBoolean("OptionShowPhoneInDept")&&!json.getBoolean("OptionShowOfficePhone")&&!json.getBoolean("OptionShowPhone")&&!json.getBoolean("OptionShowOfficePhoneFullNumber")){
                            cd_setting.setVisibility(View.GONE);
                        }else{
                            cd_setting.setVisibility(View.VISIBLE);
                        }
                        if(json.getBoolean("ShowPhoneInDept")){
                            // If this changes the switch state, onCheckedChanged copies it into
                            // ShowPhoneInDept; the same applies to the three switches below.
                            sc_OptionShowPhoneInDept.setChecked(true);
                        }else{
                            sc_OptionShowPhoneInDept.setChecked(false);
                        }
                        if(json.getBoolean("ShowOfficePhone")){
                            sc_OptionShowOfficePhone.setChecked(true);
                        }else{
                            sc_OptionShowOfficePhone.setChecked(false);
                        }
                        if(json.getBoolean("ShowPhone")){
                            sc_OptionShowPhone.setChecked(true);
                        }else{
                            sc_OptionShowPhone.setChecked(false);
                        }
                        if(json.getBoolean("ShowOfficePhoneFullNumber")){
                            sc_OptionShowOfficePhoneFullNumber.setChecked(true);
                        }else{
                            sc_OptionShowOfficePhoneFullNumber.setChecked(false);
                        }
                        // Reading Phones with getString and re-parsing it accepts either a JSON
                        // array or a string holding one.
                        String resultjson=json.getString("Phones");
                        JSONArray jsonArray=new JSONArray(resultjson);
                        if (jsonArray.length()>=0){
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=(JSONObject)jsonArray.get(i);
                                String tel=jsonObject.getString("Tel");
                                String telType=jsonObject.getString("TelType");
                                // The constructor takes the type first and the number second,
                                // matching the blank row made in initData.
                                Contact contact=new Contact(telType,tel);
                                mDatas.add(contact);
                            }
                            // Runs even for an empty array, which is where the single blank row
                            // comes from.
                            initData(mDatas);
                        }

                    }else{
                        LoadingDialog.getInstance().dismissLoading();
                        Snackbar.make(btn_add_contact, json.getString("JsonMessage"), Snackbar.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    LoadingDialog.getInstance().dismissLoading();
                    Snackbar.make(btn_add_contact, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(String msg) {
                super.onError(msg);
                LoadingDialog.getInstance().dismissLoading();
                Snackbar.make(btn_add_contact, msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    public String getPhoneID() {
        // Sent as the dNum argument of both the GET and the POST.
        return AndroidUtils.System.genDeviceID();
    }
    /**
     * 带区号的座机号码格式判断
     *
     * @return true 通过<br>
     * false 不通过
     */
    public static boolean IsShortTelephone(String num) {
        // Takes a leading 0 plus an area part and a 7–8 digit number, e.g. "010-12345678" (0, 10,
        // dash, eight digits) or "021-12345678" (the 2x form carries its own dash).
        String regex = "^0(10|2[0-5789]-|\\d{3})-?\\d{7,8}$";
        return Pattern.matches(regex, num);
    }
    /**
     * 座机长号格式判断
     * 可选区号（0开头）加7或8位号码，可带2到4位分机号
     *
     * @return true 通过<br>
     * false 不通过
     */
    public static boolean IsTelephone(String num) {
        // A four-digit area code pairs with seven digits and a three-digit one with eight:
        // "0571-1234567-88" passes, "0571-12345678" fails, and an extension longer than four
        // digits fails.
        String regex = "^(((0\\d{3}[\\-])?\\d{7}|(0\\d{2}[\\-])?\\d{8}))([\\-]\\d{2,4})?$";
        return Pattern.matches(regex, num);
    }
    /**
     * 中国大陆 验证手机号码是否合法
     *
     * @param telPhone 手机号码
     * @return true合法 false不合法
     * @throws PatternSyntaxException 非法表达式异常
     */
    public static boolean isChinaPhoneLegal(String telPhone)
            throws PatternSyntaxException {
        // Matches a three-character prefix followed by exactly eight digits, e.g. "13812345678" is
        // 138 plus 12345678; the pattern is compiled on every call.
        String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(telPhone);
        return m.matches();
    }
    /**
     * 香港 验证手机号码是否合法
     *
     * @param telPhone 手机号码
     * @return true合法 false不合法
     * @throws PatternSyntaxException 非法表达式异常
     */
    public static boolean isHKPhoneLegal(String telPhone)
            throws PatternSyntaxException {
        // Exactly eight digits starting with 5, 6, 8 or 9, e.g. "91234567".
        String regExp = "^(5|6|8|9)\\d{7}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(telPhone);
        return m.matches();
    }
    public void TipsDialog() {
        // Hides the soft keyboard from the focused view before showing any validation Snackbar.
        View vi=getCurrentFocus();
        if(vi!=null){
            InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vi.getWindowToken(), 0);
        }
        // Stops at the first bad row and posts nothing; the phone-type strings must match the
        // exact labels below, and any other type only has to be non-empty.
        for (int i=0;i<list.size();i++) {
            if (list.get(i).getPhone().equals("")) {//判断输入框是否为空
                Snackbar.make(btn_add_contact, list.get(i).getPhoneType() + "不允许为空", Snackbar.LENGTH_SHORT).show();
                return;
            } else if (list.get(i).getPhoneType().equals("手机号码") && !VerifyTools.isPhoneNumber(list.get(i).getPhone())) {
                Snackbar.make(btn_add_contact, list.get(i).getPhoneType() + "不合法", Snackbar.LENGTH_SHORT).show();
                return;
            } else if (list.get(i).getPhoneType().equals("座机长号") && !IsTelephone(list.get(i).getPhone())) {
                Snackbar.make(btn_add_contact, list.get(i).getPhoneType() + "格式有误", Snackbar.LENGTH_SHORT).show();
                return;
            } else if ((list.get(i).getPhoneType().equals("座机短号") || list.get(i).getPhoneType().equals("电信短号") || list.get(i).getPhoneType().equals("移动短号") || list.get(i).getPhoneType().equals("联通短号")) && (!TextUtils.isDigitsOnly(list.get(i).getPhone()) || list.get(i).getPhone().length() < 4)) {
                Snackbar.make(btn_add_contact, list.get(i).getPhoneType() + "不合法", Snackbar.LENGTH_SHORT).show();
                return;
            }
        }
        //拼接联系人电话
        JSONObject jsonObject=new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i=0;i<list.size();i++) {
                JSONObject jsonphone = new JSONObject();
                jsonphone.put("Tel", list.get(i).getPhone());
                jsonphone.put("TelType", list.get(i).getPhoneType());
                jsonArray.put(jsonphone);
                LogUtil.e("Contact"+i+"===",list.get(i).getPhoneType()+"<----->"+list.get(i).getPhone());
            }
            // The switch values come from the fields kept by onCheckedChanged, not from reading
            // the switches here.
            jsonObject.put("ShowPhoneInDept", ShowPhoneInDept);
            jsonObject.put("ShowOfficePhone", ShowOfficePhone);
            jsonObject.put("ShowOfficePhoneFullNumber", ShowOfficePhoneFullNumber);
            jsonObject.put("ShowPhone", ShowPhone);
            jsonObject.put("Phones", jsonArray);
        } catch (JSONException e) {
            // A JSONException is only logged, so the object may be incomplete when compared and
            // sent below.
            e.printStackTrace();
        }
        // An exact string comparison, so a match needs the same rows, order, types and switch
        // values; when MYCONTACT is empty, as before any successful save, the data is always
        // posted.
        if(!GreeSharedPrefsUtil.getValue(MyContact.this,"MYCONTACT","").equals(jsonObject.toString())){
            postData(AllGreeUrl.PHONEUPDATE,jsonObject.toString(),getPhoneID(),android.os.Build.MODEL+"", GreeSharedPrefsUtil.getValue(this,"GREETOKEN",""));
        }else{
            // Nothing changed since the last successful save, so the screen closes without a
            // request.
            finish();
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each switch to its field; a switch with any other ID changes nothing.
        switch (buttonView.getId()) {
            case R.id.sc_OptionShowPhoneInDept:
                ShowPhoneInDept=isChecked;
                break;
            case R.id.sc_OptionShowOfficePhone:
                ShowOfficePhone=isChecked;
                break;
            case R.id.sc_OptionShowPhone:
                ShowPhone=isChecked;
                break;
            case R.id.sc_OptionShowOfficePhoneFullNumber:
                ShowOfficePhoneFullNumber=isChecked;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        dbHelper.close();
    }
}
