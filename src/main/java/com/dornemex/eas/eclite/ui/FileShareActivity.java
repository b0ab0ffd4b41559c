package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.KdFileListAdatper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One list of "my files" ("titleName": my uploads, my downloads or my favourites) from the document
 * service. With "isShowCheckList" the files can be ticked, and the title bar's button hands the
 * ticked ones back ("fileList"); else a tap previews the file.
 */
public class FileShareActivity extends SwipeBackActivity {

    private final List<KdDirOrFile> files = new ArrayList<KdDirOrFile>();
    private KdFileListAdatper adapter;
    private boolean checkable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        String title = getIntent().getStringExtra("titleName");
        checkable = getIntent().getBooleanExtra("isShowCheckList", false);
        mTitleBar.setTopTitle(title);
        adapter = new KdFileListAdatper(this, files, checkable);
        ListView list = findViewById(R.id.chat_msg_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkable) {
                    String p = String.valueOf(position);
                    if (!adapter.getCheckList().remove(p)) {
                        adapter.getCheckList().add(p);
                    }
                    adapter.notifyDataSetChanged();
                } else if (files.get(position).fileInfo != null) {
                    startActivity(new Intent(FileShareActivity.this, FilePreviewActivity.class)
                            .putExtra("previewfile", files.get(position).fileInfo));
                }
            }
        });
        if (getIntent().getBooleanExtra("isShowSendBtn", false)) {
            mTitleBar.setRightBtnText(R.string.send);
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<KdDirOrFile> chosen = new ArrayList<KdDirOrFile>();
                    for (String p : adapter.getCheckList()) {
                        chosen.add(files.get(Integer.parseInt(p)));
                    }
                    setResult(RESULT_OK, new Intent().putExtra("fileList", (Serializable) chosen));
                    finish();
                }
            });
        } else {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        load(title);
    }

    private void load(final String title) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            MyFileResponse resp;

            @Override
            public void run(Object data) throws AbsException {
                try {
                    MyFileRequest request;
                    if (getString(R.string.my_upload).equals(title)) {
                        request = new MyFileRequest(MelvenixConfiguration.ip, "/docrest/doc/user/myDocs");
                        request.setDocBoxId("0");
                    } else {
                        request = new MyFileRequest(MelvenixConfiguration.ip, "/docrest/doc/user/showmydoc");
                        request.setType(getString(R.string.my_favorites).equals(title) ? "stow" : "download");
                    }
                    request.setPageIndex(0);
                    request.setPageSize(50);
                    request.setDesc(true);
                    request.setNetworkId(UserPrefs.getNetworkId());
                    resp = ActivityIntentTools.operationFile(FileShareActivity.this, request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(Object data) {
                if (resp != null && resp.isOk()) {
                    files.clear();
                    files.addAll(resp.dirOrFiles);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }
}
