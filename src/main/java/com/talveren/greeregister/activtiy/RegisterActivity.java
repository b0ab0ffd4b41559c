/*
 * Runs a device activation screen with two flows, chosen by the static department string that the
 * login screen sets. With an empty department, the user picks an activation type in a dialog,
 * fills in the fields that type shows and requests an SMS code, which starts a 119-second
 * countdown on the code button through a Timer and the handler. The user then submits phone plus
 * code for verification, and a success stores the returned department and closes the screen. With
 * a department present, the register button posts an encrypted department payload, and an accepted
 * reply leads to an encrypted person payload. Failed requests either retry once against a URL with
 * "oauth" replaced by "mobileapi" or open the Tips dialog, whose type number decides what its
 * buttons do. The fields type, isReConnect and jsonObjectString carry the chosen type, the retry
 * state and the last request body between the click handlers and the network callbacks.
 */
package com.talveren.greeregister.activtiy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talveren.greeregister.modle.DeptDTO;
import com.talveren.greeregister.modle.Person;
import com.talveren.greeregister.modle.PersonData2DTO;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.CheckNetwork;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.talveren.utils.RSAUtils;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dornemex.eas.eclite.ui.login.ECRegisterActivity.isHavePhoneG;
import static com.dornemex.eas.eclite.ui.login.ECRegisterActivity.loginType;
import static com.dornemex.eas.eclite.ui.login.ECRegisterActivity.mDepartment;

/**
 * Screen for both activation flows; it reads the static loginType and mDepartment and writes
 * isHavePhoneG, all imported from the login screen.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Directory under the app's internal files dir into which saveFile copies the raw key
     * resource; DATABASE_FILENAME names the file inside it.
     */
    public String DATABASE_PATH =EContactApplication.getInstance().getFilesDir().getAbsolutePath() + "/Gplatform801";
    public String DATABASE_FILENAME = "greekey.key";
    /**
     * Full path of the copied key, built the same way saveFile builds its local path.
     */
    String filename = DATABASE_PATH + "/"
            + DATABASE_FILENAME;

    private Spinner spinnerType;
    private EditText edit_staffid, edit_staffname, edit_staffemail, edit_staffemailpwd, edit_staffidcardnum;
    private EditText edit_code;
    private Button btnGetCode, btnRegister;
    /**
     * The builders and Gson instances are recreated on every call of addPersonJson and
     * setDepartment1; the jsonTest fields keep the last JSON produced, which is logged.
     */
    private GsonBuilder builderPerson, builderDepartment;
    private Gson gsonPerson, gsonDepartment;
    private String jsonTestPerson, jsonTestDepartment;

    /**
     * Activation type set by the radio buttons in myDialog: 0 for none, 1 to 3 for the three
     * options. The get-code handler, the register handler and the field visibility all branch on
     * it.
     */
    private int type = 0;
    private String mIsNull = "";
    /**
     * One Timer for the whole activity; a non-null timerTask means a countdown is running, and
     * startTimer then does nothing.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = null;
    /**
     * Seconds left on the countdown. The timer thread writes it and the handler reads it when
     * drawing the button text, so the text shows the value at handling time, not at sending time.
     */
    private int allTimerCount = 120;
    /**
     * Built with no Looper argument while the activity is constructed on the main thread, so
     * messages sent from the timer thread are handled on the UI thread. TIME_IS_UP re-enables the
     * code button and TIME_TICK locks it and shows the seconds.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_WHAT_TIME_IS_UP:
                    btnGetCode.setClickable(true);
                    btnGetCode.setTextColor(getResources().getColor(R.color.main_color));
                    btnGetCode.setText("重新获取");
                    break;
                case MSG_WHAT_TIME_TICK:
                    int second = allTimerCount;
                    btnGetCode.setText(second + "秒后重新获取");
                    btnGetCode.setClickable(false);
                    btnGetCode.setTextColor(getResources().getColor(R.color.login_text_front));
                    break;

            }
        }
    };

    /**
     * Message codes that the timer task sends to the handler.
     */
    private static final int MSG_WHAT_TIME_IS_UP = 1;
    private static final int MSG_WHAT_TIME_TICK = 2;
    protected TitleBar mTitleBar;
    private RadioGroup radGrp;
    private RadioButton rBtnNull, rBtnMainHaveEmail, rBtnMainNoEmai, rBtnSecondHaveEmai;
    /**
     * Secret returned by a successful verification; it is kept only in this field.
     */
    private String mSecret = "";
    /**
     * Body of the most recent get-code or verification request; the fallback retries and the Tips
     * retry buttons resend exactly this text.
     */
    public String jsonObjectString = "";
    /**
     * 0 until a request fails. onError sets it to 1 after firing the single fallback retry, so a
     * second failure opens a dialog instead. Each button click resets it to 0.
     */
    int isReConnect = 0;
    /**
     * Department full name from a successful verification reply, also written to shared
     * preferences.
     */
    String mReDepartment = "";
    /**
     * Request tag passed to showRequestPermission so its shared callback can tell the phone group
     * (1) from the storage group (2).
     */
    private int PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gree_register);
        // Storage permission is requested before the key file is copied; the grant callback runs
        // saveFile.
        showRequestPermission(Permission.Group.STORAGE, STORAGE);
        // initView also opens the activation type dialog, so the chooser appears as soon as the
        // screen does.
        initView();

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.changeStatusBarStyle(this, true);
        mTitleBar.setLeftBtnStatus(View.GONE);
        mTitleBar.setTopTitle("激    活");
        // A non-empty department means the department/person flow, which needs no SMS code, so the
        // code input and its button are hidden.
        if (!mDepartment.equals("")) {
            edit_code.setVisibility(View.GONE);
            btnGetCode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Copies the key file on every resume if it is missing; saveFile itself asks for
            // storage permission again when copying fails.
            saveFile();
        } catch (Exception e) {
            showRequestPermission(Permission.Group.STORAGE, STORAGE);
        }
        // An empty device ID leads to a phone permission request. The grant callback does nothing
        // for PHONE, so the ID is only read again on the next resume.
        if (getPhoneID().equals("")) {
            showRequestPermission(Permission.Group.PHONE,PHONE);
        }

    }

    /**
     * Binds the form views, prefills the name from shared preferences for login type 1, opens the
     * type dialog and installs the two button handlers.
     */
    private void initView() {
        spinnerType = (Spinner) findViewById(R.id.spinnerType);
        edit_staffid = (EditText) findViewById(R.id.edit_staffid);
        edit_staffname = (EditText) findViewById(R.id.edit_staffname);
        edit_staffemail = (EditText) findViewById(R.id.edit_staffemail);
        edit_staffemailpwd = (EditText) findViewById(R.id.edit_staffemailpwd);
        edit_staffidcardnum = (EditText) findViewById(R.id.edit_staffidcardnum);

        edit_code = (EditText) findViewById(R.id.edit_code);
        btnGetCode = (Button) findViewById(R.id.btn_getCode);
        btnRegister = (Button) findViewById(R.id.btn_Register);

        if (loginType == 1) {
            edit_staffname.setText(GreeSharedPrefsUtil.getValue(this, "GREENAME", ""));
        } else {
            edit_staffname.setText("");
        }
        myDialog();
        // Get-code click: it needs network and a chosen type, builds one JSON body holding every
        // field, and sends it only when the fields the chosen type requires are non-empty.
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.checkNetworkAvailable(RegisterActivity.this)) {
                    if (type == 0) {
                        Snackbar.make(btnRegister, "请选择激活类型", Snackbar.LENGTH_SHORT).show();
                        myDialog();
                    } else {
                        isReConnect = 0;
                        // Every field goes in whatever the type; fields hidden for the chosen type
                        // are sent with whatever text they hold.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (loginType == 1) {
                                jsonObject.put("Name", edit_staffname.getText().toString().trim());
                            } else {
                                jsonObject.put("Name", edit_staffname.getText().toString().trim());
                            }
                            jsonObject.put("Phone", GreeSharedPrefsUtil.getValue(RegisterActivity.this, "GREEPHONE", ""));
                            jsonObject.put("IDCard", edit_staffidcardnum.getText().toString().trim());
                            jsonObject.put("PosType", 0);
                            jsonObject.put("DomainID", edit_staffemail.getText().toString().trim());
                            jsonObject.put("EmployeeID", edit_staffid.getText().toString().trim());
                            jsonObject.put("DomainPassword", edit_staffemailpwd.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Stored before validation so that a fallback retry from postCodeData's
                        // onError resends this same body.
                        jsonObjectString = jsonObject.toString();
                        // Type 1 needs email, staff ID and email password; type 2 needs ID card
                        // and staff ID; type 3 needs email and password. Type is a single value,
                        // so at most one of the three blocks runs.
                        if (type == 1) {
                            if (!edit_staffemail.getText().toString().trim().equals("")
                                    && !edit_staffid.getText().toString().trim().equals("")
                                    && !edit_staffemailpwd.getText().toString().trim().equals("") ){
                            postCodeData(AllGreeUrl.GreeRegisterURL, jsonObject.toString(), getPhoneID(), "" + android.os.Build.MODEL, null);

                        }else {
                                Snackbar.make(btnRegister, "用户激活需要把信息填写完整正确", Snackbar.LENGTH_SHORT).show();
                            }
                         }
                        if (type == 2) {
                            if (!edit_staffidcardnum.getText().toString().trim().equals("")
                                    && !edit_staffid.getText().toString().trim().equals("")) {
                                Log.i("type ==", "2");
                                postCodeData(AllGreeUrl.GreeRegisterURL, jsonObject.toString(), getPhoneID(), "" + android.os.Build.MODEL, null);
                            } else {
                                Snackbar.make(btnRegister, "用户激活需要把信息填写完整正确", Snackbar.LENGTH_SHORT).show();
                            }
                        }

                        if (type == 3) {
                            if (!edit_staffemail.getText().toString().trim().equals("")
                                    && !edit_staffemailpwd.getText().toString().trim().equals("")) {
                                Log.i("type ==", "3");
                                postCodeData(AllGreeUrl.GreeRegisterURL, jsonObject.toString(), getPhoneID(), "" + android.os.Build.MODEL, null);
                            } else {
                                Snackbar.make(btnRegister, "用户激活需要把信息填写完整正确", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        // This name check runs after the request may already have been sent; it
                        // only adds a message and does not stop the request.
                        if (edit_staffname.getText().toString().trim().equals("")) {
                            Snackbar.make(btnRegister, "用户激活需要把信息填写完整正确", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Snackbar.make(btnRegister, "网络异常", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
        // Register click: with no department it verifies the SMS code, and with a department it
        // starts the add-department then add-person chain. The button stays disabled while a
        // request is out, until a callback or a Tips button re-enables it.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.checkNetworkAvailable(RegisterActivity.this)) {
                    isReConnect = 0;
                    // Empty department: the phone from preferences plus the entered code go to the
                    // verification URL.
                    if (mDepartment.equals("")) {
                        if (edit_code.getText().toString().trim().equals("")) {
                            Snackbar.make(btnRegister, "请输入验证码", Snackbar.LENGTH_SHORT).show();

                        } else {
                            btnRegister.setClickable(false);
                            btnRegister.setText("激活中，请稍候...");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("Phone", GreeSharedPrefsUtil.getValue(RegisterActivity.this, "GREEPHONE", ""));
                                jsonObject.put("SMSCode", edit_code.getText().toString().trim());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonObjectString = jsonObject.toString();
                            postGreeRegisterData(AllGreeUrl.GreeRegisterVAURL, jsonObjectString, getPhoneID(), "" + android.os.Build.MODEL, null);
                        }
                    } else {
                        // Unlike the get-code click, this branch does not check that the visible
                        // fields are filled; it only requires a chosen type.
                        if (type == 0) {
                            Snackbar.make(btnRegister, "请选择激活类型", Snackbar.LENGTH_SHORT).show();

                        } else {
                            btnRegister.setClickable(false);
                            btnRegister.setText("激活中，请稍候...");

                            // The department is saved to preferences before the server calls, so
                            // it is stored even if they fail.
                            GreeSharedPrefsUtil.putValue(RegisterActivity.this, "GREEDEPARTMENT", mDepartment);
                            try {
                                // The email passed on is a form field followed by a fixed domain:
                                // the email field for types 1 and 3, the staff ID field for type 2
                                // with a second domain. For example, staff ID "12345" with type 2
                                // gives "12345@" plus that second domain.
                                switch (type) {
                                    case 1:
                                        addDept(edit_staffname.getText().toString().trim(), GreeSharedPrefsUtil.getValue(RegisterActivity.this, "GREEPHONE", ""),
                                                edit_staffemail.getText().toString().trim() + "@mail.corp.example", mDepartment);

                                        break;
                                    case 2:
                                        addDept(edit_staffname.getText().toString().trim(), GreeSharedPrefsUtil.getValue(RegisterActivity.this, "GREEPHONE", ""),
                                                edit_staffid.getText().toString().trim() + "@hr.corp.example", mDepartment);
                                        break;
                                    case 3:
                                        addDept(edit_staffname.getText().toString().trim(), GreeSharedPrefsUtil.getValue(RegisterActivity.this, "GREEPHONE", ""),
                                                edit_staffemail.getText().toString().trim() + "@mail.corp.example", mDepartment);
                                        break;

                                    default:
                                        break;
                                }
                            }catch (Exception e){

                            }

                        }
                    }
                } else {
                    // With no network, the register button's label and clickability are restored
                    // before the error is shown.
                    btnRegister.setClickable(true);
                    btnRegister.setText("激    活");
                    Snackbar.make(btnRegister, "网络异常", Snackbar.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Starts a countdown unless one is already running. The task runs on the Timer's own thread
     * every second after a one-second delay; it decrements the count and posts TIME_TICK. When the
     * count reaches 0, the task also posts TIME_IS_UP and clears itself. Example: ticks at 1 s, 2
     * s and so on show 118, 117 and onward; the 119th tick, at 119 s, posts 0 and then TIME_IS_UP.
     */
    public void startTimer() {//定时用
        if (timerTask == null) {
            // Reset here so that a restarted countdown, such as the one after a fallback retry,
            // begins at full length.
            allTimerCount = 119;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    allTimerCount--;
                    RegisterActivity.this.handler.sendEmptyMessage(MSG_WHAT_TIME_TICK);
                    if (allTimerCount <= 0) {
                        RegisterActivity.this.handler
                                .sendEmptyMessage(MSG_WHAT_TIME_IS_UP);
                        // Cancelling from inside run ends this task only; the shared Timer thread
                        // stays available for later tasks.
                        stopTimer();
                    }
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Cancels the running task and clears timerTask so the next startTimer can schedule a fresh
     * one; it does nothing when no task is running.
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Encrypts s for the form posts. It reads the raw key resource fully, closing the stream even
     * if reading fails, restores it as a PrivateKey, encrypts the UTF-8 bytes with
     * RSAUtils.encryptLarger and returns the Base64 text. Any exception is printed and null is
     * returned, and that null goes into the "data" entry unchanged.
     */
    private String enyte(String s) {

        try {
            byte[] b;
            InputStream keyStream = getResources().openRawResource(R.raw.greekey);
            try {
                b = IOUtils.toByteArray(keyStream);
            } finally {
                keyStream.close();
            }
            PrivateKey restorePublicKey = RSAUtils.restorePrivateKey(b);//私钥restore

            byte[] bytes = Base64.encodeBase64(RSAUtils.encryptLarger(s.getBytes("utf-8"),
                    restorePublicKey));
            return new String(bytes, "UTF-8");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Second step of the department flow, called from the success path of postAddDepartmentData.
     * It posts a form with a millisecond timestamp nonce, the fixed eid and the encrypted
     * single-person JSON to the person URL.
     */
    public void addPerson(String name, String phone, String email, String department) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("nonce", String.valueOf(new Date().getTime()));
        map.put("eid", "102");
        map.put("data", enyte(addPersonJson(name, phone, email, department)));
        postKDRegisterData(AllGreeUrl.KDRegisterURL, map);
    }

    /**
     * Builds the person payload: one Person with the given name, phone, email and department plus
     * fixed values for hide-phone, gender, job title, weight and user type, wrapped with eid
     * "102". Returns "" if building or serializing throws.
     */
    private String addPersonJson(String name, String phone, String email, String department) {
        builderPerson = new GsonBuilder();
        gsonPerson = builderPerson.create();
        String s = "";
        try {


            PersonData2DTO p = new PersonData2DTO();
            p.setEid("102");
            List<Person> persons = new ArrayList<>();
            Person person = new Person();
            person.setName(name);
            person.setPhone(phone);
            person.setEmail(email);
            person.setIsHidePhone("0");
            person.setGender("0");
            person.setDepartment(department);
            person.setJobTitle("");
            person.setWeights(50);
            person.setOrgUserType(0);
            persons.add(person);
            p.setPersons(persons);

            jsonTestPerson = gsonPerson.toJson(p, PersonData2DTO.class);
            Log.i("personsjson====", jsonTestPerson.toString());
            s = jsonTestPerson.toString();
        } catch (Exception e) {

        }
        return s;

    }

    /**
     * Copies the raw key resource to the key path once. It creates the directory with mkdir, which
     * makes only one level, and writes the resource in 8 KB chunks only when the target file does
     * not exist yet. Any failure triggers a new storage permission request instead of propagating.
     */
    public void saveFile() {
        try {
            String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
            File dir = new File(DATABASE_PATH);
            if (!dir.exists())
                dir.mkdir();
            if (!(new File(databaseFilename)).exists()) {
                InputStream is = getResources().openRawResource(
                        R.raw.greekey);
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                byte[] buffer = new byte[8192];
                int count = 0;
                // read returns -1 at the end of the stream, which ends the loop; a 0-byte read
                // would end it too.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            showRequestPermission(Permission.Group.STORAGE, STORAGE);
        }
    }

    /**
     * First step of the department flow: posts a form with a timestamp nonce, the fixed eid and
     * the encrypted department JSON. Name, phone and email are not sent here; they are carried
     * into the callback for addPerson.
     */
    public void addDept(String name, String phone, String email, String department) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("nonce", String.valueOf(new Date().getTime()));
        map.put("eid", "102");
        map.put("data", enyte(setDepartment1(department)));
        postAddDepartmentData(AllGreeUrl.KDAddDepartmentURL, map, name, phone, email, department);

    }

    /**
     * Serializes a DeptDTO holding eid "102" and a one-element department array; on an exception
     * it logs the message and returns "".
     */
    private String setDepartment1(String department) {
        builderDepartment = new GsonBuilder();
        gsonDepartment = builderDepartment.create();
        String s;
        try {
            DeptDTO depts = new DeptDTO();
            depts.setEid("102");
            depts.setDepartments(new String[]{department});
            jsonTestDepartment = gsonDepartment.toJson(depts);
            Log.i("jsonTestDepartment====", jsonTestDepartment.toString());
            s = jsonTestDepartment.toString();
        } catch (Exception e) {
            Log.i("Exception==", e.getMessage());
            s = "";
        }
        return s;

    }


    /**
     * Sends the department form and chooses the next step from the reply. When "success" is
     * "true", "data" must be a JSON array, and only the first element's msgCode counts. Codes 100
     * or 201 continue to addPerson. Code 108 shows a dialog whose positive button closes the
     * screen (tip type 11). Other codes, a success value other than "true", parse errors and
     * network errors show a retry dialog (type 10) that re-enables the register button.
     */
    public void postAddDepartmentData(String url, final Map<String, Object> map, final String name, final String phone, final String email, final String department) {
        // The map's text is captured before sending so that the callback can log exactly what was
        // posted.
        final String mapstr = map.toString();
        new HttpUtils(RegisterActivity.this).post(url, map, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(final String data) {
                LogUtil.e("postAddDepartmentData=", data);
                LogUtil.e("jsonTestDepartment=", "postAddDepartmentData=" + data + "\nmap=" + mapstr.toString() + "\nname=" + name + "\nphone=" + phone + "\nemail=" + email + "\ndep=" + department);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Read before success is checked, so a reply without "error" goes to the catch
                    // and shows the third dialog even when success is "true".
                    final String err = jsonObject.getString("error");
                    if (jsonObject.getString("success").equals("true")) {
                        String resultjson = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(resultjson);
                        // With an empty data array, no dialog appears and the register button
                        // stays unclickable.
                        if (jsonArray.length() > 0) {
                            JSONObject json = (JSONObject) jsonArray.get(0);
                            final String msg = json.getString("msgCode");

                            if (json.getString("msgCode").equals("100") || json.getString("msgCode").equals("201")) {
                                // addPerson runs from inside this callback; if it throws, the
                                // catch below shows the message in the third dialog.
                                addPerson(name, phone, email, department);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 108 gets its own dialog that offers a way back and
                                        // closes the screen; every other code shows the server's
                                        // error text with a retry option.
                                        if (msg.equals("108")) {
                                            Tips("提示", "获取部门信息出现异常，请返回重新获取", "", "返回首页", 11);
                                        } else {
                                            Tips("提示" + msg, err, "重新激活", "暂不激活", 10);
                                        }

                                    }
                                });
                            }
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tips("提示2", err, "重新激活", "暂不激活", 10);
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tips("提示3", e.getMessage(), "重新激活", "暂不激活", 10);
                        }
                    });
                }
            }

            @Override
            public void onError(final String msg) {
                super.onError(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tips("提示4", msg, "重新激活", "暂不激活", 10);
                    }
                });
            }
        });
    }

    /**
     * Sends the person form. A first data element with msgCode 209 or 219 shows a success message
     * and closes the screen. Other codes, a success value other than "true", and parse errors show
     * a type 10 dialog that re-enables the register button.
     */
    public void postKDRegisterData(String url, final Map<String, Object> map) {

        Log.i("postRegisterData=", map.toString());
        new HttpUtils(RegisterActivity.this).post(url, map, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.e("onSuccess=", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String err = jsonObject.getString("error");
                    if (jsonObject.getString("success").equals("true")) {
                        String resultjson = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(resultjson);
                        // An empty data array here also produces no message and leaves the
                        // register button disabled.
                        if (jsonArray.length() > 0) {
                            JSONObject json = (JSONObject) jsonArray.get(0);
                            json.getString("msgCode");

                            if (json.getString("msgCode").equals("209") || json.getString("msgCode").equals("219")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Snackbar.make(btnRegister, "激活成功", Snackbar.LENGTH_SHORT).show();
                                        finish();

                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tips("提示5", err, "重新激活", "暂不激活", 10);
                                    }
                                });
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tips("提示6", err, "重新激活", "暂不激活", 10);
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tips("提示7", e.getMessage(), "重新激活", "暂不激活", 10);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                Tips("提示8", msg, "重新激活", "暂不激活", 10);
            }
        });
    }

    /**
     * Requests an SMS code. startTimer runs before the post, so the code button is locked while
     * the request is still pending. A JsonCode of "0" means the code was sent. Any other code
     * stops the countdown, re-enables the button and shows JsonMessage.
     */
    public void postCodeData(String url, String json, String dNum, String dName, String token) {
        startTimer();
        new HttpUtils(RegisterActivity.this).postJson(url, json, dNum, dName, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                Log.i("postCodeData=", data);
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    // A reply without JsonCode throws, which goes to the outer catch; that catch
                    // stops the countdown and shows the exception text, but does not re-enable the
                    // code button.
                    if (jsonObject.getString("JsonCode").equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(btnRegister, "验证码已发送", Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    stopTimer();
                                    btnGetCode.setClickable(true);
                                    btnGetCode.setTextColor(getResources().getColor(R.color.main_color));
                                    btnGetCode.setText("重新获取");
                                    // When the server says the user has a registered mailbox, the
                                    // type dialog is reopened so that an email-based type can be
                                    // chosen.
                                    if (jsonObject.getString("JsonMessage").contains("登记邮箱号")) {
                                        Snackbar.make(btnRegister, "你人事系统中属于有邮箱号员工，请重新选择有邮箱号类型激活！", Snackbar.LENGTH_SHORT).show();
                                        myDialog();
                                    } else {
                                        Snackbar.make(btnRegister, jsonObject.getString("JsonMessage"), Snackbar.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopTimer();
                            Snackbar.make(btnRegister, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(final String msg) {
                // On the first failure, one retry goes to the same URL with "oauth" replaced by
                // "mobileapi" and resends jsonObjectString. A failure after that shows a type 3
                // dialog, whose positive button tries the fallback URL again.
                super.onError(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopTimer();
                        if (isReConnect == 1) {
                            Tips("连接服务器异常提示", msg, "重新连接", "取消", 3);
                        } else {
                            // stopTimer above, together with the startTimer at the top of this
                            // call, restarts the countdown at 119 for the retry.
                            postCodeData(AllGreeUrl.GreeRegisterURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + android.os.Build.MODEL, null);
                            // Marks the fallback as used, so the next failure opens the dialog
                            // instead of retrying silently.
                            isReConnect = 1;
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends phone and SMS code for verification. A JsonCode of "0" stores DeptFullName in
     * preferences and Secret in mSecret, shows success, closes the screen and resets the shared
     * isHavePhoneG to 0. A success reply missing a key, any other JsonCode, or unparsable data
     * restores the register button and shows a message. Network failures follow the same
     * one-retry-then-dialog rule as postCodeData, using dialog type 2.
     */
    public void postGreeRegisterData(String url, String json, String dNum, String dName, String token) {
        Log.i("postGreeRegisterData=", json);
        new HttpUtils(RegisterActivity.this).postJson(url, json, dNum, dName, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("JsonCode").equals("0")) {
                        try {
                            // Both keys are read before the preference write, so a reply missing
                            // either one stores nothing in preferences.
                            mReDepartment = jsonObject.getString("DeptFullName");
                            mSecret = jsonObject.getString("Secret");
                            GreeSharedPrefsUtil.putValue(RegisterActivity.this, "GREEDEPARTMENT", mReDepartment);
                            Snackbar.make(btnRegister, "激活成功！", Snackbar.LENGTH_SHORT).show();
                            // finish only schedules the close, so the flag reset below still runs.
                            finish();
                            isHavePhoneG = 0;
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnRegister.setClickable(true);
                                    btnRegister.setText("激    活");
                                    Snackbar.make(btnRegister, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    btnRegister.setClickable(true);
                                    btnRegister.setText("激    活");
                                    Snackbar.make(btnRegister, jsonObject.getString("JsonMessage"), Snackbar.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnRegister.setClickable(true);
                            btnRegister.setText("激    活");
                            Snackbar.make(btnRegister, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(final String msg) {
                super.onError(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button is re-enabled before the retry decision, so it stays usable
                        // while the fallback verification is pending.
                        btnRegister.setClickable(true);
                        btnRegister.setText("激    活");
                        if (isReConnect == 1) {
                            Tips("连接服务器异常提示", msg, "重新连接", "取消", 2);
                        } else {
                            postGreeRegisterData(AllGreeUrl.GreeRegisterVAURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + android.os.Build.MODEL, null);
                            isReConnect = 1;
                        }

                    }
                });
            }
        });
    }

    /**
     * Device identifier sent with every JSON post; onResume also checks it for emptiness.
     */
    public String getPhoneID() {
        return AndroidUtils.System.genDeviceID();
    }

    /**
     * Shows a dialog that cannot be cancelled; each text is concatenated with "", so null shows as
     * "null". The positive button acts on tipType: 10 re-enables the register button, 2 resends
     * verification to the fallback URL, 3 resends the code request to the fallback URL, 11 closes
     * the screen, and other values do nothing. The negative button always re-enables the register
     * button.
     */
    public void Tips(String tipTitle, String tipString, String yes, String no, final int tipType) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("" + tipTitle).setMessage("" + tipString).setPositiveButton("" + yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tipType == 10) {
                    btnRegister.setClickable(true);
                    btnRegister.setText("激    活");
                } else {
                    if (tipType == 2) {
                        // isReConnect is still 1, so if this retry also fails, the dialog returns
                        // instead of another silent retry.
                        postGreeRegisterData(AllGreeUrl.GreeRegisterVAURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + android.os.Build.MODEL, null);
                    } else if (tipType == 3) {
                        postCodeData(AllGreeUrl.GreeRegisterURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + android.os.Build.MODEL, null);
                    } else if (tipType == 11) {
                        finish();
                    }
                }
            }
        }).setNegativeButton("" + no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnRegister.setClickable(true);
                        btnRegister.setText("激    活");
                    }
                });
            }
        }).show();
    }

    /**
     * Shows the activation type chooser, which back and outside touches cannot dismiss. The choice
     * takes effect as soon as a radio button is checked, not when a button is pressed, and the
     * form fields are shown or hidden at that moment.
     */
    private void myDialog() {
        LinearLayout dialayout = (LinearLayout) getLayoutInflater().inflate(R.layout.chooseregistertype, null);
        radGrp = (RadioGroup) dialayout.findViewById(R.id.radGrp);
        rBtnNull = (RadioButton) dialayout.findViewById(R.id.rBtnNull);
        rBtnMainHaveEmail = (RadioButton) dialayout.findViewById(R.id.rBtnMainHaveEmail);
        rBtnMainNoEmai = (RadioButton) dialayout.findViewById(R.id.rBtnMainNoEmai);
        rBtnSecondHaveEmai = (RadioButton) dialayout.findViewById(R.id.rBtnSecondHaveEmai);
        radGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to type; an ID matching none of the four leaves
                // type unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();

                if (radioButtonId == rBtnNull.getId()) {
                    type = 0;

                } else if (radioButtonId == rBtnMainHaveEmail.getId()) {
                    type = 1;

                } else if (radioButtonId == rBtnMainNoEmai.getId()) {
                    type = 2;

                } else if (radioButtonId == rBtnSecondHaveEmai.getId()) {
                    type = 3;

                }

                // Without a department, the visible fields match what the get-code handler checks
                // for each type.
                if (mDepartment.equals("")) {
                    switch (type) {
                        case 1:
                            edit_staffid.setVisibility(View.VISIBLE);
                            edit_staffemail.setVisibility(View.VISIBLE);
                            edit_staffemailpwd.setVisibility(View.VISIBLE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                        case 2:
                            edit_staffid.setVisibility(View.VISIBLE);
                            edit_staffemail.setVisibility(View.GONE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            edit_staffid.setVisibility(View.GONE);
                            edit_staffemail.setVisibility(View.VISIBLE);
                            edit_staffemailpwd.setVisibility(View.VISIBLE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                        case 4:
                            edit_staffid.setVisibility(View.GONE);
                            edit_staffemail.setVisibility(View.GONE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                        default:
                            edit_staffid.setVisibility(View.GONE);
                            edit_staffemail.setVisibility(View.GONE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.GONE);

                            break;
                    }
                } else {
                    // With a department, only the field used to build the email in the register
                    // handler is shown: the email field for types 1 and 3, and the staff ID for
                    // type 2.
                    switch (type) {
                        case 1:
                            edit_staffid.setVisibility(View.GONE);
                            edit_staffemail.setVisibility(View.VISIBLE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                        case 2:
                            edit_staffid.setVisibility(View.VISIBLE);
                            edit_staffemail.setVisibility(View.GONE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                        case 3:
                            edit_staffid.setVisibility(View.GONE);
                            edit_staffemail.setVisibility(View.VISIBLE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                        case 4:
                            edit_staffid.setVisibility(View.GONE);
                            edit_staffemail.setVisibility(View.GONE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                        default:
                            edit_staffid.setVisibility(View.GONE);
                            edit_staffemail.setVisibility(View.GONE);
                            edit_staffemailpwd.setVisibility(View.GONE);
                            edit_staffidcardnum.setVisibility(View.GONE);
                            break;
                    }
                }

            }
        });
        // Both button listeners are empty; AlertDialog dismisses itself when either button is
        // pressed.
        new AlertDialog.Builder(this)
                .setTitle("选择激活类型")
                .setIcon(R.drawable.dongzongimg)
                .setCancelable(false)
                .setView(dialayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * Request tag for the storage group; it differs from PHONE so the shared callback can branch
     * on it.
     */
    private int STORAGE = 2;

    /**
     * Requests the given permission group; the type tag matters only when permission is granted. A
     * denial with quick set shows a message and opens the app's permission settings; any other
     * denial closes the activity.
     */
    private void showRequestPermission(String[] mPermissions, final int type) {
        XXPermissions.with(RegisterActivity.this)
                .permission(mPermissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Granting storage copies the key file right away instead of waiting for
                        // the next resume.
                        if (type == STORAGE) {
                            RegisterActivity.this.saveFile();
                        } else if (type == PHONE) {

                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            Snackbar.make(btnRegister, "被永久拒绝授权，请手动授予权限", Snackbar.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(RegisterActivity.this);
                        } else {
                            // A plain denial ends the screen, so activation cannot go on without
                            // the permission.
                            finish();
                        }
                    }
                });

    }
}
