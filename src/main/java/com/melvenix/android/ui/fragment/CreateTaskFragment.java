/*
 * Runs a task editor screen that either creates a new task or shows an existing one passed as the
 * "task" intent extra. onCreate binds the views, then initViewsValue reads the extras and picks
 * the mode: view mode fills and locks the editor and loads attachments, while create mode may
 * pre-fill forwarded text. Executors live in eSelected; the grid, the person picker and
 * onActivityResult rebuild that list and the comma-joined executorIds together. Text length is
 * weighed by getCount and shortLink against statusMaxLength. createTask validates the input, and
 * saveTask posts a create or update request and closes the screen on success.
 */
package com.melvenix.android.ui.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.WorkDataHelper;
import com.melvenix.android.data.Category;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.Task;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.GetContactListActivity;
import com.melvenix.android.ui.activity.GetTopicsTimelineActivity;
import com.melvenix.android.ui.adapter.UserItemImageAdapter;
import com.melvenix.android.ui.baseview.impl.TimelineItemAttachView;
import com.melvenix.android.ui.view.ExpressionView;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GetPersonByWbUserIdsResponse;
import com.dornemex.eas.eclite.message.GetPersonsByWbUserIdsRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CreateTaskFragment extends SwipeBackActivity implements View.OnClickListener {
	// 申请话题请求
	public static final int TOPICREQUEST = 12;
	// 申请@用户请求
	public static final int ATREQUEST = 11;
	// @用户对象
	public static final int ATRESULT = 21;
	// 话题对象
	public static final int TOPICESULT = 22;
	public static final int SCOPERESULT = 23;
	/**
	 * Request codes 13 and 14 start the scope and executor pickers; onActivityResult matches on
	 * them together with RESULT_OK and non-null data.
	 */
	public static final int SCOPEREQUEST = 13;
	public static final int EXECUTORREQUEST = 14;
	public static final int EXECUTORRESULT = 24;
	public static final String SELECTED_PERSON_KEY = "selected_person_key";
	/**
	 * Intent key for text to forward; it is read only in create mode, trimmed into the editor and
	 * shown in full in the forward box.
	 */
	public final static String TASK_CONTENT = "forwardContent";
	public final static String TASK_OWNER = "task_owner";
	// 执行人网格每行个数
	private static final int ITEMCOUNT = 4;
	private EditText et_content;

	private RelativeLayout task_executors_grid;
	private GridView gridview;
	private RelativeLayout task_finish_date;
	private RelativeLayout task_scope;
	private RelativeLayout attachs_detail_layout;
	private LinearLayout attachs_layout;
	private TextView tv_num;
	private TextView tv_task_finish_date;
	private TextView tv_task_private;
	private LinearLayout llForwardContent;
	private HighLightTextView tv_forward_content;
	/**
	 * Guards the one-time line count in the pre-draw listener, which runs before every frame.
	 */
	private boolean hasMesure = false;
	private TextView tvExpand;
	private ImageButton ibtExpressionButton;
	private ImageButton ibtMetionButton;
	private ImageButton ibtTopicButton;
	private Button btn_task_create;
	private ExpressionView mExpressionView;
	// 控制布局
	private View layout_task;

	// 超过6行隐藏，显示“展开”
	private final int MAX = 6;

	private String content;

	// 选择时间
	private int year;

	/**
	 * Zero-based like Calendar.MONTH, because it is handed straight to DatePickerDialog;
	 * formatDate gets month plus one.
	 */
	private int month;
	private int day;

	// 全部以及个人
	private String visibility = "private";
	/**
	 * saveTask overwrites this from the date label, so the label's text is what gets sent.
	 */
	private String needFinishDate = "";
	/**
	 * Set by the scope picker and also passed to the person picker, which receives it as
	 * "groupId".
	 */
	private String groupId;
	private String groupName;
	// 转发内容
	private String forwardContent;
	private String taskOwner;
	/**
	 * Comma-joined executor user ids built by appendIds; createTask refuses to save while this is
	 * blank.
	 */
	private String executorIds;
	private List<User> userSelected = new ArrayList<User>();
	/**
	 * Executors shown in the grid. In create mode, and after every picker result, the last entry
	 * is null; the grid shows that entry as the cell that opens the picker.
	 */
	private List<Task.Executor> eSelected = new ArrayList<Task.Executor>();
	private UserItemImageAdapter iAdapter;
	int position = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * False only when a task came in the intent; saveTask uses it to choose between the create and
	 * update packets.
	 */
	private boolean isCreateTask = true;
	/**
	 * Budget in counted units, not raw chars, used by getNumLeftStr.
	 */
	private int statusMaxLength = 1000;
	/**
	 * Status loaded by initAttachsLayout; attachment clicks read it to open the right item.
	 */
	private Status mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.task_new);

		// Views must be bound before initViewsValue, because that method writes into them and
		// builds the grid.
		initFindViews();

		initViewsValue();
		initViewsEvent();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (task == null) {
			mTitleBar.setTopTitle(getString(R.string.create_task));
			mTitleBar.setRightBtnText(getString(R.string.create));
			mTitleBar.setRightBtnStatus(View.VISIBLE);
		} else {
			mTitleBar.setTopTitle(getString(R.string.task_content2));
			mTitleBar.setRightBtnText(getString((R.string.btn_cconfirm)));
			mTitleBar.setRightBtnStatus(View.GONE);
		}
		
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createTask();
			}
		});
		mTitleBar.changeStatusBarStyle(this,true);
	}

	/**
	 * Non-null means view mode; set from the "task" extra.
	 */
	private Task task;
	private String mTodoId;
	private Category mCategory;
	/**
	 * 微博id
	 */
	private String sourceId;
	/**
	 * 消息类型
	 */
	private Integer sourceType;

	/**
	 * find by view from xml
	 */
	private void initFindViews() {
		attachs_layout = (LinearLayout) findViewById(R.id.attachs_layout);
		attachs_detail_layout = (RelativeLayout) findViewById(R.id.attachs_detail_layout);

		btn_task_create = (Button) findViewById(R.id.btn_task_create);
		task_executors_grid = (RelativeLayout) findViewById(R.id.task_executors_grid);
		task_finish_date = (RelativeLayout) findViewById(R.id.task_finish_date);
		task_scope = (RelativeLayout) findViewById(R.id.task_scope);
		tv_task_private = (TextView) findViewById(R.id.tv_task_private);

		llForwardContent = (LinearLayout) findViewById(R.id.task_executors_ll_forward);
		tvExpand = (TextView) findViewById(R.id.task_executors__tv_expand);
		tv_forward_content = (HighLightTextView) findViewById(R.id.tv_forward_content);
		tv_task_finish_date = (TextView) findViewById(R.id.tv_task_finish_date);
		et_content = (EditText) findViewById(R.id.content);
		layout_task = findViewById(R.id.layout_task);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ibtMetionButton = (ImageButton) findViewById(R.id.task_new_act_mention);
		ibtTopicButton = (ImageButton) findViewById(R.id.task_new_act_topic);
		ibtExpressionButton = (ImageButton) findViewById(R.id.task_new_act_smile);
		et_content = (EditText) findViewById(R.id.content);
		// Built after et_content is bound, since the expression panel is given that editor and the
		// root view.
		mExpressionView = new ExpressionView(this, et_content, findViewById(R.id.task_new_root));

	}

	/**
	 * appendIds runs on the list as it is now. In create mode that list is just [null], which
	 * gives executorIds "" until the user picks someone. The columns are fixed at 4 to match the
	 * row math in initGridViewHeight.
	 */
	private void initUser() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.private_header_grid, null);
		gridview = (GridView) layout.findViewById(R.id.gridview);
		appendIds(eSelected);

		gridview.setAdapter(iAdapter);
		gridview.setNumColumns(4);
		task_executors_grid.addView(layout);
		initGridViewHeight();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Only the null entry acts as the add cell; tapping a real executor does nothing
				// here.
				if (eSelected.get(index) == null) {
					ActivityUtils.hideInputManager(CreateTaskFragment.this);
					pickPerson();
				}
			}
		});

		// Seeds userSelected from the real executors and skips the null add cell and any executor
		// without a user.
		for (Task.Executor e : eSelected) {
			if (userSelected == null)
				userSelected = new ArrayList<User>();
			if (e == null || e.user == null)
				continue;
			userSelected.add(e.user);
		}
	}

	@Override
	protected void onDestroy() {
		// The expression panel is recycled before super.onDestroy and then dropped, so nothing may
		// use mExpressionView after this.
		mExpressionView.recycle();
		mExpressionView = null;
		super.onDestroy();
	}

	/**
	 * assign variable's value
	 */
	@SuppressWarnings("unchecked")
	private void initViewsValue() {
		task = (Task) getIntent().getSerializableExtra("task");
		mTodoId = getIntent().getStringExtra("todo_id");
		mCategory = (Category) getIntent().getSerializableExtra("category");
		sourceId = getIntent().getStringExtra("sourceId");
		// Defaults to -1 when the extra is absent; createTask sends this value as the source type.
		sourceType = getIntent().getIntExtra("sourceType", -1);

		initTitleBar();

		if (task != null) {
			isCreateTask = false;
			eSelected = task.executors;
			if (eSelected != null && eSelected.size() > 0) {
				// Seeds mSelectedPersons so the picker opens with the current executors already
				// chosen; the returned list itself is ignored.
				changeExecutorsToPersonDetails(eSelected);
			}
			et_content.setText(task.content);
			et_content.setEnabled(false);
			tv_num.setText(getNumLeftStr());
			btn_task_create.setVisibility(View.INVISIBLE);
			findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);
			findViewById(R.id.task_scope).setVisibility(View.GONE);
			tv_task_finish_date.setText(getNeddFinishDate());
			iAdapter = new UserItemImageAdapter(this, eSelected);
			iAdapter.setItemPadding(getGridPadding());

			// The forward box appears only when both the original author and the original content
			// are present.
			if (Utils.isEmptyString(task.origUserName) || Utils.isEmptyString(task.origContent)) {
				llForwardContent.setVisibility(View.GONE);
				tv_forward_content.setVisibility(View.GONE);
			} else {
				llForwardContent.setVisibility(View.VISIBLE);
				tv_forward_content.setVisibility(View.VISIBLE);
				setForwardStatusContent("@" + task.origUserName + ":" + task.origContent);
			}
			// Needs task.statusId, so it runs only in view mode.
			initAttachsLayout();

		} else {
			isCreateTask = true;
			btn_task_create.setVisibility(View.VISIBLE);
			findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);
			// The scope row is hidden when the partner type is 1; visibility then stays "private"
			// unless it is changed elsewhere.
			if (ShellSPConfigModule.getInstance().getPartnerType() != 1) {
				findViewById(R.id.task_scope).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.task_scope).setVisibility(View.GONE);
			}
			forwardContent = getIntent().getStringExtra(TASK_CONTENT);
			taskOwner = getIntent().getStringExtra(TASK_OWNER);
			if (StringUtils.hasText(forwardContent)) {// 转发
				DebugTool.info("lenght", "getCount(forwardContent) == " + getCount(forwardContent));

				String tmpContent = forwardContent;
				// Cuts by chars although the test is in counted units. For example, 300 ASCII
				// chars count as 150, so they are cut to 140 chars, which count as 70.
				if (getCount(forwardContent) > 140) {
					tmpContent = forwardContent.substring(0, 140);
				}
				setStatusContent(tmpContent);
				tv_num.setText(getNumLeftStr());
				llForwardContent.setVisibility(View.VISIBLE);
				tv_forward_content.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(taskOwner)) {
					setForwardStatusContent(forwardContent);
				} else {
					setForwardStatusContent("@" + taskOwner + ":" + forwardContent);
				}

			} else { // 新建
				llForwardContent.setVisibility(View.GONE);
				tv_forward_content.setVisibility(View.GONE);
			}

			tv_task_finish_date.setText(getNeddFinishDate());
			if (eSelected == null) {
				eSelected = new ArrayList<Task.Executor>();
			}
			// Adds the null add cell at the end of the executor list.
			eSelected.add(null);
			iAdapter = new UserItemImageAdapter(this, eSelected);
			iAdapter.setItemPadding(getGridPadding());
		}

		initUser();
	}

	/**
	 * Shows a loading dialog, fetches the task's status and renders its attachments if there are
	 * any. The dialog is dismissed on both success and failure. If parsing throws, mStatus stays
	 * as it was, and when it is null nothing is shown.
	 */
	private void initAttachsLayout() {
		LoadingDialog.getInstance().showLoading(this, this.getString(R.string.is_uploading), true, false);
		HttpClientKDCommonGetPacket p = StatusBusinessPacket.showStatus(task.statusId, null);

		HttpManager.getInstance().getConcurrentEngineManager()
				.putHttpEngine(p,MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
					@Override
					public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
						JSONObject json = packet.mJsonObject;
						if (json != null) {
							try {
								mStatus = new Status(json);
							} catch (WeiboException e) {
								e.printStackTrace();
							}
							if (mStatus != null && mStatus.attachment != null && mStatus.attachmentCount > 0) {
								TimelineItemAttachView timelineItemAttachView = new TimelineItemAttachView(CreateTaskFragment.this, attachs_detail_layout,
										R.layout.fag_timeline_item_attachs, new TimelineItemAttachView.AttachmentListener() {
									@Override
									public void onAttachmentItemClick(int position) {
										ActivityIntentTools.gotoActivityFromWeiboAttachment(CreateTaskFragment.this, mStatus, position, null);
									}
								});

								timelineItemAttachView.getDataView(mStatus.attachment);
								attachs_layout.setVisibility(View.VISIBLE);
							}
						}
						LoadingDialog.getInstance().dismissLoading();
					}

					@Override
					public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
						LoadingDialog.getInstance().dismissLoading();
					}

				});
	}

	/**
	 * Cache hits go into mSelectedPersons right away. Misses are fetched by getPersonsByWbUserIds
	 * and appended when its callback runs, so until then the picker may get only the cached
	 * persons.
	 */
	private List<PersonDetail> changeExecutorsToPersonDetails(List<Task.Executor> executors) {
		List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
		List<String> userIds = new ArrayList<String>();
		if (executors != null) {
			for (Task.Executor executor : executors) {
				if (executor != null) {
					PersonDetail person = Cache.getPersonByWbUserId(executor.user.id);
					if (person == null || person.wbUserId == null) {
						userIds.add(executor.user.id);
					} else {
						personDetails.add(person);
					}
				}
			}
		}
		mSelectedPersons.addAll(personDetails);
		getPersonsByWbUserIds(userIds);
		return personDetails;
	}

	/**
	 * Makes no request for an empty list; a response that is not ok leaves mSelectedPersons
	 * unchanged.
	 */
	private void getPersonsByWbUserIds(List<String> userIds) {
		if (userIds.size() > 0) {
			GetPersonsByWbUserIdsRequest webUserIdsRequest = new GetPersonsByWbUserIdsRequest();
			webUserIdsRequest.setWebUserIds(userIds);
			GetPersonByWbUserIdsResponse response = new GetPersonByWbUserIdsResponse();
			NetInterface.doHttpRemote(this,webUserIdsRequest,response,new AsynCallback<Response>() {
				@Override
				public void callback(Response result) {
					if (result.isOk()) {
						List<PersonDetail> persontempDetails = ((GetPersonByWbUserIdsResponse) result).getPersonDetails();
						mSelectedPersons.addAll(persontempDetails);
					}
				}
			});
		}
	}

	/**
	 * Builds bare User objects (id, photo, name) for the grid. It skips null persons, blank ids
	 * and the literal string "null" as an id.
	 */
	private List<User> changePersonDetailsToUsers(List<PersonDetail> selectedPersons) {
		List<User> excutorUsers = new ArrayList<User>();
		if (selectedPersons != null) {
			for (PersonDetail personDetail : selectedPersons) {
				if (personDetail != null && !StringUtils.isBlank(personDetail.wbUserId) && !personDetail.wbUserId.equals("null")) {
					User user = new User();
					user.id = personDetail.wbUserId;
					user.profileImageUrl = personDetail.photoUrl;
					user.screenName = personDetail.name;
					excutorUsers.add(user);
				}
			}
		}
		return excutorUsers;
	}

	/**
	 * set events
	 */
	private void initViewsEvent() {
		// The pre-draw listener counts the forward text's lines once and shows the expand label
		// only above MAX (6). It returns true so drawing goes on; it stays attached, and hasMesure
		// stops repeat work.
		ViewTreeObserver viewTreeObserver = tv_forward_content.getViewTreeObserver();
		hasMesure = false;
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMesure) {// 避免重复测量
					int maxLines = tv_forward_content.getLineCount();
					hasMesure = true;
					if (maxLines <= MAX) {
						tvExpand.setVisibility(View.GONE);
					} else {
						tvExpand.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});

		mExpressionView.setDeleteOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete on the expression panel sends a DEL key event, so the focused editor
				// removes one char or span as the keyboard would.
				ActivityUtils.simulateKey(KeyEvent.KEYCODE_DEL);
			}
		});
		mExpressionView.setOnExpressionStatusChangeListener(new ExpressionView.OnExpressionStatusChangeListener() {
			@Override
			public void onChange(boolean active) {
				ibtExpressionButton.setImageResource(active ? R.drawable.status_btn_keyboard_normal : R.drawable.status_btn_face_normal);
			}

			@Override
			public void onInputManagerChange(boolean active) {
				// The bottom button bar is shown only while the soft keyboard is active; when the
				// keyboard closes the face icon is reset.
				findViewById(R.id.task_new_act_bottom_btnlayout).setVisibility(active ? View.VISIBLE : View.GONE);
				if (!active) {
					ibtExpressionButton.setImageResource(R.drawable.status_btn_face_normal);
				}
			}
		});

		ibtExpressionButton.setOnClickListener(this);
		et_content.addTextChangedListener(mTextWatcher);
		// Hides the keyboard on any touch but still passes the event to the scroll view, so
		// scrolling keeps working.
		findViewById(R.id.task_new_scrollview).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityUtils.hideInputManager(CreateTaskFragment.this);
				return v.onTouchEvent(event);
			}
		});

		task_finish_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickDate();
			}
		});
		task_scope.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickScope();
			}
		});

		btn_task_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createTask();
			}
		});

		layout_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.hideInputManager(CreateTaskFragment.this);
			}
		});
		// The mention picker's result comes back under ATREQUEST with a "result" list of users.
		ibtMetionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.hideInputManager(CreateTaskFragment.this);
				Intent intent = new Intent(CreateTaskFragment.this, GetContactListActivity.class);
				intent.putExtra("type", "mention");
				startActivityForResult(intent, ATREQUEST);
			}

		});

		ibtTopicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateTaskFragment.this, GetTopicsTimelineActivity.class);
				startActivityForResult(intent, TOPICREQUEST);
			}
		});

	}

	/**
	 * Recounts the remaining length after every edit, including programmatic setText calls.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			tv_num.setText(getNumLeftStr());
		}
	};

	// 短链接按10个字计算
	private String getNumLeftStr() {
		boolean numLeft = true;
		String s = null;
		String noLinkText = et_content.getText().toString().trim();
		if (Utils.isEmptyString(noLinkText)) {
			s = String.valueOf(statusMaxLength);
		} else {
			int noLinkL = shortLink();
			int leftCount = statusMaxLength - noLinkL;
			s = leftCount > -1 ? String.valueOf(leftCount) : String.valueOf(leftCount);
			numLeft = leftCount > -1;
			if (numLeft) {
				tv_num.setTextColor(Color.rgb(190, 190, 190));
			} else {
				tv_num.setTextColor(Color.rgb(255, 0, 0));
			}
		}
		return s;
	}
	
	private int shortLink() {
		String abc = et_content.getText().toString().trim();
		int linkCount = 0;
		String pattern = "(http[s]?://[a-zA-Z0-9!\"#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~]*)(\\s)*";// 正则表达式
		Pattern p = Pattern.compile(pattern);
		Matcher matcher = p.matcher(abc);
		while (matcher.find()) {
			String link = matcher.group(1);
			abc = abc.replace(link, "");
			linkCount++;
		}
		return getCount(abc) + linkCount * 10;
	}

	/**
	 * GBK encodes ASCII in one byte and most other chars in two, so bytes minus length gives the
	 * double-byte count. The remaining single-byte chars count as half each, rounded up. Two
	 * Chinese chars plus "abc" give 7 bytes and length 5: chNum is 2, charNum is 3, and the result
	 * is 2+2=4.
	 */
	private int getCount(String text) {
		int chNum = 0;
		int charNumCount = 0;
		try {
			String value = String.valueOf(text);
			chNum = value.getBytes("GBK").length - text.length();
			int charNum = text.length() - chNum;
			if (charNum > 0) {
				charNumCount = charNum / 2 + charNum % 2;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return chNum + charNumCount;
	}
	
	private boolean isFinish;
	/**
	 * onDateSet applies the date only while isFinish is true, then clears it. Before Lollipop, the
	 * custom Finish button sets the flag and Cancel clears it. On later versions the flag is set
	 * before showing, so the first onDateSet is applied. The dialog opens on the year/month/day
	 * fields.
	 */
	private void pickDate() {
		DatePickerDialog mDialog = new DatePickerDialog(
				this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						if (isFinish) {
							CreateTaskFragment.this.year = year;
							CreateTaskFragment.this.month = monthOfYear;
							CreateTaskFragment.this.day = dayOfMonth;
							needFinishDate = formatDate(year, monthOfYear+1,
									dayOfMonth);
							tv_task_finish_date.setText(needFinishDate);
							isFinish = false;
						}
					}
				}, year, month, day);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,getString(R.string.finish), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							isFinish = true;
						}
					});
			mDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,getString(com.lanretia.sdk.R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							isFinish = false;
						}
					});
		} else {
			isFinish = true;
		}
		mDialog.show();
	}

	/**
	 * Zero-pads month and day, so month 3 and day 7 become "03" and "07", matching the yyyy-MM-dd
	 * label format.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder data = new StringBuilder();
		data.append(year);
		data.append("-");
		if (month < 10)
			data.append("0");
		data.append(month);
		data.append("-");
		if (day < 10)
			data.append("0");
		data.append(day);
		return data.toString();
	}

	/**
	 * Shared with the person picker through the IntentExtraData singleton, and replaced by the
	 * picker's result list.
	 */
	private List<PersonDetail> mSelectedPersons = new ArrayList<PersonDetail>();
	public static final String GET_EXCUTOR_RESULT_KEY = "get_excutor_result_key";

	private void pickPerson() {
		Intent intent = new Intent(CreateTaskFragment.this,PersonContactsSelectActivity.class);
		intent.putExtra("intent_is_from_type_key", "is_from_create_task");
		intent.putExtra("groupId", groupId);
		// The current selection is handed over through a singleton, not the intent;
		// onActivityResult clears it once a result arrives.
		IntentExtraData.getInstance().putExtra(mSelectedPersons);
		startActivityForResult(intent, EXECUTORREQUEST);
	}

	private void pickScope() {
		Intent intent = new Intent(CreateTaskFragment.this, TaskScopeFragment.class);
		// The current scope is passed along so the scope screen can start from it.
		intent.putExtra("visibility", visibility);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupName", groupName);
		startActivityForResult(intent, SCOPEREQUEST);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a picker result, eSelected is cleared before notifyImageHead runs. Its lookup then
		// finds no earlier entry, so every executor gets isDirector and isFinish false.
		// notifyImageHead also rebuilds executorIds and the grid.
		if (requestCode == EXECUTORREQUEST && resultCode == RESULT_OK && data != null) {
			if (mSelectedPersons == null) {
				mSelectedPersons = new ArrayList<PersonDetail>();
			} else {
				mSelectedPersons.clear();
			}
			mSelectedPersons = (List<PersonDetail>) data.getSerializableExtra(GET_EXCUTOR_RESULT_KEY);
			IntentExtraData.getInstance().clear();
			userSelected.clear();
			eSelected.clear();
			userSelected = changePersonDetailsToUsers(mSelectedPersons);
			notifyImageHead(userSelected);
		}

		if (requestCode == SCOPEREQUEST && resultCode == RESULT_OK && data != null) {
			visibility = data.getStringExtra("visibility");
			groupId = data.getStringExtra("groupId");
			groupName = data.getStringExtra("groupName");
			// Private scope shows the R.string.secret label. Otherwise, a missing group name falls
			// back to the R.string.dating label.
			if ("private".equals(visibility)) {
				groupName = getString(R.string.secret);
			} else if (!StringUtils.hasText(groupName)) {
				groupName = getString(R.string.dating);
			}
			tv_task_private.setText(groupName);
		}

		// Inserts "@name " for each picked user at the cursor and moves the cursor past them. With
		// text "hi", cursor 2 and users A and B, the text becomes "hi@A @B " with the cursor at 8.
		// In an empty editor one more space is added.
		if (requestCode == ATREQUEST && resultCode == RESULT_OK && data != null) {
			String input = et_content.getText().toString();
			List<User> users = (List<User>) data.getSerializableExtra("result");
			if (users != null && users.size() > 0) {
				StringBuffer atString = new StringBuffer();
				for (User u : users) {
					atString.append("@").append(u.screenName).append(" ");
				}
				if (!Utils.isEmptyString(input)) {
					String posAt = input.substring(0, et_content.getSelectionEnd());
					String afterAt = input.substring(et_content.getSelectionEnd(), input.length());
					setStatusContent(posAt + atString.toString() + afterAt);
					et_content.setSelection(posAt.length() + atString.toString().length());
				} else {
					setStatusContent(atString.append(" ").toString());
					et_content.setSelection(et_content.getText().toString().length());
				}
			}
			tv_num.setText(getNumLeftStr());
		} else if (requestCode == TOPICREQUEST && resultCode == RESULT_OK && data != null) {
			String input = et_content.getText().toString();
			String result = data.getStringExtra("topic");
			if (!Utils.isEmptyString(input)) {
				String posAt = input.substring(0, et_content.getSelectionEnd());
				String afterAt = input.substring(et_content.getSelectionEnd(), et_content.getText().toString().length());
				setStatusContent(posAt + result + afterAt);
				et_content.setSelection(posAt.length() + result.length());
			} else if (data != null) {
				setStatusContent(result + " ");
				et_content.setSelection(et_content.getText().toString().length());
			}
			tv_num.setText(getNumLeftStr());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 发布任务
	 */
	private void createTask() {
		content = et_content.getText().toString();
		String numLeft = getNumLeftStr();
		if (!NetworkUtils.isNetConnect(this))
			ToastUtils.showMessage(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		else if (!StringUtils.hasText(content)) {
			ToastUtils.showMessage(this, getString(R.string.status_notnull), Toast.LENGTH_SHORT);
		} else if (Integer.parseInt(numLeft) < 0) {
			ToastUtils.showMessage(this, getString(R.string.status_fulltext_hint));
		} else if (StringUtils.isBlank(executorIds)) {
			ToastUtils.showMessage(this, getResources().getString(R.string.please_select_executor));
		} else
			saveTask();
	}

	/**
	 * 保存任务
	 */
	private void saveTask() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.sedding_task_wating));
		mProgressDialog.show();

		needFinishDate = tv_task_finish_date.getText().toString();
		HttpClientKDCommonPostPacket packet = null;
		if (isCreateTask) {
			packet = TaskBusinessPacket.createTask(sourceType, sourceId, null, content, needFinishDate, visibility, groupId, "", executorIds,
					RuntimeConfig.getUser().getId());
		} else {
			packet = TaskBusinessPacket.updateTask(task.id, content, needFinishDate, "", executorIds, RuntimeConfig.getUser().getId());
		}

		HttpManager.getInstance().getConcurrentEngineManager()
				.putHttpEngine(packet,this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
					@Override
					public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
						if (mProgressDialog != null && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						try {
							Task temp = new Task(packet.mJsonObject);
							ActivityUtils.hideInputManager(CreateTaskFragment.this);
							if (!isCreateTask) {
								ToastUtils.showMessage(getApplicationContext(), getString(R.string.save_task_success), Toast.LENGTH_SHORT);
								Intent intent = new Intent();
								intent.putExtra("task", temp);
								setResult(RESULT_OK, intent);
								
								// 数据库做相应的更新
								if (mTodoId != null && mCategory != null) {
									WorkDataHelper dataHelper = new WorkDataHelper(getApplicationContext(), mCategory);
									TodoMessage todoMessage = dataHelper.query(mTodoId);
									if (todoMessage != null) {
										todoMessage.setContent(content);
										dataHelper.update(todoMessage);
									}
								}

							} else {
								setResult(RESULT_OK);
								ToastUtils.showMessage(getApplicationContext(), getString(R.string.create_task_success), Toast.LENGTH_SHORT);
							}
							finish();
						} catch (WeiboException e) {
							if (!isCreateTask) {
								if (!StringUtils.isBlank(e.getMsg())) {
									ToastUtils.showMessage(getApplicationContext(), e.getMsg(), Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showMessage(getApplicationContext(), getString(R.string.save_task_faild), Toast.LENGTH_SHORT);
								}
							} else {
								if (!StringUtils.isBlank(e.getMsg())) {
									ToastUtils.showMessage(getApplicationContext(), e.getMsg(), Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showMessage(getApplicationContext(), getString(R.string.save_task_faild), Toast.LENGTH_SHORT);
								}
							}

							ActivityUtils.hideInputManager(CreateTaskFragment.this);
						}
					}

					@Override
					public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
						if (mProgressDialog != null && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						String msg = exception.msg;

						ToastUtils.showMessage(CreateTaskFragment.this, CreateTaskFragment.this.getString(R.string.conn_timeout),Toast.LENGTH_LONG);
					}

				});
	}

	@Override
	public void onBackPressed() {
		if (mExpressionView.isShow()) {
			mExpressionView.hide();
		} else {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_new_act_smile:
			if (mExpressionView.isShow()) {
				mExpressionView.hide();
				ActivityUtils.showInputManager(this, et_content);
			} else {
				ActivityUtils.hideInputManager(this);
				mExpressionView.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the last span produced by either setStatusContent or setForwardStatusContent.
	 */
	private SpannableString spannableString;

	/**
	 * 设置发布文本内容
	 * 
	 * @param text
	 */
	private void setStatusContent(String text) {
		spannableString = ExpressionUtil.getExpressionString(this, text, "\\[\\S*?\\]");
		et_content.setText(spannableString);
		et_content.setSelection(et_content.getText().length());
	}

	/**
	 * 获取任务的完成时间
	 */
	private String getNeddFinishDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		Date date;
		if (task != null && task.needFinishDate != null)
			date = task.needFinishDate;
		else
			date = new Date();

		cal.setTime(date);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		return format.format(date);
	}

	@SuppressWarnings("unchecked")
	public void notifyImageHead(List<User> userSelected) {
		List<Task.Executor> executors = new ArrayList<Task.Executor>();
		if (userSelected != null) {
			for (User u : userSelected) {
				if (u == null || u.getId() == null)
					continue;
				Task.Executor e = new Task.Executor();
				e.user = u;
				e.isDirector = false;
				e.isFinish = false;
				for (Task.Executor tmp : eSelected) {
					if (tmp != null && tmp.user.id != null && tmp.user.id.equals(u.id)) {
						e.isDirector = tmp.isDirector;
						e.isFinish = tmp.isFinish;
						break;
					}
				}
				executors.add(e);
			}

			appendIds(executors);

			executors.add(null);
			eSelected = executors;
			if (iAdapter != null) {
				initGridViewHeight();
				iAdapter.setDataSet(eSelected);
				iAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A null or empty list gives "". A null entry adds an empty slot: [A,B,null] gives "A,B,"
	 * after the last char is dropped.
	 */
	private void appendIds(List<Task.Executor> executors) {
		StringBuffer sb = new StringBuffer();
		if (executors == null || executors.size() == 0) {
			executorIds = "";
			return;
		}
		for (Task.Executor t : executors) {
			if (t != null && t.user != null) {
				sb.append(t.user.id).append(",");
			} else {
				sb.append(",");
			}
		}
		executorIds = sb.substring(0, sb.length() - 1);
	}

	/**
	 * Rows are size/4 rounded up, to match the grid's 4 columns. Five entries need 2 rows, so the
	 * height is 2×81dp plus 25dp.
	 */
	private void initGridViewHeight() {
		int imgRow = 0;
		if (eSelected != null) {
			imgRow = eSelected.size() % 4 == 0 ? (eSelected.size() / 4) : (eSelected.size() / 4 + 1);
		}

		// 每行81dp，另加25dp上下边距
		int g_height = AndroidUtils.Screen.dp2pix(81) * imgRow + AndroidUtils.Screen.dp2pix(25);
		task_executors_grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, g_height));
	}

	/**
	 * 设置转发内容
	 * 
	 * @param text
	 */
	private void setForwardStatusContent(String text) {
		spannableString = ExpressionUtil.getExpressionString(this, text, "\\[\\S*?\\]");
		tv_forward_content.setText(spannableString, "", "");
	}

	/**
	 * Splits the width left after four 55dp cells into tenths, and uses 480 when the display size
	 * is unavailable. At 720px wide with 55dp as 110px, the padding is (720−440)/10 = 28.
	 */
	private int getGridPadding() {
		int sWidth = 480;
		int[] display = AndroidUtils.Screen.getDisplay();
		if (display != null && display.length > 0) {
			sWidth = display[0];
		}
		return (sWidth - 4 * AndroidUtils.Screen.dp2pix(55)) / 10;
	}

}
