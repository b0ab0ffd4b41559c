/*
 * About screen activity. Each resume shows the app version with a build number read from a bundled
 * JSON resource. It offers a manual update check, a new-feature wizard, and a hidden debug page
 * opened by a quick series of taps. The update check shows a progress dialog and calls
 * CheckNewVersion; each callback dismisses the dialog before showing a toast or the upgrade
 * dialog. onCreate finds the views before wiring events, and initViewsValue relies on txtVersion
 * already being found.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.Version;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.ui.activity.MelveNixAgreementActivity;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class AboutFragment extends SwipeBackActivity {
    RelativeLayout layout_check;
    RelativeLayout layout_tech;
    RelativeLayout layout_new_feature;
    Version cureVersion;
    Version version = null;
    String lastestVersion = "";
    String lastestVersionDesc = "";
    String lastestVersionNO = "";
    TextView txtVersion;
    File installFile;
    String fileUrl = "";
    AlertDialog alertDialog = null;
    ProgressDialog mProgressDialog;
    ImageView newsLevel;
    TextView melvenix_agreement_text;
    /**
     * Loaded from preferences on each resume and set true when a check reports a new version.
     */
    Boolean bNews = false;   // true：升级；false：不需要升级

    /**
     * Message codes handled by mHandler: one shows a progress dialog whose text is msg.obj, the
     * other dismisses it.
     */
    static final int OPERATION_SHOW_LOADING = 17;
    static final int OPERATION_DISM_LOADING = 18;
    /**
     * Static, so the tap countdown is shared by every instance of this screen and survives
     * recreation within the process.
     */
    private static int COUNT = 5;
    /**
     * Maximum gap in milliseconds between two taps that still counts as consecutive.
     */
    private static int CLICKDURINGTIME = 1000;
    private long clickTime = 0;
    private long tempTime = 0;

    /**
     * Created on the thread that builds the activity, so its messages run on the main thread and
     * may touch dialogs.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case OPERATION_SHOW_LOADING: {
                    String message = String.valueOf(msg.obj);
                    mProgressDialog = DialogFactory.getProgressDlg(AboutFragment.this, message);
                    mProgressDialog.show();
                    break;
                }
                case OPERATION_DISM_LOADING: {
                    // Dismissing when no dialog is showing is a no-op, and the field is cleared so
                    // a later show creates a new one.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initFindViews();
        // Events are wired after initFindViews because the listeners are attached to the fields it
        // fills.
        initViewsEvent();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just creation, so returning from another screen refreshes the
        // version text.
        initViewsValue();
        super.onResume();
    }

    public String getStringById(Context context, int id) {
        return context.getResources().getString(id).toString();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getStringById(this, R.string.about));
        mTitleBar.changeStatusBarStyle(this, true);
        this.mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initViewsValue() {
        bNews = AppPrefs.getHas_new_level();
        try {
            InputStream androidJsonStream = getResources().openRawResource(R.raw.android);
            // Reads the whole raw resource as UTF-8 text and parses it as one JSON object.
            JSONObject myJson = new JSONObject(IOUtils.toString(androidJsonStream, "UTF-8"));

            // Example: version name "5.0" and buildNo "120" show "5.0(120)"; a missing buildNo
            // gives "5.0()", because optString returns an empty string.
            txtVersion.setText(AndroidUtils.getVersionName()+ "("+myJson.optString("buildNo")+")");
        } catch (Exception e) {
            // Any failure reading or parsing the resource falls back to the bare version name.
            txtVersion.setText(AndroidUtils.getVersionName());
        }

    }

    public void initFindViews() {
        layout_check = (RelativeLayout) findViewById(R.id.layoutCheck);
        layout_tech = (RelativeLayout) findViewById(R.id.techListener);
        layout_new_feature = (RelativeLayout) findViewById(R.id.new_feature);
        txtVersion = (TextView) findViewById(R.id.version);
        newsLevel = (ImageView) findViewById(R.id.newsLevel);
    }

    public void initViewsEvent() {
        layout_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkTarget();
                TrackUtil.traceEvent(AboutFragment.this, "settings_about_checknewversion");
            }
        });

        layout_tech.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gotoFindBugs();
            }
        });

        newsLevel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        layout_new_feature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IfByUser", true);
                ActivityIntentTools.gotoActivityNotFinishWithBundle(AboutFragment.this, FunctionWizardActivity.class, bundle);
                TrackUtil.traceEvent(AboutFragment.this, "settings_newversionintroduction_open");
            }
        });
    }

    // 快速连续点击多次后进入调试页面
    private void gotoFindBugs() {

        clickTime = System.currentTimeMillis();
        // Example from rest: the first tap finds tempTime 0 and resets COUNT to 5; four more taps
        // each within a second take it 4, 3, 2, 1, so the fifth tap opens the page.
        if (clickTime - tempTime <= CLICKDURINGTIME) {
            COUNT--;
        } else {
            // A pause longer than the window restarts the count, so the taps must be consecutive.
            COUNT = 5;
        }
        tempTime = clickTime;

        if (COUNT == 1) {
            // Counter and timestamps are reset so the next sequence again needs five quick taps.
            COUNT = 5;
            clickTime = 0;
            tempTime = 0;
            ActivityIntentTools.gotoActivityNotFinish(this, FindBugsActivity.class);
        }
    }

    private void gotoMelvenixAgreementWebView() {
        Intent intent = new Intent();
        intent.setClass(this, MelveNixAgreementActivity.class);
        startActivity(intent);
    }

    private void startCheckUpdate(Version version) {
        // With no version from a check, one is rebuilt from the values saved in preferences.
        if (null == version) {
            version = new Version();
            version.commentUrl = AppPrefs.getComment_url();
            version.lastestVersionCode =  AppPrefs.getNew_version_code();
            version.lastestVersionFileUrl = AppPrefs.getNew_version_url();
            version.desc = AppPrefs.getNew_version_desc();
            version.lastestVersion = AppPrefs.getNewVersion_name();
        }
        // Off Wi-Fi the user only gets a warning; the upgrade dialog is still shown.
        if (!NetworkUtils.isWifiOpen(this)) {
            ToastUtils.showMessage(this, R.string.swtich_network_to_download, Toast.LENGTH_LONG);
        }
        CheckNewVersion.showUpgradeDialog(this, version);
    }


    private void realChekUpdate() {
        // Without a connection, only a toast is shown and no check or dialog starts.
        if (!NetworkUtils.isNetConnect(this)) {
            ToastUtils.showMessage(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getStringById(this, R.string.checking_new_edition));
            mProgressDialog.show();
            CheckNewVersion.check(this, new CheckNewVersion.CheckNewVersionListener() {
                @Override
                public void onFail() {
                    // Each callback dismisses the progress dialog only if it still exists and is
                    // showing.
                    if (null != mProgressDialog && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    ToastUtils.showMessage(AboutFragment.this, getString(R.string.conn_timeout),
                            Toast.LENGTH_SHORT);
                }

                @Override
                public void noNewVersion() {
                    if (null != mProgressDialog && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // Hides the new-version marker once the server reports the installed version
                    // is current.
                    newsLevel.setVisibility(View.GONE);
                    ToastUtils.showMessage(AboutFragment.this, getStringById(AboutFragment.this, R.string.newest_edition));
                }

                @Override
                public void hasNewVerison(final Version version, final Version myVersion) {
                    if (null != mProgressDialog && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    bNews = true;
                    newsLevel.setVisibility(View.VISIBLE);
                    // The version from the callback is non-null here, so startCheckUpdate uses it
                    // instead of the stored preferences.
                    startCheckUpdate(version);
                }
            });
        }

    }

    private void checkTarget() {
        // Only delegates to the real check.
        realChekUpdate();
    }

    private void showDialog(String message) {
        DialogFactory.showAlert(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.dismiss();
            }
        }, null);
    }
}
