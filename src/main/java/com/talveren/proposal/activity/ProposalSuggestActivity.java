/*
 * Collects an issue description, a suggestion and a phone model, then sends them in two chained
 * requests. The submit button checks that none of the three fields is empty, disables itself and
 * calls postLoginData, which posts the credentials in its map to LOGINURL as type 1. postData's
 * callback branches on that type. A successful login supplies a Token, which is used to post the
 * form to ADVICEURL as type 2. A successful type 2 response shows thanks and closes the activity.
 */
package com.talveren.proposal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.HttpUtils;
import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProposalSuggestActivity extends Activity {
    public static String LOGINURL = "https://mobileapi.vendor.example/wfApi/api/proposal_login";
    public static String ADVICEURL = "https://mobileapi.vendor.example/wfapi/api/Business";

    private EditText mETxtExcetion, mETxtSuggest, mETxtPhone;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_suggest);

        mETxtExcetion = (EditText) findViewById(R.id.eTxtExcption);
        mETxtSuggest = (EditText) findViewById(R.id.eTxtSuggest);
        mETxtPhone = (EditText) findViewById(R.id.eTxtPhone);
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty field is rejected; text made only of spaces passes.
                if (mETxtExcetion.getText().toString().equals("") || mETxtSuggest.getText().toString().equals("")
                        || mETxtPhone.getText().toString().equals("")) {
                    Toast.makeText(ProposalSuggestActivity.this, "建议或者发现的异常以及手机品牌型号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Turning off clicks blocks a second submission while requests are pending; it
                    // is turned back on only when a response has a non-zero JsonCode.
                    mBtnSubmit.setClickable(false);
                    mBtnSubmit.setText("提交中，请稍后...");
                    postLoginData();
                }
            }
        });

    }

    private void postLoginData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserID", "<USER_ID>");
        map.put("Password", "<PASSWORD>");
        // Type 1 tells the shared callback that this response is the login, which sends the form
        // next.
        final int POSTTYPE = 1;
        JSONObject jsonObject = new JSONObject(map);
        postData(LOGINURL, jsonObject.toString(), AllGreeUrl.APKAPPID, AllGreeUrl.APKAPPKEY, "", POSTTYPE);//这个地址是指登录接口的地址
    }

    /**
     * Handles both steps; POSTTYPE decides what a successful response does, and the callback calls
     * postData again for step 2.
     */
    public void postData(final String urlStr, String json, String APPID, String APPKey, String Token, final int POSTTYPE) {
        new HttpUtils(this).postJsonGreeProposal(urlStr, json, APPID, APPKey, Token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                // the login response carries the session token
                if (POSTTYPE != 1) {
                    // Login responses, type 1, are never logged.
                    Log.i("suggestdata" + POSTTYPE, data);
                }
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    if (json.getInt("JsonCode") == 0) {
                        switch (POSTTYPE) {
                            case 1:
                                Map<String, Object> map = new HashMap<String, Object>();
                                // MainData holds the three field texts and the employee ID; the
                                // mailbox value is added only when UserID is set and not empty.
                                JSONObject MainData = new JSONObject();
                                try {
                                    MainData.put("异常", mETxtExcetion.getText().toString());
                                    MainData.put("建议", mETxtSuggest.getText().toString());
                                    MainData.put("手机品牌及型号", mETxtPhone.getText().toString());
                                    if (ProposalLoginActivity.UserID != null && !ProposalLoginActivity.UserID.equals("")) {
                                        MainData.put("邮箱号", ProposalLoginActivity.UserID);
                                    }
                                    MainData.put("工号", ProposalLoginActivity.EmpID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The WFID and WFNodeOperationID values are sent exactly as
                                // written here.
                                map.put("WFID", "3527");
                                map.put("WFNodeOperationID", "15370");
                                map.put("MainData", MainData);

                                JSONObject jsonObject = new JSONObject(map);
                                // Calls itself with type 2, passing the Token read from the login
                                // response.
                                postData(ADVICEURL, jsonObject.toString(), AllGreeUrl.APKAPPID, AllGreeUrl.APKAPPKEY, json.getString("Token"), 2);

                                break;
                            case 2:
                                if (json.getInt("JsonCode") == 0) {
                                    // Success finishes the activity, so the button stays disabled.
                                    Toast.makeText(ProposalSuggestActivity.this, "提交成功，感谢您宝贵的反馈！", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(ProposalSuggestActivity.this, json.getString("JsonMessage"), Toast.LENGTH_SHORT).show();
                                    mBtnSubmit.setClickable(true);
                                    mBtnSubmit.setText("提交失败，重新提交");
                                }
                                break;
                        }
                    } else {
                        // Any non-zero JsonCode in either step shows JsonMessage and restores the
                        // button so the user can retry.
                        Toast.makeText(ProposalSuggestActivity.this, json.getString("JsonMessage"), Toast.LENGTH_SHORT).show();
                        mBtnSubmit.setClickable(true);
                        mBtnSubmit.setText("提交失败，重新提交");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }
        });
    }
}
