package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.viewholder.KdNormalFileViewHolder;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.List;

/**
 * 一个文件夹的内容，可再进入子文件夹；选中的文件作为结果（"fileList"）交回，见KdNormalFileViewHolder。
 * 关闭交回RESULT_CANCELED，返回键退到根目录后交回1（只更新选择的数量），发送交回RESULT_OK。
 */
public class KdNormalFileListActivity extends SwipeBackActivity2 {

    private KdNormalFileViewHolder mView;

    public static void startForResult(Activity activity, int requestCode, String folderName, String folderId,
                                      int requestType, List<KdFileInfo> selectList, int selectSize) {
        Intent intent = new Intent(activity, KdNormalFileListActivity.class);
        intent.putExtra("folderName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("requestType", requestType);
        intent.putExtra("fileList", (Serializable) selectList);
        intent.putExtra("selectSize", selectSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kdfile_main);
        mView = new KdNormalFileViewHolder(this);
        mView.onCreateView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getIntent().getStringExtra("folderName"));
        mTitleBar.setLeftBtnIcon(com.melvenix.lib.R.drawable.selector_nav_btn_close);
        mTitleBar.setRightBtnText(R.string.file_send);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.shareAllSelectFile(RESULT_CANCELED);
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.shareAllSelectFile(RESULT_OK);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!mView.handleBackPress()) {
            mView.shareAllSelectFile(RESULT_FIRST_USER);
        }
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
