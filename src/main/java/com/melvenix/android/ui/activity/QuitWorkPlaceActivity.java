package com.melvenix.android.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.client.R;

/**
 * Leaving a workplace that is not a company network (opened from the settings): after the
 * confirm, the API takes the user out of the network, and the user is logged out as the settings'
 * logout does.
 */
public class QuitWorkPlaceActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_fragment);
        DialogFactory.showAlert(this, getString(R.string.metab2_quit_workplace_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quit();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.metab2_quit_workplace);
    }

    private void quit() {
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(new HttpClientKDCommonPostPacket("/network/quit.json"),
                this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                        ECUtils.clreanData(QuitWorkPlaceActivity.this);
                        RegisterFlowUtil.getInstance().userLogout(QuitWorkPlaceActivity.this);
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        AndroidUtils.toastShort(getString(R.string.occuer_error));
                        finish();
                    }
                });
    }
}
