package com.lanretia.appstore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.appstore.EMMAppStoreUtil;
import com.lanretia.appstore.callback.AppStoreBaseCallback;
import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.utils.AppStoreContants;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.sdk.R;

/**
 * An app of the store (extra "app_key"): its name, version, category and notes, and the form to
 * rate it.
 */
public class EMMAppDetailInfoActivity extends Activity {

    private App mApp;
    private RadioGroup mScoreGroup;
    private EditText mEvaluationEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_app_detail);
        mApp = (App) getIntent().getSerializableExtra(AppStoreContants.APP_KEY);
        ((TextView) findViewById(R.id.title_content)).setText(mApp.getAppname());
        ((TextView) findViewById(R.id.emm_app_detail_name_tv)).setText(mApp.getAppname());
        ((TextView) findViewById(R.id.emm_app_detail_version_tv)).setText(mApp.getVersion());
        ((TextView) findViewById(R.id.emm_app_detail_class_tv)).setText(mApp.getClassname());
        ((TextView) findViewById(R.id.emm_app_detail_remark_tv)).setText(mApp.getRemark());
        mScoreGroup = (RadioGroup) findViewById(R.id.emm_app_detail_score_rg);
        mEvaluationEt = (EditText) findViewById(R.id.emm_app_detail_evaluation_et);
        findViewById(R.id.title_action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.emm_app_detail_rate_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });
    }

    /** Sends the score (1 good, 0 bad) and text the user gave; the server answers whether it took them. */
    private void rate() {
        int checked = mScoreGroup.getCheckedRadioButtonId();
        String score = checked == R.id.emm_app_detail_good_rb ? "1" : checked == R.id.emm_app_detail_bad_rb ? "0" : "";
        EMMAppStoreUtil.uploadEvaluation(this, new AppStoreBaseCallback<EMMBaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String message) {
                Toast.makeText(EMMAppDetailInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(EMMAppDetailInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(EMMBaseResponse response) {
                mEvaluationEt.setText("");
                Toast.makeText(EMMAppDetailInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }, mApp.getUidappid(), mApp.getAppcode(), score, mEvaluationEt.getText().toString(), "0");
    }
}
