package com.melvenix.android.ui.agvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.model.AgoraBottomViewHolder;
import com.melvenix.android.ui.viewmodel.AgoraPresenter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;

/**
 * The voice meeting of a group ("group" extra): the members' count, the local microphone with its
 * volume ring, and the bottom bar (AgoraBottomViewHolder). Leaving the screen keeps the meeting;
 * the leave button ends this member's part in it.
 */
public class AgoraVoiceActivity extends AppCompatActivity {

    private AgoraPresenter mPresenter;
    private AgoraBottomViewHolder mBottom;
    private TextView mStatus;

    public static void start(Context context, Group group) {
        Intent intent = new Intent(context, AgoraVoiceActivity.class);
        intent.putExtra("group", group);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agora_voice);
        Group group = (Group) getIntent().getSerializableExtra("group");
        if (group == null || group.groupId == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.media_agora_title)).setText(group.groupName);
        mStatus = (TextView) findViewById(R.id.media_agora_status);
        mPresenter = AgoraPresenter.obtain(this, group);
        mBottom = new AgoraBottomViewHolder(this, mPresenter);
        mBottom.bindInitView();
        mBottom.onInitView(mPresenter.isOrganizer());
        mBottom.setupViewEvent();
        findViewById(R.id.media_agora_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.leave();
            }
        });
        if (mPresenter.isJoinChannel()) {
            mPresenter.refreshAll();
        } else {
            mStatus.setText(R.string.media_voicemeeting_joining);
            mPresenter.join();
        }
    }

    /** The group of the meeting (the running meeting's, which keeps its call state). */
    public Group getGroup() {
        return mPresenter.getGroup();
    }

    public AgoraBottomViewHolder getBottomViewHolder() {
        return mBottom;
    }

    /** Shows how many are in the meeting. */
    public void showMeetingState() {
        mStatus.setText(getString(R.string.media_voicemeeting_in, mPresenter.getUserCount()));
    }

    @Override
    public void onBackPressed() {
        if (mBottom != null && mBottom.closePopMenu()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach(this);
        }
    }
}
