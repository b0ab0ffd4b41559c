/*
 * Shows a public account's past messages as a read-only chat list, loaded page by page from the
 * server. onCreate reads the account id, name and optional group id from the intent, builds the
 * list and requests the first page. Scrolling to the end fetches older pages, keyed by the send
 * time of the last cached message, with an AtomicBoolean keeping only one request in flight.
 * Fetched messages go both to the adapter and to the static mAllMsgCache, which paging reads and
 * onDestroy clears. gotoNewsWebViewActivity opens menu links, first fetching an open token and
 * appending it to the URL when the menu has no app id.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.WaterMarkListView;
import com.melvenix.android.util.KLog;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenRequest;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountHistoryRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountHistoryResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PublicAccountHistoryActivity extends SwipeBackActivity {
	private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
	private WaterMarkListView listView;
	private XTMessageAdapter msgAdapter;
	private String pubaccId;
	private String pubaccName;
	private String groupId = "";
	private boolean flag = false;

	/**
	 * Set when a scroll-triggered page request starts and cleared in the response callback, so a
	 * second scroll stop cannot start a duplicate request.
	 */
	private AtomicBoolean atomicBoolean = new AtomicBoolean(false);

	final Handler handler = new Handler();
	
	/**
	 * Static and created in initTitleBar; it must be non-null before getPublicAccountHistory or
	 * the scroll listener run, since both read its size.
	 */
	public static List<RecMessageItem> mAllMsgCache = null;

	private View mNoNetworkToastView;

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch compares the action against a fixed string; only the network actions
			// change views, and they do nothing before mNoNetworkToastView is set.
			if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
				intent.getExtras().getString("groupId");
			} else if (intent.getAction().equals("light_app_share_chat")) {
				if (!isFinishing()) {
					finish();
				}
			} else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
				if (mNoNetworkToastView != null) {
					if (NetworkStateReceiver.isNetworkAvailable()) {
						mNoNetworkToastView.setVisibility(View.GONE);
					} else {
						mNoNetworkToastView.setVisibility(View.VISIBLE);
					}
				}
			} else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
				KLog.i("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
				if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {
					mNoNetworkToastView.setVisibility(View.GONE);
				}
			}
		}
	};
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// A new list replaces any earlier one, so paging starts from the newest messages each time
		// the title bar is set up.
		mAllMsgCache = new ArrayList<RecMessageItem>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.melvenix.client.R.layout.fag_xtchat_new);
		// The layout's own title bar is hidden and the title is shown through mTitleBar instead.
		findViewById(com.melvenix.client.R.id.titlebar).setVisibility(View.GONE);

		pubaccId = getIntent().getStringExtra("pubaccId");
		pubaccName = getIntent().getStringExtra("pubaccName");
		
		if(pubaccName == null || pubaccName.length() == 0){
			mTitleBar.setTopTitle(getResources().getString(com.melvenix.client.R.string.view_message));
		}else{
			mTitleBar.setTopTitle(pubaccName);
		}
		
		mTitleBar.changeStatusBarStyle(PublicAccountHistoryActivity.this, true);
		
		// Read before initView, which chooses the adapter's group argument from it.
		groupId = getIntent().getStringExtra("groupId");

		initView();
		getPublicAccountHistory();
	}

	private void initView(){
		findViewById(com.melvenix.client.R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
		findViewById(com.melvenix.client.R.id.chat_unread).setVisibility(View.GONE);
		listView = (WaterMarkListView) findViewById(R.id.listview);
		
		// A missing group id is passed to the adapter as an empty string instead of null.
		if(groupId == null || groupId.length() == 0){
			msgAdapter = new XTMessageAdapter(this, pubaccId, "", "");
		}else{
			msgAdapter = new XTMessageAdapter(this, pubaccId, groupId, "");
		}
		
		msgAdapter.setShowTime(true);
		msgAdapter.setTimeAsc(false);
		listView.setAdapter(msgAdapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A state of 0 is the idle state, so nothing loads while the list is still moving.
				// The size check needs at least 10 cached messages, one full page, so a first page
				// that came back short never asks for more.
				if(scrollState == 0 && mAllMsgCache.size() > 9){ //刚开始滑屏不请求数据,只有滚动到listview最后一条，并且滚动停止时才正确
					// Only loads when the last row is visible. The flag marks later requests, so
					// an empty response is reported as "no more" instead of "no history".
					if(listView.getLastVisiblePosition() == (listView.getCount() - 1) && !atomicBoolean.get()){
						flag = true;
						atomicBoolean.set(true);
						getPublicAccountHistory();
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is static, so it is cleared here to keep this screen's messages out of the
		// next one.
		mAllMsgCache.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取公众号的历史消息
	 */
	private void getPublicAccountHistory(){
		final PublicAccountHistoryRequest historyRequest = new PublicAccountHistoryRequest();
		historyRequest.setPubaccId(pubaccId);
		historyRequest.setCurrentUserId(Me.get().userId);
		// Matches the 10 used by the scroll check. A full page is what allows the next
		// scroll-triggered request.
		historyRequest.setPageSize(10);
		// The first request sends an empty time. Later ones send the sendTime of the last cached
		// item, so each page continues from where the previous one ended.
		if(mAllMsgCache.size() == 0){
			historyRequest.setLastUpdateTime("");
		}else{
			historyRequest.setLastUpdateTime(mAllMsgCache.get(mAllMsgCache.size() - 1).sendTime);
		}
		
		final PublicAccountHistoryResponse historyResponse = new PublicAccountHistoryResponse();
		NetInterface.doHttpRemote(this, historyRequest, historyResponse, new AsynCallback<Response>() {
			
			@Override
			public void callback(Response responseEntity) {
				// On failure nothing is appended and no toast is shown; the lock below is still
				// released.
				if(responseEntity.isOk()){
					List<RecMessageItem> recMessageItems = historyResponse.getMessageItemList();
					if(recMessageItems.size() > 0){
						// Appended to both the adapter and the cache, so the next request's time
						// comes from the newest page's last item.
						msgAdapter.appendAll(recMessageItems, false, 0);
						msgAdapter.notifyDataSetChanged();
						mAllMsgCache.addAll(recMessageItems);
					}else{
						if(!flag){
							Toast.makeText(PublicAccountHistoryActivity.this, getResources().getString(com.melvenix.client.R.string.no_history_msg), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(PublicAccountHistoryActivity.this, getResources().getString(com.melvenix.client.R.string.no_more_history_msg), Toast.LENGTH_LONG).show();
						}
					}
				}
				// Released on success, empty and failed responses alike, so a later scroll to the
				// bottom can retry.
				atomicBoolean.set(false);
			}
		});
	}
	
	private void scrollListviewToBottom() {
		// Waits 300 ms before selecting the last row and clearing list focus.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(msgAdapter.getCount() - 1);
				listView.clearFocus();
			}
		}, 300);
	}

	private ProgressDialog mProgressDialog;

	private void toastShow() {
		T.showShort(this, getResources().getString(com.melvenix.client.R.string.network_unavailable));
	}

	
	public void gotoNewsWebViewActivity(final XtMenu xtmenu, final String backName, final RecMessageItem recMsg, final Group group) {
		// A menu with an app id is handed to LightAppJump's ticket flow. Otherwise a pub token is
		// fetched here before opening the URL.
		if(!StringUtils.isStickBlank(xtmenu.getAppid())){
			LightAppJump.getTicketAndJumpFromPublic(PublicAccountHistoryActivity.this, xtmenu, backName, recMsg, group);
		}else{
			// The dialog is created once and reused by later calls.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(PublicAccountHistoryActivity.this);
				mProgressDialog.setMessage(AndroidUtils.s(R.string.gzit_loading_dialog_content));
			}
			mProgressDialog.show();
			final GetPubTokenRequest req = new GetPubTokenRequest();
			req.setDeviceid(shellContext.getDeviceID());
			// Falls back to the id "pubmessagelink" when the menu has no id of its own.
			String menuId = (!StringUtils.isStickBlank(xtmenu.getId())) ? xtmenu.getId() : "pubmessagelink";
			req.setMenuid(menuId);
			req.setOpentoken(HttpRemoter.openToken);
			req.setOpenid(Me.get().oId);
			// The pubaccid is set only when the group has at least one participant, and then from
			// the first participant. Otherwise the URL below carries whatever getPubaccid returns
			// unset.
			if (group != null && group.paticipant != null && group.paticipant.size() > 0) {
				req.setPubaccid(group.paticipant.get(0).id);
			}
			NetInterface.doSimpleHttpRemoter(req, new GetPubTokenResponse(), new AsynCallback<Response>() {
				@Override
				public void callback(Response responseEntity) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// On token failure the menu URL is still opened, without token parameters, and
					// the error is shown only when there is no URL.
					if (!responseEntity.isOk()) {
						if (!StringUtils.isBlank(xtmenu.getUrl())) {
							if (recMsg != null) {
							}
							LightAppJump.gotoNewsWebViewActivity(PublicAccountHistoryActivity.this, xtmenu.getUrl(), backName, xtmenu.getName(), recMsg, group);
						} else {
							ShellDialogUtils.alert(PublicAccountHistoryActivity.this, responseEntity.getError());
						}
					} else {
						GetPubTokenResponse resp = (GetPubTokenResponse) responseEntity;
						String url = xtmenu.getUrl();
						// On success with a blank URL nothing opens and no message is shown.
						if (StringUtils.isBlank(url)) {
							return;
						}
						// Picks the separator from the URL's query. A URL ending in "?" gets
						// "opentoken=..." directly, one like "page?a=1" gets "&opentoken=...", and
						// one with no "?" gets "?opentoken=...".
						if (url.contains("?")) {
							if (url.endsWith("?")) {

								url += "opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid=" + Me.get().open_eid + "&pubaccid="
										+ req.getPubaccid();
							} else {
								url += "&opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid=" + Me.get().open_eid + "&pubaccid="
										+ req.getPubaccid();
							}
						} else {
							url += "?opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid=" + Me.get().open_eid + "&pubaccid="
									+ req.getPubaccid();
						}
						LightAppJump.gotoNewsWebViewActivity(PublicAccountHistoryActivity.this, url, backName, xtmenu.getName(), recMsg, group);
					}
				}
			});
		}
	};
}
