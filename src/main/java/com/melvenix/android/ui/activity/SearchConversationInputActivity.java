/*
 * Searches the stored messages of one conversation for a typed keyword and returns the id of the
 * message the user picks. actionSearch starts the screen for a result with the group, public
 * account, user and chat-name extras, which initData reads in onCreate. Each new keyword starts
 * two background tasks: a concurrent one that queries matching messages into the list field and
 * then waits for isGetAllMsgTaskFinished, and a serial one that loads the group's messages into
 * ChatActivity.mAllMsgCache when it is empty and then sets that flag. The concurrent task's
 * success callback shows the matches or a nothing-found text. Tapping a result finishes with
 * RESULT_OK and extra_messageid, while a touch on the list before any search has succeeded closes
 * the screen without a result.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.XTMessageAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 会话内消息搜索输入界面
public class SearchConversationInputActivity extends MelveNixFragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private TextView mSearchBtn;
    private EditText mKeyEt;
    private String groupId;
    private String publicId;
    private String userId;
    private XTMessageAdapter messageAdapter;
    /**
     * Maps an image URL to the view holder showing it; soft references let the holders be garbage
     * collected.
     */
    private Map<String, SoftReference<XTMessageAdapter.XTViewHolder>> imgViewMapping = new HashMap<String, SoftReference<XTMessageAdapter.XTViewHolder>>();
    /**
     * Written by the search task's run and read by its success callback and setGetMoreFooterState.
     */
    List<RecMessageItem> list = null;
    /**
     * mOldKey holds the last key that started a search, so submitting the same text again does not
     * start new tasks.
     */
    private String mKeyWord, mOldKey;
    /**
     * Stays -1 until the first search and holds only the most recent concurrent task's id.
     */
    private int taskId = -1;
    private View mLayout;
    /**
     * False until the first successful search; it gates the one-time background change and the
     * touch-to-close behaviour of the list.
     */
    private boolean mHasSettedBg = false;
    //输入框是否有内容，决定搜索按钮显示"搜索"还是"取消"
    private boolean mHasKeyText = false;
    /**
     * Volatile so that the polling loop in the search task sees the write made by the load task's
     * callbacks; it is never reset, so after the first load finishes, later searches do not wait.
     */
    private volatile boolean isGetAllMsgTaskFinished = false;
    /**
     * 会话名称
     */
    private String chatterName;
    /**
     * 显示会话名称及搜索结果提示的TextView
     */
    TextView mSearchContentTv;

    /**
     * The caller receives extra_messageid in its onActivityResult for requestCode when the user
     * picks a message.
     */
    public static void actionSearch(int requestCode, Activity activity, String groupid,
            String publicid, String userid, String chatname) {
        Intent intent = new Intent(activity, SearchConversationInputActivity.class);
        // 给bundle设置所需要的数据
        intent.putExtra("groupId", groupid);
        intent.putExtra("publicId", publicid);
        intent.putExtra("userId", userid);
        intent.putExtra("chatter", chatname);
        activity.startActivityForResult(intent, requestCode);
        // 开始切换动画
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.chat_search_input_layout);
        mLayout = findViewById(com.melvenix.client.R.id.chat_lay);
        // The screen draws its own search bar, so the action bar is hidden.
        getSupportActionBar().hide();

        mKeyEt = (EditText) findViewById(com.melvenix.client.R.id.txtSearchedit);
        mSearchBtn = (TextView) findViewById(com.melvenix.client.R.id.searchBtn);
        // Starts as Cancel because the key field is empty; afterTextChanged switches the label as
        // text comes and goes.
        mSearchBtn.setText(this.getResources().getString(com.lanretia.sdk.R.string.cancel));
        mSearchBtn.setTextColor(this.getResources().getColor(com.melvenix.client.R.color.selector_search_btn_color));
        initData(getIntent());
        mListView = (ListView) findViewById(com.melvenix.client.R.id.listview);
        mLoadingFooter = new LoadingFooter(this);
        // Passing false makes the footer not selectable, so taps on it do not reach the list.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        messageAdapter = new XTMessageAdapter(this, publicId, groupId, userId,
                new XTMessageAdapter.OnContentClickListener() {
                    @Override
                    public void onContentClick(RecMessageItem item) {
                        // Picking a result sends the message id back to the caller and closes this
                        // screen.
                        final String msgid = item.msgId;
                        Intent intent = new Intent();
                        intent.putExtra("extra_messageid", msgid);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        mListView.setAdapter(messageAdapter);
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before any search has succeeded, lifting or cancelling a touch closes the
                // screen; returning false leaves scrolling and item clicks to the list.
                if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                        && !mHasSettedBg) {
                    finish();
                }

                ActivityUtils.hideInputManager(SearchConversationInputActivity.this);
                return false;
            }
        });
        mSearchContentTv = (TextView) findViewById(com.melvenix.client.R.id.search_content);
        if (null != chatterName) {
            mSearchContentTv.setText(chatterName);
        }

        mKeyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, so the keyboard's actions are consumed here, but
                // only IME_ACTION_SEARCH starts a search.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        search();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        mKeyEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" gives length 1, so the button reads Search and a tap
                // searches; clearing the field turns it back to Cancel, which closes the screen.
                int length = s.length();
                if (length <= 0) {
                    mHasKeyText = false;
                    mSearchBtn.setText(SearchConversationInputActivity.this.getResources()
                            .getString(com.lanretia.sdk.R.string.cancel));
                } else {
                    mHasKeyText = true;
                    mSearchBtn.setText(SearchConversationInputActivity.this.getResources()
                            .getString(com.melvenix.client.R.string.search));
                }
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHasKeyText) {
                    search();
                } else {
                    finish();
                }
            }
        });

        // 延迟显示键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 150 ms after onCreate; requestFocus then puts the cursor in the key field.
                ActivityUtils.showInputManager(SearchConversationInputActivity.this, mKeyEt);
                mKeyEt.requestFocus();
            }
        }, 150);

        initStatusBar(true);
    }

    private void search() {

        String content = mKeyEt.getText().toString();
        // Text that StringUtils.hasText rejects only shows a toast and starts no task.
        if (!StringUtils.hasText(content)) {
            ToastUtils.show_net_prompt(SearchConversationInputActivity.this,
                    getResources().getString(com.melvenix.client.R.string.input_nothing));
        } else {
            mKeyWord = content;
            // Example: searching "abc" twice in a row runs the tasks once; the second submit only
            // clears the field and hides the keyboard.
            if (mOldKey == null || !mOldKey.equals(content)) {
                mOldKey = content;
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                // Overwrites the previous id, so onDestroy can cancel only the newest search task.
                taskId = TaskManager.runInConcurrentTaskManager(null,
                        new TaskManager.TaskRunnable<Object>() {
                            @Override
                            public void success(Object data) {
                                if (!mHasSettedBg) {
                                    mLayout.setBackgroundResource(com.melvenix.client.R.color.common_all_bg);
                                    mHasSettedBg = true;
                                }
                                setGetMoreFooterState();
                                if (mSearchContentTv.getVisibility() != View.VISIBLE) {
                                    mSearchContentTv.setVisibility(View.VISIBLE);
                                }
                                if (messageAdapter != null) {
                                    if (null != list && !list.isEmpty()) {
                                        messageAdapter.changeDataList(list);
                                        mListView.setSelection(0);
                                        // Reads the key field before it is cleared further down,
                                        // so the label quotes the text that was searched.
                                        mSearchContentTv.setText(getResources()
                                                .getString(com.melvenix.client.R.string.search)
                                                + "\uff1a\""
                                                + mKeyEt.getText().toString()
                                                + "\"");
                                        ActivityUtils.hideInputManager(SearchConversationInputActivity.this);
                                    } else {
                                        messageAdapter.clearAllData();
                                        mSearchContentTv
                                                .setText(getResources().getString(
                                                        com.melvenix.client.R.string.search_nothing)
                                                        + "\n"
                                                        + getResources()
                                                                .getString(
                                                                        com.melvenix.client.R.string.try_another_keyword));
                                    }
                                    // Clearing the field fires afterTextChanged, which sets
                                    // mHasKeyText to false and turns the button back to Cancel.
                                    mKeyEt.setText("");
                                }
                            }

                            @Override
                            public void run(Object data)
                                    throws com.melvenix.android.network.exception.AbsException {
                                // Reads the field again instead of using content, so it searches
                                // whatever text the field holds when the task runs.
                                String key = mKeyEt.getText().toString();
                                list = Cache.queryMsgByContentKey(key, groupId);
                                // Polls every 300 ms with no time limit until the load below
                                // succeeds or fails. An interrupt ends the wait, so cancelling
                                // the task stops it.
                                while(!isGetAllMsgTaskFinished) { // 等待获取当前聊天所有消息的任务完成
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        // Catching the exception clears the interrupt flag, so it
                                        // is set again before the wait ends early.
                                        Thread.currentThread().interrupt();
                                        return;
                                    }
                                }
                                    
                            }

                            // A failure leaves the list, the views and the Loading footer as they
                            // were.
                            @Override
                            public void fail(
                                    Object data,
                                    final com.melvenix.android.network.exception.AbsException exception) {
                            }
                        });
                
                // Queued on the serial manager each time a new key is searched; its outcome only
                // sets the flag that the search task waits on.
                TaskManager.runInSerialTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                        // Set also when the screen is closing, so a search still waiting (one
                        // the last search replaced, which onDestroy does not cancel) ends.
                        isGetAllMsgTaskFinished = true;
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        // 缓存为空时重新加载当前会话的全部消息
                        if (ChatActivity.mAllMsgCache == null || ChatActivity.mAllMsgCache.isEmpty()) {
                            // mAllMsgCache is static on ChatActivity, so a load here is shared
                            // with that screen and skipped whenever it already holds messages.
                            ChatActivity.mAllMsgCache = Cache.queryAllMsg(groupId);
                        }
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                        // Failure also sets the flag, so a search waiting in its polling loop
                        // still ends.
                        isGetAllMsgTaskFinished = true;
                    }
                });
            } else {
                // Same key as last time: nothing is queried and the shown results stay.
                mKeyEt.setText("");
                ActivityUtils.hideInputManager(SearchConversationInputActivity.this);
            }
        }
    }

    private void initData(Intent intent) {
        Bundle data = intent.getExtras();
        // Without extras all four fields stay null, and the adapter and queries then get a null
        // groupId.
        if (data != null) {
            groupId = data.getString("groupId");
            EcLite.setCurrentGroupId(groupId);
            publicId = data.getString("publicId");
            userId = data.getString("userId");
            chatterName = data.getString("chatter");
        }
    }

    public void putViewHolderIntoMapper(XTMessageAdapter.XTViewHolder viewHolder, String url) {
        imgViewMapping.put(url, new SoftReference<XTMessageAdapter.XTViewHolder>(viewHolder));
    }

    /**
     * Returns a holder only if its soft reference is still live and its contentImage tag's text
     * equals url; a holder tagged for a different URL yields null.
     */
    public XTMessageAdapter.XTViewHolder getHolderFromMapper(String url) {
        SoftReference<XTMessageAdapter.XTViewHolder> reference = imgViewMapping.get(url);
        XTMessageAdapter.XTViewHolder holder = reference != null ? reference.get() : null;
        Object tag = holder != null ? holder.contentImage.getTag() : null;
        if (holder == null || tag == null || !url.equals(tag.toString())) {
            holder = null;
        }
        return holder;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void onDestroy() {
        // Only the newest concurrent search task is cancelled, with interruption; the serial load
        // task is not.
        if (taskId != -1) {
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Idle when the search found messages, TheEnd when it found none.
     */
    private void setGetMoreFooterState() {
        if (null != list && !list.isEmpty()) {
            // 结果不为空
            hideLoadingFooter();
        } else {
            endLoadingFooter();
        }
    }

    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    private void hideLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * The last non-blank text submitted for search, or null before any.
     */
    public String getKeyWord() {
        return mKeyWord;
    }
}
