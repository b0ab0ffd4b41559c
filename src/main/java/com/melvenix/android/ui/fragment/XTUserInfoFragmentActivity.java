package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleMex.checkin.framework.util.ScreenUtils;
import com.talveren.phonesearch.activity.MyContact;
import com.talveren.phonesearch.db.GreeDBHelper;
import com.talveren.phonesearch.model.DBContact;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.view.WaterMarkLayout;
import com.melvenix.android.ui.view.WaterMarkListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactOperationUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.FavoriteRequest;
import com.dornemex.eas.eclite.message.FavoriteResponse;
import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.message.openserver.GetXTPersonIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetXTPersonIdResponse;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.Department;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.NavOrgNewActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * Handles its own view clicks through onClick, which switches on the view id; only the views
 * registered in initViewsEvent reach it. The contact list's adapter is the inner
 * PersonContactAdapter.
 */
public class XTUserInfoFragmentActivity extends KDBaseActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;
    private LinearLayout user_layout;
    private TextView user_info_back_btn;
    private ImageView user_info_more_btn;
    private TextView detail_collection_img;
    private TextView attention_member;
    private ImageView user_portrait_icon;
    private BadgeView badgeView;
    private TextView user_name;
    private ImageView sexual;
    private TextView user_follow_count;
    private TextView user_friend_count;
    private TextView user_status_count;
    private TextView job_title;
    private LinearLayout user_follow_layout;
    private LinearLayout user_friend_layout;
    private LinearLayout user_status_layout;
    private LinearLayout send_msg;
    private WaterMarkLayout departmentInfo;
    private List<Department> departments;
    private List<PersonDetail> header_person;
    /**
     * Holds the activity itself, so anonymous listeners and callbacks can pass a Context without
     * writing XTUserInfoFragmentActivity.this each time.
     */
    private Activity ctx = this;
    /**
     * Created near the end of initViewsValue, after the first handler message is already queued.
     * The 150 ms delay on that message is what lets the handler find it non-null.
     */
    private PersonContactAdapter listAdapter = null;
    private WaterMarkListView listview = null;
    /**
     * Internal person id from the "userId" extra. remoteGetXtPersonId may fill it later when the
     * page was opened by an external id. isCurrentUserMe compares the signed-in id against it, so
     * its value decides self mode versus other-person mode.
     */
    private String userXtId = "";
    private String contact_id = "";
    /**
     * External id taken from the Properties.userID extra, or from the last path segment of the
     * intent data when that extra is empty. It is used only when no internal id came in.
     */
    private String userWeiboOpenId = "";
    private String orgId = "";
    /**
     * True when a non-empty external id other than the literal "null" was supplied. It makes
     * getCurrentUser resolve the internal id, and makes remoteGetXtPersonId check whether that id
     * is the signed-in user.
     */
    private boolean isFromWeiboId = false;
    /**
     * Flipped on each successful favorite change. Favoriting and then unfavoriting leaves it
     * false, so leaving the page sends no refresh broadcast.
     */
    private boolean mIsFavStatusChanged = false;
    /**
     * Starts as the serializable "header" extra and is replaced by a fresh object after each
     * successful remoteGetPersonInfo. Bit 1 of its hasOpened field is read as the favorite flag
     * throughout this class.
     */
    private PersonDetail personDetail;
    private HeaderController.Header header;
    /**
     * Id of the running external-user request, or -1 when none was started. onDestroy cancels it
     * by this id.
     */
    private int mUserHttpTaskId = -1;
    /**
     * Gender code from the last person-info response. It starts at 0, and changeStyleBySexul maps
     * 0, 1 and 2 to the button backgrounds and the gender icon.
     */
    private int gender = 0;
    /**
     * Job title parsed from the response's data object. changeStyleBySexul shows it under the name
     * once it is non-empty.
     */
    private String jobTitle = "";
    private RelativeLayout rl_collect_attention;
    private RelativeLayout rl_weibo_content;
    private User mUser;
    private int mUserFriendshipTaskId = -1;
    /**
     * Whether the signed-in user already follows mUser. getFriendship sets it, and
     * changeFriendshipState updates it after a successful follow or unfollow.
     */
    private boolean hasFriendship;
    /**
     * Title, opened flag and default phone are kept only to be passed as extras to the chat screen
     * by gotoChatActivity.
     */
    private String title;
    private boolean hasOpened;
    private String defaultPhone;
    /**
     * Value of the "extra_group_type" extra. When it is 1, gotoChatActivity finishes this page
     * instead of starting a new chat.
     */
    private int mFromGroupType;
    /**
     * The placeholder avatar and its rounded copy. Both are recycled in onDestroy.
     */
    private Bitmap mHeadBitmap;
    private Bitmap mNewHeadBitmap;
    /**
     * Mobile-number pattern used by matchEvent: 11 digits starting with 13 and any digit, 15 and
     * any digit except 4, or 18 and 0 or 5 to 9. For example, 13812345678 matches and gets the
     * call-or-SMS dialog, while 14712345678 does not and gets the call-only dialog.
     */
    Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
    private LinearLayout xt_info_call;
    private LinearLayout xt_info_contact;
    private ScrollView scrollView;
    /**
     * Last isVisiable value passed to initDepartmentsInfo. The department fold footer replays it
     * when it rebuilds the rows.
     */
    private boolean isVisible;
    /**
     * True when the configured partner type is not 1; set once in initFindViews.
     */
    private boolean isInnerPerson;
    /**
     * Leader header view. initDepartmentsInfo inflates a new one on every call and appends it
     * last, and addHeaderPersons fills it.
     */
    private RelativeLayout Header_item;
    /**
     * Footers for the contact list (foot_more_btn) and the department block (foot_more_btn2). Each
     * is inflated once and reused.
     */
    View foot_more_btn;
    LinearLayout foot_more_btn2;
    private LinearLayout bottom_btn;
    /**
     * Contacts in display order, with mobile, office and other phone numbers grouped by type.
     * remoteGetPersonInfo fills these; the call button needs phones and mobilePhones, and the
     * list's expand toggle needs allContacts.
     */
    private List<Contact> allContacts;
    private LinkedList<Contact> mobilePhones;
    private LinkedList<Contact> phones;
    /**
     * Whether the contact list currently shows only its first three rows; the footer's click
     * listener flips it.
     */
    boolean isClose = true;

    /**
     * Passes straight to the superclass. The one-argument onCreate below does all of the setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The order matters. dbHelper must exist before any click handler queries the phone cache,
     * views must be found before initViewsValue writes to them, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_detail);
        dbHelper = new GreeDBHelper(XTUserInfoFragmentActivity.this);
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    /**
     * Looks up every view, applies watermarks to the contact list and the department block,
     * disables sending until a person id is known, and resets the title bar.
     */
    private void initFindViews() {
        scrollView = (ScrollView) this.findViewById(com.lanretia.sdk.R.id.scrollView);
        listview = (WaterMarkListView) this.findViewById(R.id.user_info_listview);
        // Both watermarked containers show the app name and the signed-in phone number; the
        // preference setting controls whether the watermark appears.
        listview.setWaterMarkCompanyName(getResources().getString(com.melvenix.lib.R.string.app_name));
        listview.setWaterMarkUserName(UserPrefs.getPhoneNumber());
        listview.setIsShowWaterMark(AppPrefs.getNavOrgWaterMarkVis());
        user_layout = (LinearLayout) this.findViewById(R.id.user_layout);
        user_info_back_btn = (TextView) this.findViewById(R.id.user_info_back_btn);
        user_info_more_btn = (ImageView) this.findViewById(R.id.user_info_more_btn);
        // Hidden at first. remoteGetPersonInfo shows it only for another person whose details are
        // visible.
        user_info_more_btn.setVisibility(View.GONE);
        rl_collect_attention = (RelativeLayout) this
                .findViewById(R.id.rl_collect_attention);
        rl_weibo_content = (RelativeLayout) this
                .findViewById(R.id.rl_weibo_content);
        detail_collection_img = (TextView) this.findViewById(R.id.detail_collection_img);
        attention_member = (TextView) this.findViewById(R.id.attention_member);
        user_portrait_icon = (ImageView) this.findViewById(R.id.user_portrait_icon);
        // Badge anchored to the avatar. remoteGetPersonInfo sets its text or hides it once the
        // person's status is known.
        badgeView = new BadgeView(user_portrait_icon.getContext(), user_portrait_icon);
        user_name = (TextView) this.findViewById(R.id.user_name);
        sexual = (ImageView) this.findViewById(R.id.sexual);
        job_title = (TextView) this.findViewById(R.id.job_title);
        user_follow_count = (TextView) this.findViewById(R.id.user_follow_count);
        user_friend_count = (TextView) this.findViewById(R.id.user_friend_count);
        user_status_count = (TextView) this.findViewById(R.id.user_status_count);
        user_follow_layout = (LinearLayout) this.findViewById(R.id.user_follow_layout);
        user_friend_layout = (LinearLayout) this.findViewById(R.id.user_friend_layout);
        user_status_layout = (LinearLayout) this.findViewById(R.id.user_status_layout);
        departmentInfo = (WaterMarkLayout) this.findViewById(R.id.departmentInfo);
        departmentInfo.setWaterMarkCompanyName(getResources().getString(com.melvenix.lib.R.string.app_name));
        departmentInfo.setWaterMarkUserName(UserPrefs.getPhoneNumber());
        departmentInfo.setIsShowWaterMark(AppPrefs.getNavOrgWaterMarkVis());
        send_msg = (LinearLayout) this.findViewById(R.id.send_msg);
        xt_info_call = (LinearLayout) this.findViewById(R.id.xt_info_call);
        xt_info_contact = (LinearLayout) this.findViewById(R.id.xt_info_contact);
        bottom_btn = (LinearLayout) this.findViewById(R.id.bottom_btn);
        // Sending stays disabled until the handler sees a userXtId or a person-info request
        // succeeds.
        send_msg.setClickable(false);
        send_msg.setEnabled(false);
        // Any partner type other than 1 counts as an inner person.
        if (ShellSPConfigModule.getInstance().getPartnerType() != 1) {
            isInnerPerson = true;
        }
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // Default title. The handler and the response callback replace it with the person's name
        // and a fixed suffix.
        mTitleBar.changeStatusBarStyle(this, true);
        mTitleBar.setLeftBtnStatus(View.GONE);
        mTitleBar.setTopTitle("主页");
    }

    /**
     * Message codes for mHandler. 16 renders another person's cached data, 17 renders the
     * signed-in user, and 18 and 19 carry the result of the background number lookup in
     * getContact_idByPhoneNum.
     */
    static final int OPERATION_INIT_INFO_DATA = 16;
    static final int OPERATION_MYSELF_INFO_DATA = 17;
    private static final int GET_CONTACT_ID_SUCCESS = 18;
    private static final int GET_CONTACT_ID_FAIL = 19;
    /**
     * Created during field initialisation, on the thread that builds the activity, so
     * handleMessage runs there. This lets the lookup thread in getContact_idByPhoneNum hand its
     * result back for dialog and view work.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped, because every
            // case touches views or shows dialogs.
            if (!ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                List<Contact> contacts = null;
                switch (msg.what) {
                    // Renders the detail passed in the intent, if there was one, before any
                    // network call, so the page is not empty while the refresh runs.
                    case OPERATION_INIT_INFO_DATA:
                        if (personDetail != null) {
                            try {
                                // Bit 1 of hasOpened is the favorite flag. For example, hasOpened
                                // 3 gives (3 >> 1) & 1 = 1, the favorited label in blue, while 1
                                // gives 0 and the neutral label.
                                if (((personDetail.hasOpened >> 1) & 1) == 1) {
                                    detail_collection_img.setTextColor(getResources().getColor(R.color.common_textcolor_blue));
                                    detail_collection_img.setText(R.string.collection_success);
                                } else {
                                    detail_collection_img.setTextColor(getResources().getColor(R.color.login_edittext_text_color));
                                    detail_collection_img.setText(R.string.collection_can);
                                }
                                // Partner type 1 adds the marker icon to the left of the name.
                                if (personDetail.partnerType == 1) {
                                    setTextValue(user_name, personDetail.name, true);
                                    mTitleBar.setTopTitle(personDetail.name + "的主页");
                                } else {
                                    setTextValue(user_name, personDetail.name);
                                    mTitleBar.setTopTitle(personDetail.name + "的主页");
                                }
                                if (personDetail.depts.size() == 0) {
                                    Department dept = new Department();
                                    dept.setDepartmentId("");
                                    dept.setDepartmentName(personDetail.department);
                                    dept.setJobTitle(personDetail.jobTitle);
                                    dept.setDepartmentType(0);
                                }
                                // Cached departments are drawn folded and with click-through
                                // enabled; the fresh response redraws them.
                                initDepartmentsInfo(false, personDetail.depts, true);
                                // An empty cached contact list leaves the adapter untouched.
                                if (personDetail.contacts.size() > 0) {
                                    contacts = personDetail.contacts;
                                    listAdapter.updateData(contacts, true);
                                }
                                // The avatar URL is rewritten to a 180-pixel variant before
                                // loading, with the default portrait shown as the placeholder.
                                if (personDetail.photoUrl != null) {
                                    String portraitUrl = ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);
                                    ImageLoaderUtils.displayImage(ctx, portraitUrl, user_portrait_icon, R.drawable.common_img_userpic_normal_90, false, 90);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even when the rendering above threw, so sending is enabled
                                // and the refresh is still requested.
                                if (StringUtils.hasText(userXtId))//如果已经有人了
                                {
                                    send_msg.setClickable(true);
                                    send_msg.setEnabled(true);
                                }
                                // With no network only a toast appears and the cached data stays
                                // on screen.
                                if (AndroidUtils.System.isNetworkAvailable()) {
                                    if (StringUtils.hasText(userXtId)) {
                                        remoteGetPersonInfo(userXtId);
                                    } else if (StringUtils.hasText(userWeiboOpenId)) {
                                    }
                                } else {
                                    ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this,
                                            getString(R.string.no_connection));
                                }
                            }
                        } else {
                            // No cached detail was passed. An internal id is fetched directly; an
                            // external id goes through getCurrentUser, which resolves the internal
                            // id later.
                            if (AndroidUtils.System.isNetworkAvailable()) {
                                if (StringUtils.hasText(userXtId)) {
                                    remoteGetPersonInfo(userXtId);
                                } else if (StringUtils.hasText(userWeiboOpenId)) {
                                    getCurrentUser(userWeiboOpenId);
                                }
                            } else {
                                ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this,
                                        getString(R.string.no_connection));
                            }
                        }
                        break;
                    // Self mode renders from the locally stored signed-in user, then refreshes
                    // from the server like the other-person path.
                    case OPERATION_MYSELF_INFO_DATA: {
                        Me me = Me.get();
                        // Contacts for the signed-in user come from Me.getContacts, not from a
                        // PersonDetail.
                        contacts = Me.getContacts(ctx);
                        try {
                            if (ShellSPConfigModule.getInstance().getPartnerType() == 1) {
                                setTextValue(user_name, me.name, true);
                                mTitleBar.setTopTitle(me.name + "的主页");
                            } else {
                                setTextValue(user_name, me.name);
                                mTitleBar.setTopTitle(me.name + "的主页");
                            }
                            if (me.depts.size() == 0) {
                                Department dept = new Department();
                                dept.setDepartmentId(me.orgId);
                                dept.setDepartmentName(me.department);
                                dept.setJobTitle(me.jobTitle);
                                dept.setDepartmentType(0);
                            }
                            initDepartmentsInfo(false, me.depts, true);
                            if (contacts.size() > 0) {
                                listAdapter.updateData(contacts, true);
                            }
                            // The own avatar uses the same 180-pixel resize and placeholder as
                            // other people's.
                            String portraitUrl = ImageLoaderUtils.getResizeUrl(me.photoUrl, 180);
                            ImageLoaderUtils.displayImage(ctx, portraitUrl, user_portrait_icon, R.drawable.common_img_userpic_normal_90, false, 90);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            // Even with network available, only an internal id triggers the
                            // refresh here.
                            if (AndroidUtils.System.isNetworkAvailable()) {
                                if (AndroidUtils.System.isNetworkAvailable()) {
                                    if (StringUtils.hasText(userXtId)) {
                                        remoteGetPersonInfo(userXtId);
                                    } else if (StringUtils.hasText(userWeiboOpenId)) {
                                    }
                                }
                            } else {
                                ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this,
                                        getString(R.string.no_connection));
                            }
                        }

                        break;
                    }
                    // Builds the title for the save-to-contacts dialog. A number match found by
                    // the lookup thread comes first; otherwise a match by name is tried; otherwise
                    // the title is just the person's name.
                    case GET_CONTACT_ID_SUCCESS: {
                        StringBuilder sb = new StringBuilder();
                        if (StringUtils.hasText(contact_id)) {
                            sb.append(getString(R.string.has_exit_contact_local));
                            // local_has_num is the number that matched, written by the lookup
                            // thread before it posted this message.
                            sb.append(local_has_num);
                        } else {
                            // Runs the name query on the handler's thread. It returns an empty
                            // string when nothing matches, which keeps the dialog at two options.
                            contact_id = queryContact_idByName(ctx, personDetail.name);
                            if (StringUtils.hasText(contact_id)) {
                                sb.append(getString(R.string.has_exit_contact_per_local));
                                sb.append(personDetail.name);
                            } else {
                                sb.append(personDetail.name);
                            }
                        }
                        // createNewRelationDialog reads contact_id to choose between the
                        // two-option and three-option menus.
                        createNewRelationDialog(sb.toString());
                    }
                    break;
                    // A failed lookup shows nothing, so the save flow simply ends.
                    case GET_CONTACT_ID_FAIL:

                        break;
                }
            }
        }
    };
    /**
     * Set by the background lookup thread and read by the handler when it builds the dialog title.
     */
    private String local_has_num;

    /**
     * Rebuilds the department block from scratch. For each department it inflates organisation,
     * department and job rows from the same item layout; when folding, it stops as soon as addView
     * reports three children. It then adds the fold footer for more than one department, a fresh
     * leader header, the gender styling and the leaders. For example, folded with an organisation
     * name present, the first department's hidden organisation row, department row and job row
     * fill the three slots, so only the first department is visible.
     */
    private synchronized void initDepartmentsInfo(boolean isVisiable, List<Department> depts, boolean isFold) {
        // Saved so that the fold footer's listener can call this method again with the same
        // department list and click mode.
        isVisible = isVisiable;
        departments = depts;
        // Cleared first so repeated calls, from the handler, the response and the fold toggle, do
        // not stack rows.
        departmentInfo.removeAllViews();
        for (final Department dept : depts) {
            LinearLayout org_header = (LinearLayout) LayoutInflater.from(ctx).inflate(
                    R.layout.act_user_info_contact_item, null, false);
            ((TextView) org_header.findViewById(R.id.contact_text)).setText(R.string.zuzhi);

            LinearLayout department_header = (LinearLayout) LayoutInflater.from(ctx).inflate(
                    R.layout.act_user_info_contact_item, null, false);
            ((TextView) department_header.findViewById(R.id.contact_text)).setText(R.string.department);
            // A blank name or the literal text "null" hides the department row.
            if (StringUtils.isBlank(dept.departmentName) || dept.departmentName.equals("null")) {
                department_header.setVisibility(View.GONE);
            }
            LinearLayout jobHeader = (LinearLayout) LayoutInflater.from(ctx).inflate(
                    R.layout.act_user_info_contact_item, null, false);
            ((TextView) jobHeader.findViewById(R.id.contact_text)).setText(R.string.zhiwei);
            if (StringUtils.isBlank(dept.jobTitle) || dept.jobTitle.equals("null")) {
                jobHeader.setVisibility(View.GONE);
            }
            // With a single department, the bottom divider is dropped from the last visible row:
            // the job row, or the department row when the job is hidden, or the organisation row
            // when both are hidden.
            if (depts.size() == 1)//只有一个部门
            {
                jobHeader.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                if (jobHeader.getVisibility() == View.GONE) {
                    department_header.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                    if (department_header.getVisibility() == View.GONE) {
                        org_header.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                    }
                }
            }

            final TextView org_name = (TextView) org_header.findViewById(R.id.contact_value);
            // The organisation row keeps its value view hidden; the organisation name is instead
            // joined into the department row text below.
            org_name.setVisibility(View.GONE);
            TextView user_job = (TextView) jobHeader.findViewById(R.id.contact_value);
            TextView user_department = (TextView) department_header.findViewById(R.id.contact_value);
            final String orgId = dept.getDepartmentId();
            final int depatmentPartnerType = dept.getPartnerType();
            // Only a real department id, not blank and not "null", makes the row clickable.
            if (!StringUtils.isBlank(dept.departmentId) &&
                    !"null".equals(dept.departmentId)) {
                department_header.setClickable(true);
                // The click-through to the organisation screen is attached only when isVisiable is
                // false. Hidden-profile responses pass true, so their rows get no listener.
                if (!isVisiable) {
                    department_header.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // orgId is final so the listener can capture it; this check repeats
                            // the id test at click time before navigating.
                            if (!"".equals(orgId) && !"null".equals(orgId)) {
                                gotoOrgActivity(orgId, depatmentPartnerType);
                            }
                            TrackUtil.traceEvent(ctx, "contact_info_department");
                        }
                    });
                }
            } else {
                department_header.setClickable(false);
            }
            // A present organisation name makes the organisation row be added, counting toward the
            // three-child fold limit, and then hidden. A true result means the limit is reached,
            // so the loop stops before the remaining rows.
            if (!StringUtils.isBlank(dept.getOrgName())) {
                setTextValue(org_name, dept.getOrgName());
                if (addView(departmentInfo, org_header, isFold)) break;
                org_header.setVisibility(View.GONE);
            } else {
                org_header.setVisibility(View.GONE);
            }
            // The job value goes through setTextValue, which blanks the literal "null".
            setTextValue(user_job, dept.jobTitle);
            //如果公司名称为空或与部门名称相同，只显示部门名称
            if (dept.getOrgName() == null || dept.getOrgName().equals("") || dept.getOrgName().equals(dept.departmentName)) {
                setTextValue(user_department, dept.departmentName);
            } else {
                // Otherwise the row shows both names joined by an underscore, for example
                // OrgA_Sales.
                setTextValue(user_department, dept.getOrgName() + "_" + dept.departmentName);
            }
            // Each addView call can end the loop once the fold limit is reached, so a folded job
            // row may never be added.
            if (addView(departmentInfo, department_header, isFold)) break;
            if (addView(departmentInfo, jobHeader, isFold)) break;
        }
        // The fold footer is inflated once. Its listener flips isOpen and redraws, with isOpen
        // true meaning unfolded, and swaps the arrow image.
        if (foot_more_btn2 == null) {
            foot_more_btn2 = (LinearLayout) LayoutInflater.from(ctx).inflate(
                    R.layout.list_foot_more_btn, null, false);
            // Folded is the starting state, so the first expand click sets isOpen to true.
            isOpen = false;
            foot_more_btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView imgView = (ImageView) v.findViewById(R.id.list_bottom_btn_more);
                    if (isOpen) {
                        imgView.setImageResource(R.drawable.user_info_open_img);
                    } else {
                        imgView.setImageResource(R.drawable.user_info_close_img);
                    }
                    isOpen = !isOpen;
                    // An open state passes isFold false, so every department's rows are drawn.
                    initDepartmentsInfo(isVisible, departments, isOpen ? false : true);
                }
            });
        }
        // A new leader header is inflated on each call and appended after the department rows.
        Header_item = (RelativeLayout) View.inflate(ctx, R.layout.item_header, null);
        // The fold footer appears only with more than one department, and the header's own divider
        // is then hidden.
        if (depts.size() > 1) {
            departmentInfo.addView(foot_more_btn2);
            Header_item.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
        departmentInfo.addView(Header_item);
        // The header stays hidden unless addHeaderPersons finds at least one leader.
        Header_item.setVisibility(View.GONE);

        // Uses gender and jobTitle from the last response; before any response, gender is 0.
        changeStyleBySexul(gender);

        addHeaderPersons();//add header persons

    }

    /**
     * Adds the view only if it is not GONE, but always checks the total child count, hidden
     * children included. It returns true when folding and at least three children exist. For
     * example, with two children already present, adding a visible row makes three and returns
     * true when isFold is set.
     */
    private boolean addView(WaterMarkLayout departmentInfo, LinearLayout view, boolean isFold) {
        if (view.getVisibility() != View.GONE) {
            departmentInfo.addView(view);
        }
        boolean ts = departmentInfo.getChildCount() >= 3;
        if (isFold && ts) return true;
        return false;
    }

    /**
     * Reads the intent extras, chooses self or other-person mode, queues the first handler
     * message, seeds the chat extras and installs the placeholder avatar and the adapter.
     */
    private void initViewsValue() {
        Bundle data = getIntent().getExtras();
        userXtId = data.getString("userId");

        // Falls back to the intent data when the extra is missing or only whitespace; a URI whose
        // last segment is 12345 yields 12345.
        userWeiboOpenId = data.getString(Properties.userID);
        if (userWeiboOpenId == null || userWeiboOpenId.trim().length() <= 0) {
            final Uri uri = getIntent().getData();
            if (uri != null) {
                userWeiboOpenId = uri.getLastPathSegment();
            }
        }
        // The literal "null" is rejected so that a stringified null is not treated as an id.
        if (StringUtils.hasText(userWeiboOpenId) && !"null".equals(userWeiboOpenId)) {
            isFromWeiboId = true;
        }
        // Missing group type defaults to 0, which gotoChatActivity treats as opening a new chat.
        mFromGroupType = data.getInt("extra_group_type", 0);
        // The same "header" extra is read twice, once cast to HeaderController.Header and, in
        // other-person mode, once cast to PersonDetail.
        header = (HeaderController.Header) data.getSerializable("header");
        // With no "userId" extra, userXtId is null and the comparison fails, so entries that carry
        // only an external id take the other-person path.
        if (!isCurrentUserMe()) {// 如果进来的是别人的个人信息
            personDetail = (PersonDetail) data.getSerializable("header");
            Message msg = mHandler.obtainMessage();
            msg.what = OPERATION_INIT_INFO_DATA;
            // The 150 ms delay matters because listAdapter is created a few lines below and the
            // handler calls updateData on it.
            mHandler.sendMessageDelayed(msg, 150);
        } else {// 如果进来的是我的个人信息
            // Self mode hides the favorite and follow controls and shows the bottom bar, but keeps
            // sending disabled.
            detail_collection_img.setVisibility(View.GONE);
            attention_member.setVisibility(View.GONE);
            bottom_btn.setVisibility(View.VISIBLE);
            send_msg.setClickable(false);
            send_msg.setEnabled(false);
            Message msg = mHandler.obtainMessage();
            msg.what = OPERATION_MYSELF_INFO_DATA;
            mHandler.sendMessageDelayed(msg, 150);
        }
        // Bit 0 of hasOpened is the opened flag, for example 3 & 1 = 1. These three values only
        // feed gotoChatActivity until a response replaces them.
        if (personDetail != null) {
            title = personDetail.name;
            hasOpened = (personDetail.hasOpened & 1) == 1;
            defaultPhone = personDetail.defaultPhone;
        }

        // The default portrait is rounded with radius 6 and shown until the image loader puts in
        // the real photo.
        mHeadBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.common_img_userpic_normal_90);
        mNewHeadBitmap = ImageUtils.toRoundCorner(mHeadBitmap, 6);
        user_portrait_icon.setImageBitmap(mNewHeadBitmap);

        listAdapter = new PersonContactAdapter(this);
        setMyAdapter();

    }

    /**
     * Routes the listed views to onClick and installs a long-press copy menu on the contact list.
     */
    private void initViewsEvent() {
        attention_member.setOnClickListener(this);
        user_info_back_btn.setOnClickListener(this);
        user_info_more_btn.setOnClickListener(this);
        detail_collection_img.setOnClickListener(this);
        user_portrait_icon.setOnClickListener(this);
        user_follow_layout.setOnClickListener(this);
        user_friend_layout.setOnClickListener(this);
        user_status_layout.setOnClickListener(this);
        send_msg.setOnClickListener(this);
        xt_info_call.setOnClickListener(this);
        xt_info_contact.setOnClickListener(this);
        // Long press offers copying only on another person's page; on the own page it returns
        // false so the press is not consumed.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                boolean result = false;
                if (!isCurrentUserMe()) {
                    // Header views of the list are subtracted so the position indexes the
                    // adapter's rows.
                    final Contact contact = listAdapter.getContact(position - listview.getHeaderViewsCount());
                    // Only types 1, 2 and 3 get the copy menu; types 4 and 5 fall through with
                    // result false.
                    if (contact != null && (contact.type == 1
                            || contact.type == 2
                            || contact.type == 3)) {
                        AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(view.getContext());
                        String s = getString(R.string.copy_number);
                        // Type 3 uses the copy-email label instead of the copy-number label.
                        if (contact.type == 3) {
                            s = getString(R.string.fuzhiyouxiangdizhi);
                        }
                        adb.setItems(new String[]{s}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    // Uses the text-only clipboard API, which stores the contact's
                                    // value as plain text.
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(contact.value);
                                }
                            }

                        }).show();
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Favoriting applies only to other people; on the own page the call returns at once.
     */
    private void collectUser() {
        if (isCurrentUserMe()) {
            return;
        }

        remoteFavorite(personDetail);

    }

    /**
     * Toggles the favorite state on the server. The current state is read from bit 1 of hasOpened:
     * a favorited person (bit set) sends flag 0 to remove, otherwise flag 1 to add. A null item,
     * or an id that is blank or "null", sends nothing.
     */
    private void remoteFavorite(final PersonDetail item) {
        if (item == null || !StringUtils.hasText(item.id) || "null".equals(item.id)) {
            return;
        }

        FavoriteRequest req = new FavoriteRequest();
        req.setUserId(item.id);
        final boolean flag;
        // flag is captured by the callback, so the label and toast reflect the state from before
        // the request.
        if (((item.hasOpened >> 1) & 1) == 1) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            req.setFlag(0);
        } else {
            req.setFlag(1);
        }

        // On success it flips the cached bit and updates the cache and the label. On failure it
        // only shows a toast, and the local state is unchanged.
        NetInterface.doHttpRemote(this, req, new FavoriteResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(final Response r) {
                if (!ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                    if (r.isSuccess()) {
                        // XOR with 2 flips only the favorite bit; for example 1 becomes 3 and 3
                        // becomes 1.
                        item.hasOpened ^= 2;
                        // Updates the shared person cache so other screens see the new favorite
                        // state.
                        PersonCacheItem.changeFavorite(item);
                        // Posts the label change through the view's message queue, since the
                        // callback's thread is not guaranteed here.
                        detail_collection_img.post(new Runnable() {
                            @Override
                            public void run() {
                                mIsFavStatusChanged = !mIsFavStatusChanged;
                                // A false flag means the person was not favorited before, so this
                                // request added the favorite.
                                if (!flag) {
                                    detail_collection_img.setTextColor(getResources().getColor(R.color.common_textcolor_blue));
                                    detail_collection_img.setText(getString(R.string.collection_success));
                                    AndroidUtils.toastShort(getString(R.string.collection_success2));
                                    TrackUtil.traceEvent(ctx, "contact_info_favorite");
                                } else {
                                    detail_collection_img.setTextColor(getResources().getColor(R.color.login_edittext_text_color));
                                    detail_collection_img.setText(getString(R.string.collection_can));
                                    AndroidUtils.toastShort(getString(R.string.uncollection_success2));
                                }
                            }
                        });
                    } else {
                        AndroidUtils.toastShort(getString(R.string.collect_file_failed));
                    }
                }
            }
        });
    }

    /**
     * 通过短信发送个人名片
     */
    private void sendBussinessCard() {
        // Builds a plain-text card with name, department, job and each displayed contact, each on
        // a line ending in a carriage return and line feed, then passes it to the SMS helper. On
        // the own page the values come from Me; on another page a valid personDetail id is
        // required, otherwise a toast explains that person info is missing.
        StringBuilder sb = new StringBuilder();
        String name, department, job;
        if (isCurrentUserMe()) {
            name = Me.get().name.trim();
            department = Me.get().department.trim();
            job = Me.get().jobTitle.trim();
        } else {
            if (personDetail == null || !StringUtils.hasText(personDetail.id)
                    || "null".equals(personDetail.id)) {
                ToastUtils.showMessage(ctx, getString(R.string.without_person_info));
                return;
            }
            // Null fields of another person become empty strings so the card lines still print
            // their labels.
            if (personDetail.name != null) {
                name = personDetail.name.trim();
            } else {
                name = "";
            }
            if (personDetail.department != null) {
                department = personDetail.department.trim();
            } else {
                department = "";
            }
            if (personDetail.jobTitle != null) {
                job = personDetail.jobTitle.trim();
            } else {
                job = "";
            }
        }
        sb.append(getString(R.string.name1) + name).append("\r\n");
        sb.append(getString(R.string.department1) + department).append("\r\n");
        sb.append(getString(R.string.job1) + job).append("\r\n");
        // Reads the adapter's current rows, so a collapsed list of five contacts puts only the
        // three visible ones on the card.
        List<Contact> contactItems = listAdapter.contacts;
        for (int i = 0; i < contactItems.size(); i++) {
            if (StringUtils.hasText(contactItems.get(i).getText())
                    && StringUtils.hasText(contactItems.get(i).getValue())) {
                // A row is written as label, full-width colon and value, and only when both label
                // and value have text.
                sb.append(contactItems.get(i).getText() + "：" + contactItems.get(i).getValue()).append("\r\n");
            }
        }
        ContactOperationUtils.sendSmsBussinessContent(this, sb.toString());
        TrackUtil.traceEvent(ctx, "contact_info_card");
    }

    /**
     * 设置TextView的内容，内容为空时置为空串
     *
     * @param textview    ：显示内容的TextView
     * @param value：设置的内容
     * @param partnerType 为true时在左侧显示标识图标
     */
    private void setTextValue(TextView textview, String value, boolean partnerType) {
        // Treats null, blank and the literal "null" as empty and writes an empty string. The flag
        // adds or clears the left marker icon only when there is text; an empty value leaves any
        // earlier icon in place.
        if (StringUtils.hasText(value) && !value.equals("null")) {
            textview.setText(value.trim());
            if (partnerType) {
                ActivityUtils.setTextViewDrawableLeft(textview, R.drawable.message_tip_shang_small);
            } else {
                ActivityUtils.cleanTextViewDrawable(textview);
            }
        } else {
            textview.setText("");
        }
    }

    /**
     * Same blanking rule as the three-argument version, without touching drawables.
     */
    private void setTextValue(TextView textview, String value) {
        if (StringUtils.hasText(value) && !value.equals("null")) {
            textview.setText(value.trim());
        } else {
            textview.setText("");
        }
    }

    /**
     * Shared loading dialog, created lazily by getCurrentUser. Later callbacks dismiss it:
     * remoteGetPersonInfo in both outcomes, remoteGetXtPersonId when the id is empty, and
     * getCurrentUser's failure branch.
     */
    private ProgressDialog progressDialog;

    /**
     * Fetches the external user record. On success it fills the counts, checks the follow state
     * for other people, and, when entered by external id, resolves the internal id. The request's
     * task id is kept so onDestroy can cancel it.
     */
    private void getCurrentUser(String wbUserId) {
        // A missing id shows the same no-connection toast as a missing network.
        if (!(NetworkUtils.isNetConnect(this) && StringUtils.hasText(wbUserId))) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(AndroidUtils.s(R.string.gzit_loading_dialog_content));
        }
        progressDialog.show();

        final HttpClientKDCommonGetPacket recentPacket =
                AccountBusinessPacket.showUser(wbUserId);

        mUserHttpTaskId = HttpManager.getInstance().getConcurrentEngineManager().
                putHttpEngine(recentPacket,
                        MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                                try {
                                    // A WeiboException from the User constructor is swallowed,
                                    // leaving the counts and follow state unset.
                                    mUser = new User(packet.mJsonObject);
                                    loadUserWeiboDetails(mUser);
                                    // The follow state is checked only for other people.
                                    if (!isCurrentUserMe()) {
                                        getFriendship(mUser);
                                    }
                                    // Only external-id entries look up the internal id. A user
                                    // without an internal open id, blank or "null", has the
                                    // favorite and follow controls hidden.
                                    if (isFromWeiboId) {
                                        if (StringUtils.hasText(mUser.getXtOpenId())
                                                && !"null".equals(mUser.getXtOpenId())) {
                                            remoteGetXtPersonId(mUser.getXtOpenId());
                                        } else {
                                            detail_collection_img.setVisibility(View.GONE);
                                            attention_member.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (WeiboException e) {
                                }
                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
                                if (!ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                                    // A 404 closes the dialog without a toast; any other failure
                                    // shows the network-error toast first.
                                    if (404 != e.getStatusCode()) {
                                        ToastUtils.showMessage(XTUserInfoFragmentActivity.this,
                                                getString(R.string.wangluochuxianyichang), Toast.LENGTH_LONG);
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        });
    }

    /**
     * Asks whether the signed-in user follows mUser and sets the follow label. The task id is kept
     * for cancellation in onDestroy.
     */
    private void getFriendship(User mUser) {
        String me_uid = UserPrefs.getUser().getId();
        HttpClientKDCommonGetPacket recentPacket = AccountBusinessPacket.
                existsFriendship(me_uid, mUser.getId());

        mUserFriendshipTaskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(recentPacket,
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        String jsonString = packet.mJsonObject.toString();
                        // The answer is taken as true whenever the response JSON text contains
                        // "true" anywhere; for example, a body of {"result":true} sets
                        // hasFriendship.
                        hasFriendship = (-1 != jsonString.indexOf("true"));
                        if (hasFriendship) {
                            attention_member.setTextColor(getResources().getColor(R.color.common_textcolor_blue));
                            attention_member.setText(R.string.already_concerned);
                        } else {
                            attention_member.setTextColor(getResources().getColor(R.color.login_edittext_text_color));
                            attention_member.setText(R.string.follow);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
                        ToastUtils.showMessage(XTUserInfoFragmentActivity.this,
                                R.string.wangluochuxianyichang, Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Follows or unfollows userId depending on shouldFocus. A new local dialog, separate from the
     * progressDialog field, covers the request and is dismissed in both outcomes.
     */
    private void changeFriendshipState(final boolean shouldFocus, String userId) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.oprating));
        progressDialog.show();
        HttpClientKDCommonPostPacket postPacket;
        if (shouldFocus) {
            postPacket = AccountBusinessPacket.createFriendship(userId);
        } else {
            postPacket = AccountBusinessPacket.destroyFriendship(userId);
        }

        HttpManager.getInstance()
                .getConcurrentEngineManager()
                .putHttpEngine(postPacket,
                        MelvenixApplication.getContext(),
                        new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                                // The state is set before the label so that a later tap sends the
                                // opposite request.
                                setFriendshipState(shouldFocus);
                                if (shouldFocus) {
                                    attention_member.setText(R.string.already_concerned);
                                    attention_member.setTextColor(getResources().getColor(R.color.common_textcolor_blue));
                                } else {
                                    attention_member.setText(R.string.follow);
                                    attention_member.setTextColor(getResources().getColor(R.color.login_edittext_text_color));
                                }
                                ToastUtils.showMessage(XTUserInfoFragmentActivity.this, shouldFocus ? R.string.user_friendship_success
                                        : R.string.user_cancel_friendship_success, Toast.LENGTH_SHORT);
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                                ToastUtils.showMessage(XTUserInfoFragmentActivity.this, shouldFocus ? R.string.user_friendship_fail
                                        : R.string.user_cancel_friendship_fail, Toast.LENGTH_SHORT);
                                progressDialog.dismiss();
                            }
                        });
    }

    /**
     * Only records the state; callers update the label themselves.
     */
    public void setFriendshipState(boolean state) {
        hasFriendship = state;
    }

    /**
     * The follow area shows the friends count and the friend area shows the followers count; a
     * null user leaves all three counts unchanged.
     */
    private void loadUserWeiboDetails(User user) {
        if (user != null) {
            user_follow_count.setText(String.valueOf(user.getFriendsCount()));
            user_friend_count.setText(String.valueOf(user.getFollowersCount()));
            user_status_count.setText(String.valueOf(user.getStatusesCount()));
        }
    }

    /**
     * Main refresh. It parses the job title, gender and organisation leaders from the raw JSON,
     * then sets the name and title, the chat extras, visibility, departments, the grouped contact
     * list with its fold footer, and a rebuilt PersonDetail that is cached. Finally it sets the
     * favorite label and the avatar with its badge. This detail is what later clicks, the
     * save-to-contacts flow and the phone query rely on.
     */
    private void remoteGetPersonInfo(final String userid) {
        // The id XT-10000 is never fetched.
        if ("XT-10000".equals(userid)) return;//不去查询10000的信息

        PersonInfoRequest req = new PersonInfoRequest();
        req.setPersonId(userid);

        NetInterface.doSimpleHttpRemoter(req, new PersonInfoResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        if (!ActivityUtils.isActivityFinishing(
                                XTUserInfoFragmentActivity.this)) {
                            // Failure shows a toast and closes the shared dialog; the cached data
                            // stays on screen.
                            if (!r.isOk()) {
                                ToastUtils.showMessage(XTUserInfoFragmentActivity.this,
                                        getString(R.string.wangluochuxianyichang), Toast.LENGTH_LONG);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                // Any successful response enables sending, even in self mode.
                                send_msg.setClickable(true);
                                send_msg.setEnabled(true);
                                PersonInfoResponse resp = (PersonInfoResponse) r;
                                try {
                                    // The "data" object supplies fields that are read separately
                                    // from the typed response getters.
                                    JSONObject obj = resp.getJson().getJSONObject("data");
                                    if (obj != null) {
                                        if (obj.has("jobTitle")) {
                                            jobTitle = obj.getString("jobTitle");
                                        }

                                        if (obj.has("gender")) {
                                            gender = obj.getInt("gender");
                                        }
                                        if (obj.has("orgLeaders") && !obj.isNull("orgLeaders")) {
                                            JSONArray array = obj.getJSONArray("orgLeaders");
                                            if (array != null && array.length() > 0) {
                                                // header_person is replaced only when orgLeaders is
                                                // a non-empty array; otherwise the previous leader
                                                // list stays.
                                                header_person = new ArrayList<PersonDetail>();
                                                for (int j = 0; j < array.length(); j++) {

                                                    // This local personDetail shadows the field and
                                                    // holds only a leader's id, photo URL and name.
                                                    PersonDetail personDetail = new PersonDetail();
                                                    JSONObject temp = array.getJSONObject(j);
                                                    personDetail.id = temp.getString("id");
                                                    personDetail.photoUrl = temp.getString("photoUrl");
                                                    personDetail.name = temp.getString("name");
                                                    header_person.add(personDetail);
                                                }
                                            }
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (resp.getPartnerType() == 1) {
                                    setTextValue(user_name, resp.getName(), true);
                                    mTitleBar.setTopTitle(resp.getName() + "的主页");
                                } else {
                                    setTextValue(user_name, resp.getName());
                                    mTitleBar.setTopTitle(resp.getName() + "的主页");
                                }
                                // Keeps the chat header's photo in step with the response; the
                                // photo id is the MD5 of the photo URL.
                                if (header != null) {
                                    header.photoUrl = resp.getPhotoUrl();
                                    header.photoId = MD5.toMD5(resp.getPhotoUrl());
                                }
                                title = resp.getName();
                                hasOpened = resp.isHasOpened();
                                defaultPhone = resp.getDefaultPhone();
                                // Stored for other members; the department click-through uses each
                                // department's own id instead.
                                orgId = resp.getOrgId();

                                // A visibility of 0 hides the contact list, bottom bar and more
                                // button, and draws departments with isVisiable true, so the
                                // department rows get no click-through.
                                if (resp.isVisible == 0) {
                                    listview.setVisibility(View.GONE);
                                    bottom_btn.setVisibility(View.GONE);
                                    user_info_more_btn.setVisibility(View.GONE);
                                    initDepartmentsInfo(true, resp.getDepts(), true);
                                } else {
                                    listview.setVisibility(View.VISIBLE);
                                    // Even when details are visible, the bottom bar and more
                                    // button appear only on another person's page.
                                    if (!isCurrentUserMe()) {
                                        bottom_btn.setVisibility(View.VISIBLE);
                                        user_info_more_btn.setVisibility(View.VISIBLE);
                                    }
                                    initDepartmentsInfo(false, resp.getDepts(), true);
                                }

                                if (resp.getPartnerType() != 1 && isInnerPerson) {
                                    if (!isCurrentUserMe()) {
                                    }
                                }

                                // Groups contacts the same way as updateData: types 1 and 4 are
                                // mobile, 2 office, 3 email, 5 other, and any other type is
                                // dropped. mobilePhones and phones are kept in fields for the call
                                // button.
                                List<Contact> noOrderContacts = resp.getContacts();
                                List<Contact> mycontacts = new ArrayList<Contact>();
                                mobilePhones = new LinkedList<Contact>();
                                phones = new LinkedList<Contact>();
                                List<Contact> emails = new LinkedList<Contact>();
                                List<Contact> others = new LinkedList<Contact>();
                                for (Contact c : noOrderContacts) {
                                    if (c.type == 1 || c.type == 4) {
                                        mobilePhones.add(c);
                                    } else if (c.type == 2) {
                                        phones.add(c);
                                    } else if (c.type == 3) {
                                        emails.add(c);
                                    } else if (c.type == 5) {
                                        others.add(c);
                                    }
                                }

                                if (mobilePhones.size() > 0) {
                                    mycontacts.addAll(mobilePhones);
                                }
                                if (phones.size() > 0) {

                                    mycontacts.addAll(phones);
                                }
                                if (emails.size() > 0) {

                                    mycontacts.addAll(emails);
                                }
                                if (others.size() > 0) {

                                    mycontacts.addAll(others);
                                }
                                allContacts = mycontacts;
                                // More than three contacts get the expand footer and start
                                // collapsed at three rows; for example, five contacts show three
                                // and expand to five.
                                if (allContacts.size() > 3) {
                                    // The footer view and its arrow image are created once;
                                    // removing before adding keeps the footer from being added
                                    // twice across refreshes.
                                    if (foot_more_btn == null) {
                                        foot_more_btn = LayoutInflater.from(ctx).inflate(
                                                R.layout.list_foot_more_btn, null, false);
                                        imageView = (ImageView) foot_more_btn.findViewById(R.id.list_bottom_btn_more);
                                    }
                                    listview.removeFooterView(foot_more_btn);
                                    listview.addFooterView(foot_more_btn);
                                    // The listener is replaced on each response and always reads
                                    // the latest allContacts.
                                    foot_more_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            // isClose true means currently collapsed, so this tap
                                            // expands to every contact and shows the close arrow.
                                            if (isClose) {
                                                imageView.setImageResource(R.drawable.user_info_close_img);
                                                listAdapter.updateData(allContacts, false);
                                                int totalHeight = 0;
                                                for (int i = 0; i <= listAdapter.getCount(); i++) {
                                                    View listItem = listAdapter.getView(i, null, listview);
                                                    listItem.measure(0, 0);
                                                    totalHeight += listItem.getMeasuredHeight();
                                                }
                                                ViewGroup.LayoutParams params = listview.getLayoutParams();
                                                // Sums the measured row heights plus dividers.
                                                // setMyAdapter then re-sets the adapter and
                                                // recomputes the height the same way.
                                                params.height = totalHeight
                                                        + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
                                                listview.setLayoutParams(params);
                                                setMyAdapter();
                                                isClose = false;
                                            } else {
                                                imageView.setImageResource(R.drawable.user_info_open_img);
                                                // Collapsing shows a view of the first three entries
                                                // of allContacts, which updateData copies into its
                                                // own list.
                                                listAdapter.updateData(allContacts.subList(0, 3), false);
                                                int totalHeight = 0;
                                                for (int i = 0; i <= listAdapter.getCount(); i++) {
                                                    View listItem = listAdapter.getView(i, null, listview);
                                                    listItem.measure(0, 0);
                                                    totalHeight += listItem.getMeasuredHeight();
                                                }
                                                ViewGroup.LayoutParams params = listview.getLayoutParams();
                                                params.height = totalHeight
                                                        + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
                                                listview.setLayoutParams(params);
                                                setMyAdapter();
                                                isClose = true;
                                            }
                                        }
                                    });
                                    // Initial collapsed state for long lists; the adapter is
                                    // re-set so the height is recomputed.
                                    listAdapter.updateData(allContacts.subList(0, 3), false);
                                    setMyAdapter();
                                } else {
                                    listAdapter.updateData(allContacts, false);
                                    setMyAdapter();
                                }

                                // Builds a fresh detail from the response; it becomes the field
                                // and is cached for other screens.
                                PersonDetail p = new PersonDetail();
                                // The external user id is copied only when this page was not
                                // already entered by external id.
                                if (!isFromWeiboId && StringUtils.hasText(resp.getWbUserId())) {
                                    p.wbUserId = resp.getWbUserId();
                                }
                                p.id = userid;
                                p.name = resp.getName() != null ? resp.getName().trim() : "";
                                p.pinyin = resp.getFullPinyin();
                                p.defaultPhone = resp.getDefaultPhone() != null ? resp.getDefaultPhone().trim() : "";
                                p.department = resp.getDepartment() != null ? resp.getDepartment().trim() : "";
                                p.jobTitle = resp.getJobTitle() != null ? resp.getJobTitle().trim() : "";
                                p.photoUrl = resp.getPhotoUrl();
                                p.photoId = MD5.toMD5(resp.getPhotoUrl());
                                // This value is replaced a few lines below by the status-based
                                // value.
                                p.hasOpened = resp.isHasOpened() ? 1 : 0;
                                p.contacts.addAll(resp.getContacts());
                                p.depts.addAll(resp.getDepts());
                                // A positive status becomes status >> 1, for example 6 gives 3,
                                // which keeps bit 1 as the favorite flag. A status of 0 or less
                                // becomes -1, which the badge shows as cancelled.
                                if (resp.getStatus() > 0) {
                                    p.hasOpened = (resp.getStatus() >> 1);
                                } else {
                                    p.hasOpened = -1;
                                }
                                p.oid = resp.getOid();
                                p.manager = resp.getManager();
                                p.partnerType = resp.getPartnerType();
                                p.orgId = resp.getOrgId();
                                personDetail = p;
                                // create_contact and add_contact later read this detail's
                                // mobilePhone, phone and email lists.
                                personDetail.setPersonContactsByType();
                                PersonCacheItem.insertOrUpdate(p);
                                // openID keys the phone-query cache and request; userName appears
                                // in the no-contacts toast.
                                openID = p.oid;
                                userName = p.name;
                                // Same bit-1 favorite test as the handler, now applied to the
                                // fresh status.
                                if (((personDetail.hasOpened >> 1) & 1) == 1) {
                                    detail_collection_img.setTextColor(getResources().getColor(R.color.common_textcolor_blue));
                                    detail_collection_img.setText(R.string.collection_success);

                                } else {
                                    detail_collection_img.setTextColor(getResources().getColor(R.color.login_edittext_text_color));
                                    detail_collection_img.setText(R.string.collection_can);

                                }
                                try {
                                    String portraitUrl = ImageLoaderUtils.getResizeUrl(p.photoUrl, 180);
                                    ImageLoaderUtils.displayImage(ctx, portraitUrl, user_portrait_icon, R.drawable.common_img_userpic_normal_90, false, 90);
                                    // -1 shows the cancelled badge, an unopened account shows the
                                    // unactivated badge, and anything else hides the badge. Both
                                    // badges are sized to the header dimension.
                                    if (p.hasOpened == -1) {

                                        badgeView.setText(getResources().getString(R.string.canceled));
                                        int width = (int) getResources().getDimension(
                                                R.dimen.xtuser_header_size);
                                        int height = (int) getResources().getDimension(
                                                R.dimen.xtuser_header_size);
                                        badgeView.showAvatarTips1(width, height);
                                    } else if (!p.hasOpened()) {
                                        badgeView.setText(getResources().getString(R.string.unactivated));
                                        int width = (int) getResources().getDimension(
                                                R.dimen.xtuser_header_size);
                                        int height = (int) getResources().getDimension(
                                                R.dimen.xtuser_header_size);
                                        badgeView.showAvatarTips1(width, height);
                                    } else {
                                        if (badgeView != null) {
                                            badgeView.hide();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Closes the shared loading dialog if getCurrentUser opened it.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 设置联系方式列表的适配器
     */
    private void setMyAdapter() {
        // Re-setting the adapter forces the list to rebind, and the height is recomputed so the
        // list shows every row.
        listview.setAdapter(listAdapter);
        setListViewHeightBasedOnChildren(listview);
    }
    /**
     * Sets a list's height to the sum of its rows' natural heights plus one divider between each
     * pair. For example, three rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px. A list
     * with no adapter is left as it is.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an unspecified spec in both directions, so each row reports its
            // natural size.
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
    }

    /**
     * Arrow image inside the contact-list footer; the footer's listener swaps it between the open
     * and close icons.
     */
    private ImageView imageView;
    /**
     * Whether all leaders are shown rather than only the first three; addHeaderPersons reads it on
     * each rebuild.
     */
    private boolean isExpand = false;
    /**
     * Fold state of the department block, with true meaning unfolded; reset to false when the fold
     * footer is first created.
     */
    boolean isOpen;
    /**
     * Resolves an internal person id from an internal open id, then fetches that person. When the
     * resolved id is the signed-in user, the page switches to self mode. A response that is not OK
     * is ignored silently.
     */
    private void remoteGetXtPersonId(final String openId) {
        GetXTPersonIdRequest request = new GetXTPersonIdRequest();
        // The request carries the stored open token and the signed-in user's eid along with the
        // open id.
        request.token = AppSPConfigModule.getInstance().fetchString("openToken");
        request.eid = Me.get().open_eid;
        request.openId = openId;
        NetInterface.doSimpleHttpRemoter(request, new GetXTPersonIdResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(final Response r) {
                if (!ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                    if (r.isOk()) {
                        GetXTPersonIdResponse response = (GetXTPersonIdResponse) r;
                        String xtId = response.xtId;
                        if (StringUtils.hasText(xtId)) {
                            // A userXtId that already has text is kept; only a blank one is filled
                            // from the response.
                            if (StringUtils.isBlank(userXtId)) {
                                userXtId = xtId;
                            }
                            // Self-mode switch for external-id entries: the favorite and follow
                            // controls are hidden, the bar is shown and sending stays disabled.
                            if (isFromWeiboId && Me.get().id.equals(xtId)) {
                                detail_collection_img.setVisibility(View.GONE);
                                attention_member.setVisibility(View.GONE);
                                bottom_btn.setVisibility(View.VISIBLE);
                                send_msg.setClickable(false);
                                send_msg.setEnabled(false);
                            }
                            // The fetch uses the resolved id even when userXtId was already set to
                            // something else.
                            remoteGetPersonInfo(xtId);
                        } else {
                            // An OK response without an id counts as a failure: toast and dismiss
                            // the loading dialog.
                            ToastUtils.showMessage(XTUserInfoFragmentActivity.this,
                                    getString(R.string.wangluochuxianyichang), Toast.LENGTH_LONG);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 转到组织架构界面
     *
     * @param orgId
     */
    private void gotoOrgActivity(String orgId, int partnerType) {
        // Opens the organisation screen with the department id in a bundle and the partner type as
        // a separate extra, using a right-to-left slide.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        intent.putExtra("partnerType", partnerType);
        intent.putExtras(bundle);
        intent.setClass(this, NavOrgNewActivity.class);
        startActivity(intent);
        overridePendingTransition(com.melvenix.lib.R.anim.in_from_right, com.melvenix.lib.R.anim.out_to_left);
    }

    /**
     * 跳转到聊天界面
     */
    private void gotoChatActivity() {
        // Opens a chat with this person, passing the HeaderController header when present,
        // otherwise personDetail, plus the title, opened flag and default phone.
        Intent intent = new Intent();
        intent.putExtra("userId", userXtId);
        intent.putExtra("header", (null == header) ? personDetail : header);
        intent.putExtra("title", title);
        intent.putExtra("hasOpened", hasOpened);
        intent.putExtra("defaultPhone", defaultPhone);
        intent.putExtra("extra_group_type", 1);
        // When this page was opened from a chat with group type 1, it just finishes, returning to
        // the screen beneath, and the intent built above is not used.
        if (1 == mFromGroupType) {
            finish();
        } else {
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 跳转到系统的短信界面
     */
    private void gotoSendMsg(String phone) {
        // Opens the SMS app addressed to the number with an empty body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", "");
        startActivity(intent);
    }

    /**
     * 是否本人信息界面
     */
    private boolean isCurrentUserMe() {
        // Compares the signed-in id with userXtId; a null userXtId gives false.
        return Me.get().id.equals(userXtId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any floating call toast is cancelled on resume, and exceptions from that call are
        // ignored.
        try {
            PhoneWindowManager.cancelFloatToast();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PhoneWindowManager.cancelFloatToast();
    }

    @Override
    protected void onDestroy() {
        // Releases the two placeholder bitmaps, cancels the external-user requests that were
        // started, and closes the phone-cache database helper.
        super.onDestroy();
        PhoneWindowManager.cancelFloatToast();
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
        }
        if (mNewHeadBitmap != null) {
            mNewHeadBitmap.recycle();
        }
        if (mUserFriendshipTaskId != -1) {
            HttpManager.getInstance().getConcurrentEngineManager().cancelById(mUserFriendshipTaskId, true);
        }

        if (mUserHttpTaskId != -1) {
            HttpManager.getInstance().getConcurrentEngineManager().cancelById(mUserHttpTaskId, true);
        }
        dbHelper.close();
    }

    /**
     * Adapter for the contact list. It keeps its own ordered copy of the contacts and wires each
     * row's tap to the call or SMS choice.
     */
    class PersonContactAdapter extends BaseAdapter {
        /**
         * Never null here; updateData clears and refills it, so callers' lists are copied, not
         * shared.
         */
        private List<Contact> contacts = new ArrayList<Contact>();
        private Context context = null;

        public PersonContactAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(int position) {
            // Reads from the adapter's own ordered list, so position 0 is the first mobile number
            // when one exists.
            return contacts != null ? contacts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return (contacts != null) ? contacts.size() : 0;
        }

        /**
         * Reuses rows through a ViewHolder stored in the view tag. Any exception while binding is
         * logged and the row is returned with whatever it held.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i("position", "" + position);
            ViewHolder viewHolder;
            if (convertView == null) {
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
                convertView = li.inflate(R.layout.act_user_info_contact_item, null);
                viewHolder = new ViewHolder();
                viewHolder.convertViewHolder = convertView;
                viewHolder.contact_text = (TextView) convertView.findViewById(R.id.contact_text);
                viewHolder.contact_value = (TextView) convertView.findViewById(R.id.contact_value);
                viewHolder.ivLine = (ImageView) convertView.findViewById(R.id.bottom_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                final Contact c = contacts.get(position);
                viewHolder.contact_text.setText(c.text);
                setTextValue(viewHolder.contact_value, c.value);

                // The tap listener is replaced on each bind because recycled rows may show a
                // different contact.
                viewHolder.convertViewHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Mobile (type 1) and office (type 2) numbers open the call menu; other
                        // types do nothing on tap.
                        if (c.type == 1) {
                            matchEvent(c);
                        } else if (c.type == 2) {
                            matchEvent(c);
                        } else if (c.type == 3) {
                        } else if (c.type == 5) {
                        }
                    }
                });
                // The divider is hidden only on the last row of a list shorter than three rows; in
                // longer lists the footer follows the last row.
                if (position == contacts.size() - 1 && contacts.size() < 3) {
                    viewHolder.ivLine.setVisibility(View.GONE);
                } else {
                    viewHolder.ivLine.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("getContentView:", "getContentView" + e.getMessage(), e);
            }
            return convertView;
        }

        /**
         * 判断电话类型
         */
        private void matchEvent(final Contact c) {
            // Chooses the menu by the mobile pattern p. A matching number offers call, SMS and
            // cancel; any other value offers call and cancel. For example, 13812345678 gets the
            // three-item menu and 010-12345678 the two-item one.
            Matcher m = p.matcher(c.value);
            if (m.matches()) { // 当手机号符合规定时
                String[] choseType = {getString(R.string.calling), getString(R.string.send_msg), getString(com.lanretia.sdk.R.string.cancel)};
                AlertDialog dialog = new AlertDialog.Builder(XTUserInfoFragmentActivity.this)
                        .setItems(choseType, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Calling hands the raw value to the dial helper and
                                        // records a tracking event.
                                        IntentUtils.dialUp(XTUserInfoFragmentActivity.this, c.value);
                                        TrackUtil.traceEvent(ctx, "contact_info_phone");
                                        break;
                                    case 1:
                                        gotoSendMsg(c.value);
                                        TrackUtil.traceEvent(ctx, "contact_info_message");
                                        break;
                                    case 2:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setTitle(R.string.please_select).create();
                dialog.show();
            } else {
                String[] choseType = {getString(R.string.calling), getString(com.lanretia.sdk.R.string.cancel)};
                AlertDialog dialog = new AlertDialog.Builder(XTUserInfoFragmentActivity.this)
                        .setItems(choseType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        IntentUtils.dialUp(XTUserInfoFragmentActivity.this, c.value);
                                        TrackUtil.traceEvent(ctx, "contact_info_phone");
                                        break;
                                    case 1:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setTitle(getString(R.string.calling)).create();
                dialog.show();
            }
        }

        /**
         * Replaces the rows with the given contacts in type order: mobile (1 and 4), office (2),
         * email (3), then other (5). Any other type is dropped. For example, [email, mobile,
         * office] becomes [mobile, office, email].
         */
        public void updateData(List<Contact> contacts, boolean isNeedNotify) {
            this.contacts.clear();
            List<Contact> mobilePhones = new LinkedList<Contact>();
            List<Contact> phones = new LinkedList<Contact>();
            List<Contact> emails = new LinkedList<Contact>();
            List<Contact> others = new LinkedList<Contact>();
            for (Contact c : contacts) {
                if (c.type == 1 || c.type == 4) {
                    mobilePhones.add(c);
                } else if (c.type == 2) {
                    phones.add(c);
                } else if (c.type == 3) {
                    emails.add(c);
                } else if (c.type == 5) {
                    others.add(c);
                }
            }

            if (mobilePhones.size() > 0) {
                this.contacts.addAll(mobilePhones);
            }
            if (phones.size() > 0) {

                this.contacts.addAll(phones);
            }
            if (emails.size() > 0) {

                this.contacts.addAll(emails);
            }
            if (others.size() > 0) {

                this.contacts.addAll(others);
            }

            // Callers that then call setMyAdapter pass false, since re-setting the adapter already
            // rebinds the list.
            if (isNeedNotify) {
                this.notifyDataSetChanged();
            }
        }

        /**
         * Used by the long-press handler with a position already adjusted for header views.
         */
        private Contact getContact(int position) {
            return contacts != null ? contacts.get(position) : null;
        }

        class ViewHolder {
            public TextView contact_text;
            public TextView contact_value;
            public View convertViewHolder;
            public ImageView ivLine;
        }
    }


    /**
     * Back finishes the page directly. A net change in favorite state first broadcasts so the
     * recent-contacts list can refresh.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsFavStatusChanged) {
                sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }
            finish();

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Dispatches by view id. Several cases return early when the data they need has not been
     * fetched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.user_info_back_btn:
                // Same refresh broadcast as the back key when the favorite state changed.
                if (mIsFavStatusChanged) {
                    sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }
                finish();
                break;
            case R.id.user_info_more_btn:
                showMoreOperationDialog();
                break;
            case R.id.user_portrait_icon:
                TrackUtil.traceCountlyEvent("personal_profile_photo");
                // Opens the full-size viewer with the 640 variant of the photo; nothing happens
                // without a detail or a photo URL.
                if (personDetail == null || com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(personDetail.photoUrl)) {
                    return;
                }
                Picture image = new Picture();
                image.original_pic = ImageUtils.spec640(personDetail.photoUrl);
                image.contentType = "image/jpg";
                ArrayList<Picture> list = new ArrayList<Picture>(1);
                list.add(image);
                Intent intent = new Intent(getApplicationContext(),
                        MultiImagesFrameActivity.class);

                intent.putExtra("click_positon", 0);
                intent.putExtra("pictures", list);
                intent.putExtra("extra_buttons", false);
                intent.putExtra("extra_index", false);
                intent.putExtra("intent_is_from_userinfo", true);
                startActivity(intent);
                overridePendingTransition(R.anim.head_in, -1);
                break;
            case R.id.detail_collection_img:
                TrackUtil.traceCountlyEvent("personal_favorite");
                // Favoriting needs an opened account, unless the person is already favorited, so a
                // favorited but unopened person can still be unfavorited.
                if (personDetail == null || (!personDetail.hasOpened()
                        && ((personDetail.hasOpened >> 1) & 1) != 1))
                    return;
                collectUser();
                break;
            case R.id.attention_member:
                TrackUtil.traceCountlyEvent("personal_tofollow");
                // Following needs a fetched external user and either an existing follow or an
                // opened account.
                if (mUser != null && (hasFriendship || personDetail.hasOpened())) {
                    changeFriendshipState(!hasFriendship, mUser.getId());
                }
                break;
            case R.id.user_follow_layout:
                // Each count area first checks the account connection, then opens the list at tab
                // 0, 1 or 2.
                if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
                    return;
                }

                if (mUser != null) {
                    gotoMyInfo(mUser, 0, mUser.getFriendsCount());
                }
                break;
            case R.id.user_friend_layout:
                if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
                    return;
                }
                if (mUser != null) {
                    gotoMyInfo(mUser, 1, mUser.getFollowersCount());
                }
                break;
            case R.id.user_status_layout:
                if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
                    return;
                }

                if (mUser != null) {
                    gotoMyInfo(mUser, 2, mUser.getStatusesCount());
                }
                break;
            case R.id.send_msg:
                TrackUtil.traceCountlyEvent("personal_send_message");
                // Starts chat or finishes, depending on mFromGroupType.
                gotoChatActivity();
                TrackUtil.traceEvent(ctx, "contact_info_sendmsg ");
                break;
            case R.id.xt_info_call:
                TrackUtil.traceCountlyEvent("personal_call_phone");
                // Both number lists come only from a successful remoteGetPersonInfo, so the button
                // does nothing before that.
                if (phones == null || mobilePhones == null) {
                    return;
                }
                // A number qualifies when, after removing brackets (including full-width ones),
                // hyphens and spaces, only digits remain. For example, (010) 1234-5678 becomes
                // 01012345678 and is offered; a value with a plus sign is not.
                Pattern mPhonePattern = Pattern.compile("\\d+");
                ArrayList<String> phoneList = new ArrayList<String>();
                // Office numbers are listed first, then mobile numbers, and the menu shows each
                // value as originally written.
                for (Contact contact : phones) {
                    String filter = contact.value.replace("(", "").replace(")", "").replace("-", "").replace("（", "").replace("）", "").replace(" ", "").replace("-", "");

                    Matcher matcher = mPhonePattern.matcher(filter);
                    if (matcher.matches()) {
                        phoneList.add(contact.value);
                    }

                }

                for (Contact contact : mobilePhones) {
                    String filter = contact.value.replace("(", "").replace(")", "").replace("-", "").replace("（", "").replace("）", "").replace(" ", "").replace("-", "");


                    Matcher matcher = mPhonePattern.matcher(filter);

                    if (matcher.matches()) {
                        phoneList.add(contact.value);
                    }

                }


                if (phoneList.size() == 0) {
                    return;
                }
                final String[] phoneNumber = new String[phoneList.size()];
                for (int i = 0; i < phoneList.size(); i++) {
                    phoneNumber[i] = phoneList.get(i);
                }
                if (phoneNumber.length == 0) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(this).setItems(
                        phoneNumber, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The chosen entry is dialled as shown, brackets and spaces
                                // included.
                                String phoneNum = phoneNumber[which];
                                IntentUtils.dialUp(
                                        XTUserInfoFragmentActivity.this,
                                        phoneNum);
                                TrackUtil.traceEvent(ctx, "contact_info_phone");

                            }
                        }).setTitle(R.string.calling).create();
                dialog.show();

                break;
            case R.id.xt_info_contact:
                // On another person's page this looks up numbers for openID, first from the local
                // cache and otherwise from the server; on the own page it opens the own contact
                // screen.
                if (!isCurrentUserMe()) {
                    // queryData first prunes entries older than 30 days, then loads the cached
                    // rows for this id into listDBContact.
                    queryData(openID);
                    if (listDBContact.size() > 0) {
                        Long diff = System.currentTimeMillis() - listDBContact.get(0).getTimemillis();
                        // Whole days since caching: the difference in milliseconds divided by
                        // 86,400,000. For example, 90,000,000 ms gives 1, so the cache is
                        // refreshed.
                        day = diff / (1000 * 60 * 60 * 24);
                        LogUtil.e("System.currentTimeMillis()=", System.currentTimeMillis() + "");
                        LogUtil.e("listgetTimemillis()=", "" + listDBContact.get(0).getTimemillis());
                        LogUtil.e("diff==", "" + diff);
                        LogUtil.e("day==", "" + day);
                        // An entry younger than one day is shown from the stored JSON without a
                        // request.
                        if (day < 1) {
                            getLocalPhone(listDBContact.get(0).getPhonejson());
                        } else {
                            try {
                                // Sends the open id as JSON together with the device id, device
                                // model and stored token. postData updates the cache entry on
                                // success and shows the numbers.
                                LoadingDialog.getInstance().showLoading(this, "查询中 请稍候...");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("OpenID", openID);
                                JSONObject jsonObject = new JSONObject(map);
                                postData(AllGreeUrl.QUERYPHONE, jsonObject.toString(), getPhoneID(), "" + Build.MODEL, GreeSharedPrefsUtil.getValue(this, "GREETOKEN", ""));
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        // No cached entry: the same request is sent, and postData inserts a new
                        // cache row.
                        try {
                            LoadingDialog.getInstance().showLoading(this, "查询中 请稍候...");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("OpenID", openID);
                            JSONObject jsonObject = new JSONObject(map);
                            postData(AllGreeUrl.QUERYPHONE, jsonObject.toString(), getPhoneID(), "" + Build.MODEL, GreeSharedPrefsUtil.getValue(this, "GREETOKEN", ""));
                        } catch (Exception e) {

                        }
                    }
                } else {
                    // The own page opens the own contact screen.
                    Intent intent1 = new Intent(this, MyContact.class);
                    startActivity(intent1);
                }
        }
    }

    /**
     * Opens the follow, follower or status list at the given tab; a negative count opens nothing.
     */
    private void gotoMyInfo(User user, int position, int count) {
        if (count >= 0) {
            Intent intent = new Intent();
            intent.setClass(this, MyInfoFragment.class);
            intent.putExtra("user_weibo_bundle", user);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * 点击更多操作
     */
    private void showMoreOperationDialog() {
        // Bottom menu with save to address book, send business card and cancel; the switch
        // dispatches on the string id of the chosen item.
        List<Integer> items = new ArrayList<>();

        items.add(R.string.user_info_savel_local_operation);
        items.add(R.string.user_info_send_card_operation);
        items.add(R.string.user_info_cancle_operation);

        final DialogBottom dialogBottom = new DialogBottom(ctx);
        dialogBottom.setItemStrsAndListeners(items, new DialogBottom.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemStrClick(final int itemStrID) {
                switch (itemStrID) {
                    case R.string.user_info_add_focus_operation:
                        TrackUtil.traceCountlyEvent("personal_add_tofollow");
                        if (mUser != null) {
                            changeFriendshipState(!hasFriendship, mUser.getId());
                        }
                        break;
                    case R.string.user_info_send_card_operation:
                        TrackUtil.traceCountlyEvent("personal_send_card");
                        sendBussinessCard();
                        break;
                    case R.string.user_info_savel_local_operation:
                        // Falls through to the next case, so choosing save also dismisses the
                        // bottom menu.
                        showDialogTipUserRequestPermission();
                    case R.string.user_info_cancle_operation:
                        dialogBottom.dismiss();

                        break;
                    case R.string.user_info_remove_focus_operation:
                        if (mUser != null) {
                            changeFriendshipState(!hasFriendship, mUser.getId());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 在本地通讯录中按号码查找已有联系人
     */

    public void getContact_idByPhoneNum(final Context context, final List<Contact> contacts) {

        // Looks for an address-book contact that has one of this person's numbers. The search runs
        // on a new thread, and the result is always posted to mHandler. contact_id is reset first,
        // so a stale match cannot carry over.
        contact_id = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                try {
                    for (Contact contact : contacts) {
                        // Emails (type 3) and type 4 entries are not compared.
                        if (contact.type == 3 || contact.type == 4) continue;
                        // Each contact re-reads every phone row in the system address book, so the
                        // work grows with both list sizes.
                        Cursor c = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                        if (c != null && c.moveToFirst()) {
                            while (!c.isAfterLast()) {
                                // PhoneNumberUtils.compare tolerates formatting differences
                                // between the two numbers.
                                if (PhoneNumberUtils.compare(contact.value, c.getString(1))) {
                                    contact_id = c.getString(0);
                                    local_has_num = contact.value;
                                    break;
                                }
                                c.moveToNext();
                            }
                        }
                        if (c != null) {
                            c.close();
                        }
                        // Stops at the first contact that matched; local_has_num keeps that number
                        // for the dialog title.
                        if (StringUtils.hasText(contact_id)) {
                            break;
                        }
                    }
                    // Success is reported even when nothing matched; the handler then tries a name
                    // match.
                    message.what = GET_CONTACT_ID_SUCCESS;
                } catch (Exception e) {
                    message.what = GET_CONTACT_ID_FAIL;
                } finally {
                    // Sending in finally makes sure the handler hears back on both paths.
                    mHandler.sendMessage(message);
                }

            }
        }).start();


    }

    /**
     * Without a matched contact the menu offers create and cancel; with one it also offers adding
     * to that contact.
     */
    private void createNewRelationDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (Utils.isEmptyString(contact_id)) {
            final String[] menu = {getString(R.string.create_new_contact), getString(com.lanretia.sdk.R.string.cancel)};
            builder.setTitle(title).setItems(menu, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            create_contact(personDetail);
                            break;
                        case 1:
                            break;
                    }
                }
            });
        } else {
            final String[] menu = {getString(R.string.create_new_contact), getString(R.string.add_new_contact), getString(com.lanretia.sdk.R.string.cancel)};
            builder.setTitle(title).setItems(menu, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            create_contact(personDetail);
                            break;
                        case 1:
                            add_contact(personDetail);
                            break;
                        case 2:
                            break;
                    }
                }
            });
        }

        builder.create().show();
    }


    /**
     * Opens the system insert screen prefilled with the name, one work-mobile row per mobile
     * number, one work row per office number and one work row per email.
     */
    private void create_contact(PersonDetail personDetail) {
        //创建联系人
        Intent it = new Intent(Intent.ACTION_INSERT);
        // Each setType replaces the previous one, so the intent carries the raw-contact directory
        // type.
        it.setType("vnd.android.cursor.dir/person");
        it.setType("vnd.android.cursor.dir/person");
        it.setType("vnd.android.cursor.dir/contact");
        it.setType("vnd.android.cursor.dir/raw_contact");
        it.putExtra(ContactsContract.Intents.Insert.NAME, personDetail.name);
        ArrayList<ContentValues> data = new ArrayList<ContentValues>();
        int i;
        for (i = 0; i < personDetail.mobilePhone.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);//插入内容类别
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, personDetail.mobilePhone.get(i));//插入号码
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
            data.add(values);
        }
        for (i = 0; i < personDetail.phone.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);//插入内容类别
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, personDetail.phone.get(i));//插入号码
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            data.add(values);
        }
        for (i = 0; i < personDetail.email.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);//插入内容类别
            values.put(ContactsContract.CommonDataKinds.Email.DATA, personDetail.email.get(i));//插入邮箱
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            data.add(values);
        }
        // The data rows go in as a parcelable list under the insert screen's DATA key.
        it.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        startActivity(it);
    }

    /**
     * Opens the system editor for the matched contact and passes only the values that contact
     * lacks. When nothing differs, it shows a no-merge toast instead.
     */
    private void add_contact(PersonDetail personDetail) {

        Boolean bChange = false;
        //查找联系人
        int contactId = Integer.parseInt(contact_id);
        PersonDetail personDetail_ = getDetailById(ctx, contactId);
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + contactId);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_EDIT);
        intent.setData(uri);
        // The name is passed only when it differs from the stored display name.
        if (!personDetail_.name.equals(personDetail.name)) {
            bChange = true;
            intent.putExtra(ContactsContract.Intents.Insert.NAME, personDetail.name);
        }
        //手机号码
        if (personDetail.mobilePhone.size() > 0) {
            for (int i = 0; i < personDetail.mobilePhone.size(); i++) {
                if (!personDetail_.mobilePhone.contains(personDetail.mobilePhone.get(i))) {
                    bChange = true;
                    // The list's first mobile number goes to SECONDARY_PHONE, with its type set to
                    // other, and later ones to TERTIARY_PHONE, so a later missing number replaces
                    // an earlier one in that extra.
                    if (i == 0) {
                        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, personDetail.mobilePhone.get(i));
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                    } else {
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, personDetail.mobilePhone.get(i));
                    }
                }
            }

        }

        if (personDetail.phone.size() > 0) {
            for (int i = 0; i < personDetail.phone.size(); i++) {
                if (!personDetail_.phone.contains(personDetail.phone.get(i))) {
                    bChange = true;
                    if (i == 0) {
                        // Missing office numbers go to PHONE, so only the last missing one remains
                        // in that extra.
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, personDetail.phone.get(i));
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                    } else {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, personDetail.phone.get(i));
                    }
                }
            }

        }

        if (personDetail.email.size() > 0) {
            for (int i = 0; i < personDetail.email.size(); i++) {
                if (!personDetail_.email.contains(personDetail.email.get(i))) {
                    bChange = true;
                    if (i == 0) {
                        // The list's first email goes to EMAIL and later ones to SECONDARY_EMAIL.
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, personDetail.email.get(i));
                    } else {
                        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, personDetail.email.get(i));
                    }
                }
            }
        }

        // bChange is true when any name, number or email was missing from the stored contact.
        if (bChange) {
            startActivity(intent);
        } else {
            ToastUtils.showMessage(ctx, getString(R.string.no_need_merge), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reads every data row of one system contact: the name row fills name, every phone row goes
     * into mobilePhone whatever its phone type, and email rows go into email.
     */
    public PersonDetail getDetailById(Context context, int _id) {
        PersonDetail persondetail = new PersonDetail();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + _id + "/data");
        Cursor dataCursor = resolver.query(uri, new String[]{ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE}, null, null, null);
        while (dataCursor.moveToNext()) {
            String data = dataCursor.getString(0);
            String type = dataCursor.getString(1);
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
                //data是名字
                persondetail.name = data;
            } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
                //data是电话
                persondetail.mobilePhone.add(data);
            } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(type)) {
                //data是邮件
                persondetail.email.add(data);
            }
        }
        return persondetail;
    }

    /**
     * 名字查找联系人
     */

    public String queryContact_idByName(Context context, String name) {
        // Returns the id of the first contact whose display name contains the name, or an empty
        // string when none does; for example, the name Li also matches Lily.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        Cursor idCursor = resolver.query(uri, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, "display_name like ?", new String[]{"%" + name + "%"}, null);
        String s = "";
        if (idCursor != null && idCursor.getCount() > 0) {
            idCursor.moveToFirst();
            int id = idCursor.getInt(0);
            s = s + id;
        }
        return String.valueOf(s);
    }

    /**
     * Drawables picked by changeStyleBySexul: icons next to the name and backgrounds for the three
     * bottom buttons.
     */
    private int gender_icon_male = R.drawable.profile_tip_male;
    private int gender_icon_female = R.drawable.profile_tip_female;
    private int gender_dialog_button_male = R.drawable.person_male_bg;
    private int gender_dialog_button_female = R.drawable.person_female_bg;


    /**
     * Codes 0 and 1 get the male button background and any other code the female one. The icon is
     * hidden for 0, shown as male for 1 and female for 2, and left as it was for other codes. A
     * non-empty jobTitle is shown under the name.
     */
    private void changeStyleBySexul(int male) {
        if (male == 1 || male == 0) {
            send_msg.setBackgroundResource(gender_dialog_button_male);
            xt_info_call.setBackgroundResource(gender_dialog_button_male);
            xt_info_contact.setBackgroundResource(gender_dialog_button_male);
        } else {
            send_msg.setBackgroundResource(gender_dialog_button_female);
            xt_info_call.setBackgroundResource(gender_dialog_button_female);
            xt_info_contact.setBackgroundResource(gender_dialog_button_female);
        }

        if (!TextUtils.isEmpty(jobTitle)) {
            job_title.setVisibility(View.VISIBLE);
            job_title.setText(jobTitle);
        }

        if (male == 0) {
            sexual.setVisibility(View.GONE);
        } else if (male == 1) {
            sexual.setVisibility(View.VISIBLE);
            sexual.setImageResource(gender_icon_male);
        } else if (male == 2) {
            sexual.setVisibility(View.VISIBLE);
            sexual.setImageResource(gender_icon_female);
        }
    }

    /**
     * Fills the leader header from header_person. One leader is shown alone in a half-width cell.
     * Several leaders are laid out three per row, showing only the first three until expanded, and
     * each cell opens that leader's profile. With an empty or null list the header stays hidden.
     */
    private void addHeaderPersons() {

        LinearLayout header_lay = (LinearLayout) Header_item.findViewById(R.id.header_lay);
        header_lay.removeAllViews();
        final ImageView expandView = (ImageView) Header_item.findViewById(R.id.expand_more);
        LinearLayout lay_hor = null;
        if (header_person != null && header_person.size() > 0) {
            Header_item.setVisibility(View.VISIBLE);
            // Single leader: no expand arrow, and one cell (screen width minus 130 dp) / 2 wide in
            // a full row.
            if (header_person.size() == 1) {//如果只有一个那么就直接的显示一个
                expandView.setVisibility(View.GONE);
                final PersonDetail personDetail = header_person.get(0);
                RelativeLayout icon_name_item = (RelativeLayout) View.inflate(ctx, R.layout.header_person_onlyone, null);
                icon_name_item.setLayoutParams(new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(ctx) - Utils.dip2px(ctx, 130)) / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView icon = (ImageView) icon_name_item.findViewById(com.lanretia.sdk.R.id.icon);
                TextView name = (TextView) icon_name_item.findViewById(R.id.name);
                // Names longer than three characters are cut to three plus an ellipsis; for
                // example, Alexander shows as Ale….
                if (personDetail.name.length() > 3) {
                    name.setText(personDetail.name.substring(0, 3) + "…");
                } else {
                    name.setText(personDetail.name);
                }
                ImageLoaderUtils.displayImage(ctx, personDetail.photoUrl, icon, R.drawable.common_img_userpic_normal_90, false, 40);

                LinearLayout lay_hor1 = new LinearLayout(ctx);
                lay_hor1.setOrientation(LinearLayout.HORIZONTAL);
                lay_hor1.setLayoutParams(new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(ctx) - Utils.dip2px(ctx, 130)), ViewGroup.LayoutParams.WRAP_CONTENT));
                header_lay.addView(lay_hor1);
                lay_hor1.addView(icon_name_item);
                icon_name_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Jump2HeaderInfor(personDetail);
                    }
                });
            } else {
                //如果超过一个显示一行，如果大于3个那么就显示一行+更多
                if (header_person.size() <= 3) {
                    expandView.setVisibility(View.GONE);
                } else {
                    expandView.setVisibility(View.VISIBLE);
                    expandView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isExpand) {
                                isExpand = true;
                                addHeaderPersons();
                                expandView.setImageResource(R.drawable.menu_btn_drop_down);
                            } else {
                                isExpand = false;
                                addHeaderPersons();
                                expandView.setImageResource(R.drawable.menu_btn_drop_normal);
                            }
                        }
                    });
                }

                for (int i = 0; i < header_person.size(); i++) {

                    // Collapsed with more than three leaders, the loop stops after index 2.
                    if (header_person.size() > 3 && !isExpand && i == 3) {
                        break;
                    }
                    final PersonDetail personDetail = header_person.get(i);

                    RelativeLayout icon_name_item = (RelativeLayout) View.inflate(ctx, R.layout.item_header_detail, null);
                    // Each cell takes a third of the screen width minus 153 dp.
                    icon_name_item.setLayoutParams(new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(ctx) - Utils.dip2px(ctx, 153)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ImageView icon = (ImageView) icon_name_item.findViewById(com.lanretia.sdk.R.id.icon);
                    TextView name = (TextView) icon_name_item.findViewById(R.id.name);
                    if (personDetail.name.length() > 3) {
                        name.setText(personDetail.name.substring(0, 3) + "…");
                    } else {
                        name.setText(personDetail.name);
                    }
                    ImageLoaderUtils.displayImage(ctx, personDetail.photoUrl, icon, R.drawable.common_img_userpic_normal_90, false, 40);
                    // A new row starts at indexes 0, 3, 6 and so on; for example, seven expanded
                    // leaders form rows of 3, 3 and 1.
                    if (i % 3 == 0) {
                        lay_hor = new LinearLayout(ctx);
                        lay_hor.setOrientation(LinearLayout.HORIZONTAL);
                        lay_hor.setLayoutParams(new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(ctx) - Utils.dip2px(ctx, 153)), ViewGroup.LayoutParams.WRAP_CONTENT));
                        header_lay.addView(lay_hor);
                    }
                    if (lay_hor != null) {
                        lay_hor.addView(icon_name_item);
                    }

                    icon_name_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jump2HeaderInfor(personDetail);
                        }
                    });
                }
            }

        }
    }


    /**
     * Opens another instance of this page for the chosen leader, passing the leader's id and
     * partial detail as the cached header.
     */
    private void Jump2HeaderInfor(PersonDetail item) {
        Intent intent = new Intent();
        intent.setClass(this, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", item.id);//个人主页的跳转
        intent.putExtra("header", item);
        startActivity(intent);
    }

    /**
     * Phone-query results parsed by postData and getLocalPhone, each entry a type and a number or
     * message.
     */
    private ArrayList<com.talveren.phonesearch.model.Contact> listContact = new ArrayList<com.talveren.phonesearch.model.Contact>();
    /**
     * Cache rows loaded by queryData or queryAllData; xt_info_contact reads entry 0 for its age
     * and JSON.
     */
    List<DBContact> listDBContact = new ArrayList<>();
    /**
     * Age in whole days of the cached entry, set by xt_info_contact; postData uses it to choose
     * update over insert.
     */
    Long day;
    private GreeDBHelper dbHelper;

    /**
     * Requests contacts permission and then starts the number lookup. A permanent denial shows a
     * toast and opens the app's permission settings; any other denial finishes the page.
     */
    private void showDialogTipUserRequestPermission() {
        XXPermissions.with(this)
                // 申请通讯录权限
                .permission(Permission.Group.CONTACTS)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        TrackUtil.traceCountlyEvent("personal_save_local");
                        // Passes the adapter's current rows, so a collapsed list is searched only
                        // by its visible contacts.
                        List<Contact> contactItems = listAdapter.contacts;
                        getContact_idByPhoneNum(ctx, contactItems);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            Toast.makeText(XTUserInfoFragmentActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(XTUserInfoFragmentActivity.this);
                        } else {
                            finish();
                        }
                    }

                });
    }

    /**
     * 获取手机唯一标识符
     */
    public String getPhoneID() {
        // Device id sent with the phone query as its device number.
        return AndroidUtils.System.genDeviceID();
    }

    /**
     * Posts the phone query. On JsonCode 0 it stores the raw result in the cache, updating a stale
     * row or inserting a new one, then lists the numbers. Code 20 shows a tips dialog, any other
     * code shows the server message, and a network error shows its text.
     */
    public void postData(String url, String json, String dnum, String dname, String token) {
        LogUtil.e("searchphoneurl==", url);
        LogUtil.e("searchphonejson==", json);
        new HttpUtils(this).postJson(url, json, dnum, dname, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                LoadingDialog.getInstance().dismissLoading();
                final String[] phoneNumber;
                String[] phone;
                // The shared list is cleared before parsing so that earlier results do not mix in.
                listContact.clear();
                LogUtil.e("searchphonedata==", data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("JsonCode") == 0) {
                        String resultjson = json.getString("Result");
                        // A stale cached row (at least one day old) is updated; otherwise a new
                        // row keyed by openID is inserted.
                        if (day != null && day >= 1 && listDBContact.size() > 0) {
                            dbHelper.update(openID, resultjson, System.currentTimeMillis() + "");
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("_id", openID);
                            values.put("phonejson", resultjson);
                            values.put("timemillis", System.currentTimeMillis() + "");
                            dbHelper.insert(values);
                        }
                        // An empty array only shows a toast and no list.
                        JSONArray jsonArray = new JSONArray(resultjson);
                        if (jsonArray.length() == 0) {
                            Toast.makeText(XTUserInfoFragmentActivity.this, "此人暂无公开的联系方式", Toast.LENGTH_LONG).show();
                        }
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                String tel = jsonObject.getString("Tel");
                                String TelType = jsonObject.getString("TelType");
                                String Message = jsonObject.getString("Message");
                                // An entry's Tel is shown when present, otherwise its Message, so
                                // a menu row may carry explanatory text instead of a number.
                                if (!tel.equals("")) {
                                    com.talveren.phonesearch.model.Contact contact = new com.talveren.phonesearch.model.Contact(TelType, tel);
                                    listContact.add(contact);
                                } else {
                                    com.talveren.phonesearch.model.Contact contact = new com.talveren.phonesearch.model.Contact(TelType, Message);
                                    listContact.add(contact);
                                }
                            }
                            phoneNumber = new String[listContact.size()];
                            phone = new String[listContact.size()];
                            // The first character of the first entry decides whether a single
                            // entry is shown as a settings tip instead of a menu.
                            final String friststr = listContact.get(0).getPhone().substring(0, 1);
                            for (int i = 0; i < listContact.size(); i++) {
                                phoneNumber[i] = listContact.get(i).getPhone();
                                // Menu rows read type, colon and value.
                                phone[i] = listContact.get(i).getPhoneType() + ":" + phoneNumber[i];
                            }
                            if (phoneNumber.length == 0) {
                                Toast.makeText(XTUserInfoFragmentActivity.this, userName + "暂无公开的联系方式", Toast.LENGTH_LONG).show();
                            }
                            if (listContact.size() == 1 && friststr.equals("您")) {
                                TipsDialog("温馨提示", listContact.get(0).getPhone() + "，您可以进行设置后查看！", "前往设置", "");
                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(XTUserInfoFragmentActivity.this).setItems(
                                        phone, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // A tapped entry is checked by its first character,
                                                // then by its first four characters, before it is
                                                // dialled. A match shows a tips dialog instead of
                                                // calling.
                                                String phoneNum = phoneNumber[which];
                                                String friststr = phoneNum.substring(0, 1);
                                                String fourstr = phoneNum.substring(0, 4);
                                                LogUtil.e("friststr==", friststr + "==" + fourstr);
                                                if (friststr.equals("您")) {
                                                    TipsDialog("温馨提示", phoneNum + "，您可以进行设置后查看！", "前往设置", "");
                                                } else {
                                                    if (fourstr.equals("目标用户") || fourstr.equals("保密单位")) {
                                                        TipsDialog("温馨提示", phoneNum, "", "知道了");
                                                    } else {
                                                        IntentUtils.dialUp(XTUserInfoFragmentActivity.this, phoneNum);
                                                        TrackUtil.traceEvent(ctx, "contact_info_phone");
                                                    }
                                                }
                                            }
                                        }).setTitle(R.string.calling).create();
                                dialog.show();
                            }
                        }

                    } else if (json.getInt("JsonCode") == 20) {
                        // Code 20 tips dialog; its positive button opens the own contact screen.
                        TipsDialog("温馨提示", "你现在没有权限查询电话权限，你可以补全你的联系方式之后方可进行电话的互查！", "添加联系方式", "");
                    } else {
                        Toast.makeText(XTUserInfoFragmentActivity.this, json.getString("JsonMessage"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed response shows the parser's message as a toast.
                    Toast.makeText(XTUserInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String msg) {
                // Closes the loading dialog before showing the error text.
                LoadingDialog.getInstance().dismissLoading();
                super.onError(msg);
                Toast.makeText(XTUserInfoFragmentActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a title and message with two buttons. The positive button always opens the own contact
     * screen, whatever its label, and the negative one only closes the dialog. An empty label
     * leaves that button out, since the dialog hides buttons whose text is empty.
     */
    public void TipsDialog(String tipTitle, String tipString, String yesbtn, String nobtn) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("" + tipTitle)
                .setMessage("" + tipString)
                .setPositiveButton(yesbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(XTUserInfoFragmentActivity.this, MyContact.class);
                        startActivity(intent);
                    }
                }).setNegativeButton(nobtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Set from the fetched detail in remoteGetPersonInfo; empty until the first successful fetch.
     */
    private String openID = "";
    private String userName = "";

    /**
     * Prunes old cache rows through queryAllData, then loads only the rows stored for the given
     * id. Errors in either step are ignored and leave the list empty or partial.
     */
    private void queryData(String id) {
        try {
            queryAllData();
        } catch (Exception e) {

        }
        listDBContact.clear();
        try {
            Cursor c = dbHelper.rawQuery(id);
            while (c.moveToNext()) {
                String _id = c.getString(c.getColumnIndex("_id"));
                String phonejson = c.getString(c.getColumnIndex("phonejson"));
                // timemillis is stored as text and parsed back to a long.
                long time = Long.valueOf(c.getString(c.getColumnIndex("timemillis")));
                DBContact phone = new DBContact(_id, phonejson, time);
                listDBContact.add(phone);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads every cached row and deletes any older than 30 whole days.
     */
    private void queryAllData() {
        listDBContact.clear();
        try {
            Cursor c = dbHelper.query();
            while (c.moveToNext()) {
                String _id = c.getString(c.getColumnIndex("_id"));
                String phonejson = c.getString(c.getColumnIndex("phonejson"));
                long time = Long.valueOf(c.getString(c.getColumnIndex("timemillis")));
                DBContact phone = new DBContact(_id, phonejson, time);
                listDBContact.add(phone);
            }
        } catch (Exception e) {

        }
        // 删除缓存超过30天的记录
        for (int i = 0; i < listDBContact.size(); i++) {
            Long diff = System.currentTimeMillis() - listDBContact.get(i).getTimemillis();
            // Age is counted in whole days, so a row becomes eligible at 31 days; for example,
            // 2,678,400,000 ms is exactly 31 days and is deleted.
            if (diff / (1000 * 60 * 60 * 24) > 30) {
                dbHelper.delete(listDBContact.get(i).get_id());
            }
        }
    }

    /**
     * Shows cached phone-query results with the same parsing and menu rules as postData, but
     * writes nothing to the cache. Any loading dialog is dismissed first.
     */
    private void getLocalPhone(String data) {
        final String[] phoneNumber;
        String[] phone;
        LoadingDialog.getInstance().dismissLoading();
        listContact.clear();
        LogUtil.e("getLocalPhone==", data);
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() == 0) {
                Toast.makeText(XTUserInfoFragmentActivity.this, "此人暂无公开的联系方式", Toast.LENGTH_LONG).show();
            }
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String tel = jsonObject.getString("Tel");
                    String TelType = jsonObject.getString("TelType");
                    String Message = jsonObject.getString("Message");
                    if (!tel.equals("")) {
                        com.talveren.phonesearch.model.Contact contact = new com.talveren.phonesearch.model.Contact(TelType, tel);
                        listContact.add(contact);
                    } else {
                        com.talveren.phonesearch.model.Contact contact = new com.talveren.phonesearch.model.Contact(TelType, Message);
                        listContact.add(contact);
                    }
                }
                phoneNumber = new String[listContact.size()];
                phone = new String[listContact.size()];
                // Same single-entry tip rule as postData, decided by the first entry's first
                // character.
                final String friststr = listContact.get(0).getPhone().substring(0, 1);
                for (int i = 0; i < listContact.size(); i++) {
                    phoneNumber[i] = listContact.get(i).getPhone();
                    phone[i] = listContact.get(i).getPhoneType() + ":" + phoneNumber[i];
                }
                if (phoneNumber.length == 0) {
                    Toast.makeText(XTUserInfoFragmentActivity.this, userName + "暂无公开的联系方式", Toast.LENGTH_LONG).show();
                }
                if (listContact.size() == 1 && friststr.equals("您")) {
                    TipsDialog("温馨提示", listContact.get(0).getPhone() + "，您可以进行设置后查看！", "前往设置", "");
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(XTUserInfoFragmentActivity.this).setItems(
                            phone, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Same tap rules as postData: a settings tip, an information
                                    // tip, or a call.
                                    String phoneNum = phoneNumber[which];
                                    String friststr = phoneNum.substring(0, 1);
                                    String fourstr = phoneNum.substring(0, 4);
                                    LogUtil.e("friststr==", friststr + "==" + fourstr);
                                    if (friststr.equals("您")) {
                                        TipsDialog("温馨提示", phoneNum + "，您可以进行设置后查看！", "前往设置", "");
                                    } else {
                                        if (fourstr.equals("目标用户") || fourstr.equals("保密单位")) {
                                            TipsDialog("温馨提示", phoneNum, "", "知道了");
                                        } else {
                                            IntentUtils.dialUp(XTUserInfoFragmentActivity.this, phoneNum);
                                            TrackUtil.traceEvent(ctx, "contact_info_phone");
                                        }
                                    }
                                }
                            }).setTitle(R.string.calling).create();
                    dialog.show();
                }
            }

        } catch (JSONException e) {
            Toast.makeText(XTUserInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
