package com.zenleMex.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenleMex.checkin.viewholder.KdFileMainViewHolder;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.client.R;

/**
 * 选择文件：我的文件（含我上传、下载、收藏的）、共享文件和应用空间，选中的文件作为结果（"fileList"）
 * 交回，见KdFileMainViewHolder
 */
public class KdFileMainActivity extends SwipeBackActivity2 {

    private KdFileMainViewHolder mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kdfile_main);
        mView = new KdFileMainViewHolder(this);
        mView.onCreateView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.myfile_title);
        mTitleBar.setLeftBtnIcon(com.melvenix.lib.R.drawable.selector_nav_btn_close);
        mTitleBar.setRightBtnText(R.string.file_send);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView.onDestoryView();
    }
}
