package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.preview.QrCodeCameraPreviewActivity;
import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.AnimationPopUpWindow;
import com.melvenix.android.dailog.TipsMsgTodoDialog;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.event.UpdateGroupPersonsEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.EmailBindActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.adapter.AllCommonMemberHolder;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.agvoice.JoinEvent;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BlurBuilder;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.message.DelGroupRequest;
import com.dornemex.eas.eclite.message.DelGroupResponse;
import com.dornemex.eas.eclite.message.ExitGroupsResponse;
import com.dornemex.eas.eclite.message.GroupListPersonsRequest;
import com.dornemex.eas.eclite.message.GroupListPersonsResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopResponse;
import com.dornemex.eas.eclite.message.publicaccount.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.squareup.otto.Subscribe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation list fragment whose behaviour is chosen by showType: the main tab, the
 * public-account list, the multi-session list or the manager list. Data comes from a CursorLoader
 * on XTMessageDataHelper, while network updates arrive through EcLite listeners or a polling timer
 * and are written into the database.
 */
public class NewMsgFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String BUNGLE_PUBLIC_ID = "PublicId";
	public static final String BUNGLE_GROUP_NAME = "GroupName";
	public static final String BUNGLE_SHOW_TYPE = "ShowType";
	public static final String BUNGLE_CURRENT_GROUP = "CurrentGroup";
	public static final String MANAGER = "manager";
	public static final int SHOW_TYPE_MAIN = 0;
	public static final int SHOW_TYPE_PUBLIC = 1;
	public static final int SHOW_TYPE_MUTILSESSION = 2;
	public static final int SHOW_TYPE_MANAGER = 3;
	public static final int SHOW_TYPE_OUTER = 4;
	public static final int SHOW_TYPE_RECENT_CONTACT = 6;

	private static final int REQ_AGORA_VOICE = 7;
	private String mPublicId = null;
	private boolean isShowingDialog = true;

	private Group currentGroup = null;

	private ListView groupListView;
	private TitleBar mTitleBar;
	private TextView tvVoiceTip;
	private View chatTopAgoraView;

	private XTGroupCursorAdapter groupAdapter;

	private LoadingFooter mLoadingFooter;

	private View mNoNetworkToastView;
	public int showType = 0;

	private AnimationPopUpWindow mAnimationPopupWindow;
	private TimerUtils mTimerUtils;
	private int manager;

	HomeMainFragmentActivity parent;
	private Group voiceMettingNoteGroup;

	public void setManager(int type) {
		this.manager = type;
	}

	public void setPublicId(String pub) {
		mPublicId = pub;
	}

	public void setCurrentGroup(Group group) {
		currentGroup = group;
	}

	public static NewMsgFragment newInstance(int type) {
		NewMsgFragment msgFragment = new NewMsgFragment();
		msgFragment.showType = type;
		return msgFragment;
	}

	@Override
	public void onShowInParentActivity(Activity act) {
		super.onShowInParentActivity(act);
		TrackUtil.traceCountlyEvent("msg_tab_count");
		TrackUtil.traceEvent(act, "bottombar_msg");
		parent = (HomeMainFragmentActivity) act;
	}

	@Override
	public void onShowRepeat(Activity act) {
		super.onShowRepeat(act);
		// Pressing the tab again resets the unread-jump cursor, so the next double click searches
		// from the top.
		pos = 0;
		ListViewUtils.scrollListViewToPos(groupListView, pos);
	}

	@Override
	public void onShowDoubleClick(Activity act) {
		super.onShowDoubleClick(act);
		// The search reads the adapter off the UI thread. The scroll is done afterwards in
		// success, which runs back on the caller's side.
		TaskManager.runInConcurrentTaskManager(pos, new TaskManager.TaskRunnable<Integer>() {

			@Override
			public void success(Integer entity) {
				ListViewUtils.scrollListViewToPos(groupListView, pos);

			}

			@Override
			public void run(Integer entity) throws AbsException {
				pos = getNextScrollPosition(pos);

			}

			@Override
			public void fail(Integer entity, AbsException exception) {

			}
		});

	}

	@Override
	public boolean onBackPressed() {
		boolean beHandled = false;
		if (mAnimationPopupWindow != null && mAnimationPopupWindow.isShowing()) {
			mAnimationPopupWindow.close();
			beHandled = true;
		}
		return beHandled;

	}

	/**
	 * Returns the list row index of the next group after pos that has unread messages. It returns
	 * 0 when none is left, so repeated double clicks wrap back to the top.
	 */
	private int getNextScrollPosition(int pos) {
		// i counts list rows, headers included, but the bound is the adapter count, so with
		// headers the last few groups are never reached.
		for (int i = pos + 1; i < groupAdapter.getCount(); i++) {
			// Rows are shifted by the header count to get the adapter index. With no headers, row
			// 3 is item 3.
			Group group = (Group) groupAdapter.getItem(i - groupListView.getHeaderViewsCount());
			if (group.unreadCount > 0) {
				return i;
			}

		}
		return 0;
	}


	/**
	 * Shows the to-do tip at most once per visible period. It applies only to the main list, only
	 * when visible and only when there are rows.
	 */
	private void checkIfShowMsgTodoTips(final int dateCount) {
		if (showType != 0 || isOnHidden || dateCount <= 0 || isHasShow)
			return;

		TaskManager.runInSerialTaskManager(null, new TaskManager.TaskRunnable<Object>() {

			@Override
			public void success(Object entity) {
				if (isOnHidden || isHasShow) {
					return;
				}
				isHasShow = true;
			}

			@Override
			public void run(Object entity) throws AbsException {
				// Waits so the list can settle before the top row is read.
				SystemClock.sleep(1000);
				// Only the top row is checked. The tip is wanted only when that group has the
				// participant with id "XT-10001".
				Group topestGroup = (Group) groupAdapter.getItem(0);
				if (topestGroup == null) {
					isNeedShowMsgTodoTips = false;
					return;
				}

				if (topestGroup.paticipant == null || topestGroup.paticipant.isEmpty()) {
					// Participants are loaded lazily from the database when the cached group
					// carries none.
					topestGroup.paticipant = XTMessageDataHelper.loadPaticipant(topestGroup.groupId);
				}

				if (topestGroup.paticipant != null) {
					for (PersonDetail p : topestGroup.paticipant) {
						if (p != null && "XT-10001".equals(p.id)) {
							isNeedShowMsgTodoTips = AppPrefs.getIsShowMsgTodoTips();
							return;
						}
					}
				}
				isNeedShowMsgTodoTips = false;

			}

			@Override
			public void fail(Object entity, AbsException exception) {

			}
		});
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment dismisses the tip and re-arms it, both in memory and in the saved
		// preference, so it shows again next time.
		if (hidden && mTipsMsgTodoDialog != null && mTipsMsgTodoDialog.isShowing()) {
			mTipsMsgTodoDialog.dismiss();
			isHasShow = false;
			AppPrefs.setIsShowMsgTodoTips(true);
		}
		mTitleBar.setSystemStatusBgMain(getActivity(), false);
	}

	/**
	 * Shows the top banner that asks for a portrait and/or a name, on the main list only. Once
	 * both are set, the preference is cleared and the banner never shows again.
	 */
	public void checkIfShowTopSetAvatar() {
		if (showType != SHOW_TYPE_MAIN) {
			topAdView.setVisibility(View.GONE);
			return;
		}
		if (!UserPrefs.getIfNeedShowTopSetAvatar()) {
			topAdView.setVisibility(View.GONE);
			return;
		}
		User user = UserPrefs.getUser();
		String portraitUrl = user.profileImageUrl;
		String name = Me.get().name;
		// a name that is only a phone number or an e-mail does not count as set
		boolean hasName = !VerifyTools.isEmpty(name) && !VerifyTools.isPhoneNumber(name) && !VerifyTools.isEmail(name);
		// A portrait URL containing "id=null" is taken as no portrait.
		if (!VerifyTools.isEmpty(portraitUrl) && !portraitUrl.contains("id=null")) {
			ivTopAdAvatar.setVisibility(View.GONE);
			if (hasName) {
				topAdView.setVisibility(View.GONE);
				UserPrefs.setIfNeedShowTopSetAvatar(false);
			} else {
				tvTopAdTitle.setText(R.string.top_ad_text_no_name);
				topAdView.setVisibility(View.VISIBLE);
				// The tag chooses the click action in onCreateView. Any tag other than the bind
				// ones opens the personal settings.
				topAdView.setTag("setName");
			}
		} else {
			ivTopAdAvatar.setVisibility(View.VISIBLE);
			if (hasName) {
				tvTopAdTitle.setText(R.string.top_ad_text_no_avatar);
				topAdView.setTag("setAvatar");
			} else {
				tvTopAdTitle.setText(R.string.top_ad_text_no_avatar_name);
				topAdView.setTag("setAvatarAndName");
			}
			topAdView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fag_xtmessage, container, false);
		initTitleBar(contentView);
		chatTopAgoraView = contentView.findViewById(R.id.chat_top_agora);
		chatTopAgoraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(Agora.getInstance().getGroupId())) {
					Group group = Cache.loadGroup(Agora.getInstance().getGroupId());
					gotoVoiceMeeting(group);
				}

			}
		});
		tvVoiceTip = (TextView) contentView.findViewById(R.id.tv_voice_tip);
		topAdView = contentView.findViewById(R.id.fag_ad_top);
		ivTopAdAvatar = (ImageView) contentView.findViewById(R.id.ad_top_avatar);
		tvTopAdTitle = (TextView) contentView.findViewById(R.id.ad_top_title);
		topAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("bindPhone".equals(v.getTag())) {
					Intent intent = new Intent(mActivity, MobileBindInputActivity.class);
					intent.putExtra("MobileBindFromWhere", 0);
					startActivityForResult(intent, 108);
					topAdView.setVisibility(View.GONE);

				} else if ("bindEmail".equals(v.getTag())) {
					Intent intent = new Intent(mActivity, EmailBindActivity.class);
					intent.putExtra("EmailBindFromWhere", 101);
					startActivityForResult(intent, 402);
					topAdView.setVisibility(View.GONE);
				} else {
					topAdView.setVisibility(View.GONE);
					UserPrefs.setIfNeedShowTopSetAvatar(false);
					ActivityIntentTools.gotoSettingFragmentActivity(mActivity, "settings_personal_tips");
				}
			}
		});

		// The receiver registered here is unregistered in onDetach, not in onDestroyView, so each
		// new view creation registers it again.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.dornemex.xt.tab_group_list_ref");
		filter.addAction("com.dornemex.xt.net_state");
		filter.addAction("com.dornemex.network.connect.success");
		mActivity.registerReceiver(myBroadcastReceiver, filter);
		groupAdapter = new XTGroupCursorAdapter(mActivity);
		groupListView = (ListView) contentView.findViewById(R.id.list_group);
		nodataView = contentView.findViewById(R.id.nodate_view);
		mutilNodataView = contentView.findViewById(R.id.nodate_mutilsession_view);
		nodataView.setVisibility(View.GONE);
		mutilNodataView.setVisibility(View.GONE);
		if (UserPrefs.getSelectLanguageCode().equals("en")) {
			android.widget.ImageView iv_img = (android.widget.ImageView) contentView.findViewById(R.id.iv_img_guide1);
			iv_img.setImageResource(R.drawable.contacts_img_guide1_en);

			android.widget.ImageView iv_iconguide2 = (android.widget.ImageView) contentView.findViewById(R.id.iv_img_guide2);
			iv_iconguide2.setImageResource(R.drawable.contacts_img_guide2_en);
			contentView.findViewById(R.id.iv_img_guide2).setVisibility(View.GONE);
		}
		mLoadingFooter = new LoadingFooter(mActivity);

		groupListView.setAdapter(groupAdapter);
		if (showType == SHOW_TYPE_MAIN || SHOW_TYPE_PUBLIC == showType)
			groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
					// Long press is ignored while the list is being rebuilt, since the cursor
					// behind the adapter may be changing.
					if (messageFetcher.isListUpdating()) {
						return false;
					}
					// A press on a footer row falls past the adapter's end and is ignored.
					if (position - groupListView.getHeaderViewsCount() >= groupAdapter.getCount()) {
						return false;
					}
					final Group group = (Group) groupAdapter.getItem(position - groupListView.getHeaderViewsCount());
					if (group == null) {
						return true;
					}
					// On the main list, groups with stickFlag 10 get no context menu.
					if (((Group) groupAdapter.getItem(position - groupListView.getHeaderViewsCount())).stickFlag == 10 && showType == SHOW_TYPE_MAIN)
						return true;

					final String[] ITEMS =
							new String[]{
									group.isTop() ? getString(R.string.quxiaozhiding) : getString(R.string.zhidinghuihua),
									getString(R.string.shanchuhuihua),
									getString(R.string.biaojiyidu)};

					// The menu is built from localized strings, and the click handler below tells
					// entries apart by comparing against those same strings, so the two must stay
					// in step.
					String[] menu = ITEMS;
					if (group.unreadCount == 0) {
						menu = new String[]{
								group.isTop() ? getString(R.string.quxiaozhiding) : getString(R.string.zhidinghuihua),
								getString(R.string.shanchuhuihua)};
					}
					// An invent group only offers "mark read", and no menu at all when nothing is
					// unread.
					if (group.isInventGroup()) {
						if (group.unreadCount == 0)
							return true;
						menu = new String[]{getString(R.string.biaojiyidu)};
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					final String[] finalMenu = menu;
					builder.setTitle(group.getGroupName()).setItems(menu, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String m = finalMenu[which];

							if (m.equals(getString(R.string.quxiaozhiding))
									|| m.equals(getString(R.string.zhidinghuihua))) {
								// The status sent is the toggled state, worked out before setTop()
								// flips the local copy. A group that is top sends 0.
								int status = group.isTop() ? 0 : 1;
								TrackUtil.traceEvent(mActivity,
										group.isTop() ? "session_top_cancel"
												: "session_top_set");
								ToggleGroupTopRequest req = new ToggleGroupTopRequest();
								req.setGroupId(group.groupId);
								req.setStatus(status);

								// The local state and database are changed before the request, and
								// its result is ignored, so a server failure leaves the two out of
								// step.
								group.setTop();
								mDataHelper.update(group);

								NetInterface.doSimpleHttpRemoter(req, new ToggleGroupTopResponse(), new AsynCallback<Response>() {

									@Override
									public void callback(Response responseResult) {

									}
								});

							} else if (m.equals(getString(R.string.shanchuhuihua))) {
								TrackUtil.traceEvent(mActivity, "session_del");

								if (group != null) {
									// The row is removed locally before the server call. The first
									// participant's last-use time is bumped so the recent-contacts
									// list reorders.
									mDataHelper.delelteItem(group);

									if (group.paticipant != null && group.paticipant.size() > 0) {
										String participant = group.paticipant.get(0).id;
										PersonCacheItem.updateLastUseTimeById(participant);
									}
									sendBroastcastToRefreshColleague();

									DelGroupRequest request = new DelGroupRequest();
									request.setGroupId(group.groupId);
									NetInterface.doSimpleHttpRemoter(request, new DelGroupResponse(), new AsynCallback<Response>() {

										@Override
										public void callback(Response responseResult) {

										}
									});
								}
							} else if (m.equals(getString(R.string.biaojiyidu))) {
								TrackUtil.traceEvent(mActivity, "session_mark_read");

								if (group.unreadCount == 0)
									return;
								GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
								request.setGroupId(group.groupId);

								// Unread is cleared locally and in the message cache first. The
								// server request runs on its own with its result ignored.
								group.unreadCount = 0;
								mDataHelper.update(group);
								MsgCacheItem.markAllAsRead(group.groupId);
								NetInterface.doSimpleHttpRemoter(request, new GroupMarkAllAsReadResponse(), new AsynCallback<Response>() {

									@Override
									public void callback(Response responseResult) {

									}
								});

							}
						}
					});
					builder.create().show();
					return true;
				}
			});
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (messageFetcher.isListUpdating()) {
					return;
				}
				Group g = (Group) groupAdapter.getItem(position - groupListView.getHeaderViewsCount());
				if (g != null) {
					// Opening an invent group clears its unread count and opens the public list
					// instead of a chat.
					if (g.isInventGroup()) {
						g.unreadCount = 0;
						mDataHelper.update(g);
						ActivityIntentTools.gotoNewMsgFragmentAct(mActivity, SHOW_TYPE_PUBLIC);
					} else {
						if (g.isPublicAccount() && SHOW_TYPE_MANAGER != showType) {
							ActivityIntentTools.checkForGotoPublicAccountChatAct(mActivity, g, mDataHelper, mPublicId);

						} else {
							if (manager == 1) {
								g.manager = manager;
								// With manager set to 1, currentGroup must have been set
								// beforehand, or this line throws.
								g.publicAccName = currentGroup.groupName;
								ActivityIntentTools.checkForGotoPublicAccountAdminChatAct(mActivity, g, mDataHelper, mPublicId, currentGroup);
							} else {
								ActivityIntentTools.gotoChatActivity(mActivity, g, mDataHelper, mPublicId);
							}

						}
						trackUmeng(mActivity, g);
					}

				}
			}
		});

		mNoNetworkToastView = contentView.findViewById(R.id.quick_network_failed);
		mNoNetworkToastView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
		return contentView;
	}

	private void initTitleBar(View contentView) {
		mTitleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
		if (showType != SHOW_TYPE_MAIN) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_message);
			mTitleBar.setPopUpBtnStatus(View.VISIBLE);
			mTitleBar.getAppStoreBtn().setVisibility(View.GONE);
			mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_plus);

			mTitleBar.setTopPopClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// flag is forced true just before it is tested, so the guard below never
					// returns.
					flag = true;

					if (!flag)
						return;
					initPopUpView(mActivity);
					mAnimationPopupWindow.show(mTitleBar);
					flag = false;
					TrackUtil.traceEvent(mActivity, "shortcut_open");
				}
			});
			mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					flag = true;
					mTitleBar.showRotateView(mTitleBar.getPopUpBtn(), false);
				}
			});
			OnDoubleClick onDoubleClick = new OnDoubleClick();
			onDoubleClick.setDoubleClickAction(new OnDoubleClick.DoubleClickAction() {

				@Override
				public void doubleClickCallBack() {
					groupListView.smoothScrollToPosition(0);
				}
			});
			mTitleBar.setOnTouchListener(onDoubleClick);
			mTitleBar.setSystemStatusBgMain(getActivity(), false);
		}
	}

	private void initPopUpView(Context ct) {
		LinkedHashMap<Integer, Integer> itemmap = new LinkedHashMap<>();
		if (showType == SHOW_TYPE_MAIN)
			itemmap.put(R.string.search_common_title, R.drawable.selector_menu_tip_search);
		if (ShellSPConfigModule.getInstance().getPartnerType() != 1)
			itemmap.put(R.string.titlebar_popupwinodw_item_weibo, R.drawable.selector_menu_tip_weibo);
		itemmap.put(R.string.titlebar_popupwinodw_item_saoyisao, R.drawable.selector_menu_tip_scan);
		// Invite shows when the setting is "1", or when it is "0" and the user is an admin.
		if ("1".equals(ShellSPConfigModule.getInstance().getInvitation())
				|| "0".equals(ShellSPConfigModule.getInstance().getInvitation()) && Me.get().isAdmin())
			itemmap.put(R.string.titlebar_popupwinodw_item_invente, R.drawable.selector_menu_tip_invite);
		itemmap.put(R.string.titlebar_popupwinodw_item_moretalk, R.drawable.selector_menu_tip_session);
		if (!isTeamAccount())
			itemmap.put(R.string.titlebar_popupwinodw_item_mycomputer, R.drawable.selector_menu_send);
		// The popup and its blurred background are built once. Later opens reuse the first blur
		// snapshot and only replace the items.
		if (null == mAnimationPopupWindow) {
			mAnimationPopupWindow = new AnimationPopUpWindow(mActivity, DensityUtil.getScreenWidth(mActivity),
					DensityUtil.getScreenHeight(mActivity));
			mAnimationPopupWindow.setOutsideTouchable(false);
			BlurBuilder.snapShotWithoutStatusBar(getActivity());
			mAnimationPopupWindow.setBlurBitmap(BlurBuilder.blur(mTitleBar));

			int screenWidth = DensityUtil.getScreenWidth(getActivity().getApplication());
			TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
			int action = (int) typedArray.getDimension(0, 0);
			typedArray.recycle();
			// The popup anchors near the right edge, at half the action bar height. For example,
			// with a 56px bar, pointY is 28.
			int pointX = screenWidth - getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_margin_dz1)
					- DensityUtil.dip2px(getActivity(), 14);
			int pointY = action / 2;
			mAnimationPopupWindow.setPoint(pointX, pointY);
		}
		mAnimationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mTitleBar.getPopUpBtn().setVisibility(View.VISIBLE);
			}
		});
		mAnimationPopupWindow.setItem(itemmap, new AnimationPopUpWindow.OnItemClickListener() {
			@Override
			public void onItemClick(int element) {
				switch (element) {
					case R.string.search_common_title:
						TrackUtil.traceEvent(mActivity, "session_search");

						Intent i = new Intent();
						i.setClass(mActivity, SearchCommonActivity.class);
						i.putExtra("BUNDLE_SEARCH_LIMITCOUNT", 3);
						startActivity(i);
						mActivity.overridePendingTransition(com.melvenix.lib.R.anim.fade_in, com.melvenix.lib.R.anim.fade_out);
						break;
					case R.string.titlebar_popupwinodw_item_invente:
						ActivityIntentTools.checkIsAdmin(mActivity,
								"来自+号");
						TrackUtil.traceEvent(mActivity, "menu_invite", "add");
						break;
					case R.string.titlebar_popupwinodw_item_moretalk:
						ActivityIntentTools.gotoPersonSearchActivity(mActivity);
						TrackUtil.traceEvent(mActivity, "shortcut_new_session");
						TrackUtil.traceCountlyEvent("msg_send_shortcut");
						break;
					case R.string.titlebar_popupwinodw_item_mycomputer:
						DocFileUtil.gotoDocumentHelper(mActivity);
						TrackUtil.traceEvent(mActivity, "myfile_extrans");
						TrackUtil.traceCountlyEvent("sendto_computer_shortcut");
						break;
					case R.string.titlebar_popupwinodw_item_saoyisao:
						Intent intent = new Intent(mActivity, QrCodeCameraPreviewActivity.class);
						getActivity().startActivity(intent);
						TrackUtil.traceEvent(mActivity, "shortcut_scan_open", "+号打开");
						TrackUtil.traceCountlyEvent("scan_shortcut");
						break;
					case R.string.titlebar_popupwinodw_item_weibo:
						ActivityIntentTools.gotoStatusNewActThenToStatus(mActivity);
						TrackUtil.traceEvent(mActivity, "shortcut_new_weibo");
						TrackUtil.traceCountlyEvent("weibo_send_shortcut");

						break;
					default:
						break;
				}
				mAnimationPopupWindow.close();
			}
		});
	}

	private void trackUmeng(Context context, Group g) {
		if (g != null) {
			if (g.isPublicAccount()) {
				if (g.groupType == Group.TODO_MSG_GROUP_TYPE) {
					TrackUtil.traceEvent(mActivity, "msg_public_todo");
				}
			} else {
				TrackUtil.traceEvent(mActivity, "msg_display");
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mDataHelper has to exist before initLoader, because onCreateLoader reads its cursor
		// loader.
		mDataHelper = new XTMessageDataHelper(mActivity, showType, mPublicId);
		mDataHelper.setPublicId(mPublicId);
		String current3gno = AppSPConfigModule.getInstance().getLastCust3gNo();
		mDataHelper.setCurrent3gol(current3gno);
		getLoaderManager().initLoader(0, null, this);
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		startLoadGroupList(showType);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels a pending public group-list save so it does not write after the fragment is
		// gone.
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(saveGroupListTaskId, true);
		if (SHOW_TYPE_PUBLIC == showType) {
			startLoadPublic(true);
		}
		// Stops EcLite callbacks and the polling timer. The receiver is unregistered inside a try
		// because it may already be unregistered.
		messageFetcher.destroyFetcher();
		try {
			mActivity.unregisterReceiver(myBroadcastReceiver);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private View nodataView;
	private View mutilNodataView;

	private void showMutilNodataView(int count) {
		if (SHOW_TYPE_MUTILSESSION == showType) {
			if (count > 0) {
				mutilNodataView.setVisibility(View.GONE);
			} else {
				mutilNodataView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void checkScrollSearchBar() {

	}

	private boolean ifNeedScrollSearchBar = true;
	private boolean flag = false;
	private final int FIRST_SHOW_POS = 1;
	private int pos = FIRST_SHOW_POS;

	private XTMessageDataHelper mDataHelper = null;
	private View headerSearchView = null;
	private View topAdView;
	private TextView tvTopAdTitle;

	private View publicHeaderView = null;
	private AllCommonMemberHolder publicHolder = null;
	private Group publicGroup = null;

	/**
	 * Tracks the network-driven updates. running keeps startFetcher from adding the listeners
	 * twice, and callbacks that arrive after destroyFetcher are dropped.
	 */
	class MessageFetcher {
		private AtomicBoolean running = new AtomicBoolean(false);
		private AtomicBoolean paused = new AtomicBoolean(false);
		private AtomicBoolean listUpdating = new AtomicBoolean(false);

		private EcLiteMessageCallback getGroupListCallback = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (!running.get()) {
					return;
				}
				if (r instanceof com.dornemex.eas.eclite.message.GroupListResponse) {
					doGroupListResponse(r);
				}
			}

			@Override
			public int getType() {
				// This type code selects which EcLite messages reach this callback. The same holds
				// for 10 and 7 below.
				return 2;
			}
		};
		private EcLiteMessageCallback deleteGroupCallback = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (!running.get()) {
					return;
				}

				deleteGroupListResponse(r);
			}

			@Override
			public int getType() {
				return 10;
			}
		};

		private EcLiteMessageCallback getPublicAccountGroupListCallback = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (!running.get()) {
					return;
				}
				doPublicGroupListResponse(r);
			}

			@Override
			public int getType() {
				return 7;
			}
		};

		public void destroyFetcher() {
			if (showType == SHOW_TYPE_MAIN) {
				EcLite.removeListener(getGroupListCallback);
				EcLite.removeListener(deleteGroupCallback);
			}
			running.set(false);
			if (SHOW_TYPE_MANAGER == showType) {
				destoryFetcherPublicGroupList();
			}
		}

		private boolean isListUpdating() {
			return listUpdating.get();
		}

		public void pausedFetcher() {
			paused.set(true);
		}

		public void resumeFetcher() {
			paused.set(false);
		}

		/**
		 * Runs on the main list only, so the SHOW_TYPE_MANAGER branch inside can never run. delay
		 * is not used.
		 */
		public void startFetcher(int delay) {
			if (showType != SHOW_TYPE_MAIN) {
				return;
			}
			try {
				if (!NetworkStateReceiver.isNetworkAvailable()) {
					return;
				}
				if (running.get()) {
					return;
				}
				running.set(true);

				if (SHOW_TYPE_MANAGER == showType) {
					String updateTime = Cache.getGroupLastFetchTime(mPublicId);
					EcLite.delayGetPublicAccountGroupList(mPublicId, updateTime, 10000);
				} else {
					EcLite.addListener(getGroupListCallback);
					EcLite.addListener(deleteGroupCallback);
					GetMsgManager.getInstance().remoteGetGroupList(Cache.getGroupLastFetchTime());
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		/**
		 * Manager list only. It polls the public-account group list through a timer rather than
		 * pushed callbacks.
		 */
		public void startFetcherPublicGroupList(long delay) {
			if (SHOW_TYPE_MANAGER != showType)
				return;
			LogUtil.i("NewMsgFragment", "startFetcherPublicGroupList");
			try {
				if (!NetworkStateReceiver.isNetworkAvailable()) {
					return;
				}
				if (running.get()) {
					return;
				}
				running.set(true);
				EcLite.addListener(getPublicAccountGroupListCallback);
				startLoadPublicGroupList(delay);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		public void destoryFetcherPublicGroupList() {
			EcLite.removeListener(getPublicAccountGroupListCallback);
			if (mTimerUtils != null) {
				mTimerUtils.cancelTimer();
			}
		}

	}

	private MessageFetcher messageFetcher = new MessageFetcher();

	/**
	 * Each call restarts the single shared timer. When it fires, one fetch is made, and the
	 * response handler schedules the next fetch 15s later.
	 */
	private void startLoadPublicGroupList(long delay) {
		LogUtil.i("NewMsgFragment", "startLoadPublicGroupList");
		if (mTimerUtils == null) {
			mTimerUtils = new TimerUtils();
		}
		mTimerUtils.startTimer(delay, new TimerUtils.TimerListener() {

			@Override
			public void timeOnTick(long sencond) {

			}

			@Override
			public void timeOnFinish() {
				TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

					@Override
					public void success(Object entity) {

					}

					@Override
					public void run(Object entity) throws AbsException {
						String updateTime = Cache.getGroupLastFetchTime(mPublicId);
						String configTime = ShellSPConfigModule.getInstance().getLastcleardataupdatetime();
						// When the last clear-data time is not before the last fetch time, the
						// update time is blanked to ask for a full list. The string comparison
						// only orders correctly if both use the same fixed-width format.
						int ret = configTime.compareTo(updateTime);
						if (ret >= 0) {
							updateTime = "";
						}
						// currentGroup must be non-null here.
						GetMsgManager.getInstance().setCurGroupId2(currentGroup.groupId);
						GetMsgManager.getInstance().remoteGetPublicAccountGroupList(mPublicId, updateTime);
					}

					@Override
					public void fail(Object entity, AbsException exception) {

					}
				});
			}
		});

	}

	private int saveGroupListTaskId = -1;

	private void startLoadGroupList(int showType) {
		switch (showType) {
			case SHOW_TYPE_MAIN:
				messageFetcher.startFetcher(15000);
				break;
			case SHOW_TYPE_MANAGER:
				messageFetcher.startFetcherPublicGroupList(100);
				break;
			default:
				break;
		}
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dornemex.xt.net_state")) {
				if (NetworkStateReceiver.isNetworkAvailable()) {
					if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {

						mNoNetworkToastView.setVisibility(View.GONE);
					}
					// Network setup runs on its own looper-prepared thread. The looper is never
					// started, so the thread ends after this body.
					new Thread(new Runnable() {
						public void run() {
							Looper.prepare();
							
							HttpRemoter.initRemoters();
							if (UserPrefs.getReleatedPersonsCircle()) {
								messageFetcher.startFetcher(15000);
							}
						}
					}).start();
					if (UserPrefs.getReleatedPersonsCircle()) {
						messageFetcher.startFetcherPublicGroupList(15000L);
						if (!ActivityUtils.isActivityFinishing(mActivity)) {
							MelvenixPushManager.pushStart(mActivity);
						}
					}

				} else {
					if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.VISIBLE)
						mNoNetworkToastView.setVisibility(View.VISIBLE);
					messageFetcher.destroyFetcher();
				}
			} else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
				if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {

					mNoNetworkToastView.setVisibility(View.GONE);
				}
			}
		}
	};

	private TipsMsgTodoDialog mTipsMsgTodoDialog = null;

	private boolean isNeedShowMsgTodoTips = false;

	private void sendBroastcastToRefreshColleague() {
		if (showType == SHOW_TYPE_MAIN) {
			Intent it = new Intent("com.dornemex.xt.recent_contacts");
			mActivity.sendBroadcast(it);
		}
	}

	private void initPublicGroup(Context ct, Group group) {
		if (group == null) {
			publicHolder.hideItemView();
		} else {
			publicHolder.showItemView();
			publicHolder.showPublicAvatar();
			publicHolder.showUnreadCount(group.unreadCount);
			publicHolder.tvDepartment.setText(AllCommonMemberHolder.getLastMsgContent(ct, group, true));
			publicHolder.tvTime.setText(AllCommonMemberHolder.getGroupMsgTime(group));
		}
	}

	private void setDesktopUnreadCount() {
		RuntimeConfig.setUnreadMessage(mDataHelper.queryAllUnreaderCount());
		AddIconBadge.xiaoMiIconBadge(mActivity, StartActivity.class, (int) RuntimeConfig.getUnreadMessage());
		ShortcutBadger.with(mActivity).count((int) RuntimeConfig.getUnreadMessage());
		if (RuntimeConfig.getUnreadMessage() <= 0) {
			AppPrefs.setMsgUnreadCount(0);
		} else {
			AppPrefs.setMsgUnreadCount(RuntimeConfig.getUnreadMessage());
		}
	}

	private void startLoadPublic(final boolean reset) {
		if (showType == SHOW_TYPE_MAIN || SHOW_TYPE_PUBLIC == showType)
			TaskManager.runInSerialTaskManager(pos, new TaskManager.TaskRunnable<Integer>() {

				@Override
				public void success(Integer entity) {
					BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
				}

				@Override
				public void run(Integer entity) throws AbsException {
					mDataHelper.updateInventGroup(reset);
					setDesktopUnreadCount();
				}

				@Override
				public void fail(Integer entity, AbsException exception) {

				}

			});

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return mDataHelper.getCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data == null) {
			if (SHOW_TYPE_MANAGER == showType) {
				nodataView.setVisibility(View.VISIBLE);
			}
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			showMutilNodataView(0);
		} else {
			// Appends the row count to the error log on every load.
			FileUtils.writeFile(FileUtils.LOG_PATH + "errors.log", "chat grop count:"
					+ data.getCount(), true);
			if (data.getCount() == 0) {
				if (SHOW_TYPE_MANAGER == showType) {
					nodataView.setVisibility(View.VISIBLE);
				}
			}
			showMutilNodataView(data.getCount());
			if (data.getCount() > 0) {
				if (SHOW_TYPE_MANAGER == showType) {
					nodataView.setVisibility(View.GONE);
				}

				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
				checkScrollSearchBar();
			}

			startLoadPublic(false);

			if (showType == SHOW_TYPE_MUTILSESSION || SHOW_TYPE_PUBLIC == showType) {

				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			}

			// The cursor is swapped after the empty-view and footer updates. The to-do tip check
			// that follows reads the new cursor.
			groupAdapter.changeCursor(data);

			checkIfShowMsgTodoTips(data.getCount());

		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		groupAdapter.changeCursor(null);

	}

	/**
	 * Handles one public group-list poll. Every path except a finishing activity schedules the
	 * next poll, so polling keeps going until the timer is cancelled.
	 */
	private void doPublicGroupListResponse(Response r) {

		LogUtil.i("NewMsgFragment", "doPublicGroupListResponse");
		if (!ActivityUtils.isActivityFinishing(mActivity)) {
			hideLoadingFooter();
			final GroupListResponse resp = (GroupListResponse) r;
			if (resp.isOk()) {

				if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {

					mActivity.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
				}
				final List<Group> tmpgroups = resp.getGroups();
				if (tmpgroups != null && tmpgroups.size() > 0) {

					saveGroupListTaskId = TaskManager.runInConcurrentTaskManager(tmpgroups, new TaskManager.TaskRunnable<List<Group>>() {

						@Override
						public void success(List<Group> entity) {
							if (!ActivityUtils.isActivityFinishing(mActivity)) {
								startLoadPublicGroupList(15000L);

							}
						}

						@Override
						public void run(List<Group> entity) throws AbsException {
							LogUtil.i("NewMsgFragment", "doPublicGroupListResponse开始bulkUpdate");
							if (currentGroup != null && currentGroup.groupId != null) {
								// Walks backwards so that removing an entry does not skip the next
								// one. Entries matching currentGroup are dropped so the parent
								// group is not stored as its own child.
								for (int i = entity.size() - 1; i >= 0; i--) {
									Group item = entity.get(i);
									if (item != null && currentGroup.groupId.equals(item.groupId)) {
										LogUtil.i("NewMsgFragment", "doPublicGroupListResponse开始去除错误的");
										entity.remove(i);
									}

								}
							}
							mDataHelper.bulkUpdate(entity, true);
							LogUtil.i("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate");
							LogUtil.i("NewMsgFragment", "doPublicGroupListResponse开始bulkDealWithGroups");
							mDataHelper.bulkDealWithGroups(entity, false);
							LogUtil.i("NewMsgFragment", "doPublicGroupListResponse完成bulkDealWithGroups");

							// The fetch time is saved only after both bulk writes succeed. A
							// failed run re-fetches from the old time.
							if (!StringUtils.isBlank(resp.getUpdateTime())) {
								Cache.saveGroupLastFetchTime(mPublicId, resp.getUpdateTime());
							}

						}

						@Override
						public void fail(List<Group> entity, AbsException exception) {
							LogUtil.i("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate " + exception.msg);
							startLoadPublicGroupList(15000L);
						}

					});

				} else {
					startLoadPublicGroupList(15000L);
				}
			} else {
				KLog.d("NewMsgFragment", "轮询消息PublicGroupLis失败，原因：" + resp.getError());
				startLoadPublicGroupList(15000L);
			}
		}
	}

	private void hideLoadingFooter() {
		groupListView.post(new Runnable() {

			@Override
			public void run() {
				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			}
		});

	}

	private void deleteGroupListResponse(Response r) {
		if (!ActivityUtils.isActivityFinishing(mActivity)) {
			ExitGroupsResponse resp = (ExitGroupsResponse) r;
			if (resp.isOk()) {
				if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {

					mActivity.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
				}
				final List<String> tmpgroups = resp.getDeleteGroupId();
				// Assumes the response list is non-null and each id loads a group. A null group
				// would throw when its participants are read.
				for (int i = 0; i < tmpgroups.size(); i++) {
					Group group = GroupCacheItem.loadGroup(tmpgroups.get(i), null);
					mDataHelper.delelteItem(group);
					if (group.paticipant != null && group.paticipant.size() > 0) {
						String participant = group.paticipant.get(0).id;
						PersonCacheItem.updateLastUseTimeById(participant);
					}
				}

				sendBroastcastToRefreshColleague();
			} else {
				KLog.d("NewMsgFragment", "轮询消息GroupLis失败，原因：" + resp.getError());

			}
		}
	}

	private void doGroupListResponse(Response r) {
		if (!ActivityUtils.isActivityFinishing(mActivity)) {
			hideLoadingFooter();
			com.dornemex.eas.eclite.message.GroupListResponse resp = (com.dornemex.eas.eclite.message.GroupListResponse) r;

			if (resp.isOk()) {
				if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {

					mActivity.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
				}
				List<Group> tmpgroups = resp.getGroups();
				if (tmpgroups != null && tmpgroups.size() > 0) {
					LogUtil.i("NewMsgFragment", "doGroupListResponse开始bulkUpdate");

					// On the main list the groups are processed before the bulk update. The public
					// handler uses the reverse order.
					mDataHelper.bulkDealWithGroups(tmpgroups, false);

					mDataHelper.bulkUpdate(tmpgroups, true);

					LogUtil.i("NewMsgFragment", "doGroupListResponse完成bulkUpdate");

					LogUtil.i("NewMsgFragment", "doGroupListResponse开始bulkDealWithGroups");

					LogUtil.i("NewMsgFragment", "doGroupListResponse完成bulkDealWithGroups");
					if (!StringUtils.isBlank(resp.getUpdateTime())) {
						Cache.saveGroupLastFetchTime(resp.getUpdateTime());
					}
					sendBroastcastToRefreshColleague();
				}
				resp.getUnreadTotal();
			} else {
				KLog.d("NewMsgFragment", "轮询消息GroupLis失败，原因：" + resp.getError());
			}
		}
	}

	/**
	 * Checks only this app's own process entry. It reports background only for
	 * IMPORTANCE_BACKGROUND, and reports false when the process is not listed.
	 */
	public static boolean isBackground(Context context) {
		boolean _isBackground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					_isBackground = true;
					Log.i("后台", appProcess.processName);
				} else {
					Log.i("前台", appProcess.processName);
				}
				break;
			}
		}
		return _isBackground;
	}

	private Dialog dialog;
	private ImageView ivTopAdAvatar;
	private boolean isFistInitialization;

	private void showVoiceMeettingTip() {
		if (Agora.getInstance().isJoin()) {

			chatTopAgoraView.setVisibility(View.VISIBLE);
			chatTopAgoraView.setBackgroundResource(R.color.chat_agora_bg);
			tvVoiceTip.setText(R.string.voicemeeting_joined_tip);
		} else {
			chatTopAgoraView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// isFistInitialization turns true 5s after every resume. It is never reset.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isFistInitialization = true;
			}
		}, 5000);
		// Registered on every resume but unregistered only in onDestroy, so a second resume before
		// destroy registers it again.
		BusProvider.register(this);
		showVoiceMeettingTip();


	}

	private Vibrator vibrator;

	@Override
	public void onPause() {
		super.onPause();
	}


	@Subscribe
	public void onVMChangeEvent(JoinEvent event) {
		// Bus events can be posted from any thread, so the view update is moved to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showVoiceMeettingTip();
			}
		});
	}

	/** A group's participants must be fetched: they are fetched page by page and cached. */
	@Subscribe
	public void onUpdateGroupPersons(UpdateGroupPersonsEvent event) {
		loadGroupPersons(event.groupId, null);
	}

	private void loadGroupPersons(final String groupId, String lastUpdateScore) {
		NetInterface.doHttpRemote(mActivity, new GroupListPersonsRequest(groupId, lastUpdateScore), new GroupListPersonsResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				GroupListPersonsResponse resp = (GroupListPersonsResponse) r;
				JSONArray list = resp.isOk() && resp.bodyJSON != null ? resp.bodyJSON.optJSONArray("list") : null;
				if (list == null) {
					return;
				}
				try {
					for (int i = 0; i < list.length(); i++) {
						PersonCacheItem.insertOrUpdate(PersonDetail.parse(list.getJSONObject(i)));
					}
				} catch (Exception e) {
					LogUtil.e("NewMsgFragment", "群组成员解析失败", e);
				}
				if (resp.hasMore) {
					loadGroupPersons(groupId, resp.usersUpdateScore);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		BusProvider.unregister(this);
		super.onDestroy();
	}

	private void gotoVoiceMeeting(Group group) {
		if (group != null) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ChatActivity.class);
			intent.putExtra("groupId", group.groupId);
			intent.putExtra("joinVoice", true);
			// Chat extras are added only when the group has an id.
			if (group.groupId != null) {
				intent.putExtra("publicId", "");
				intent.putExtra("header", group);
				intent.putExtra("title", group.groupName);
				intent.putExtra("extra_group_type", group.groupType);
			}
			mActivity.startActivity(intent);
		}
	}

	private boolean isTeamAccount() {
		String acountInfo = AppSPConfigModule.getInstance().getSaveMasterAccount();
		if (!com.melvenix.android.util.StringUtils.isBlank(acountInfo)) {
			try {
				JSONObject jsonobject = new JSONObject(acountInfo);
				String teamId = jsonobject.optString("id");
				// Treats the user as on a team account when the saved master account id differs
				// from the current user's id. Blank or malformed JSON counts as not a team
				// account.
				if (!Me.get().id.equals(teamId)) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
