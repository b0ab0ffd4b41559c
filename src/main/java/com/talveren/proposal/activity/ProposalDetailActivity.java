/*
 * Shows one proposal as a read-only detail screen. onCreate inflates the layout and calls initView
 * to bind every widget and register the radio-group listener. It then calls getUpdateData, which
 * requests the record whose BusinessID is the static ProposalQueryActivity.id, using the static
 * token from ProposalLoginActivity. The success callback fills the widgets from the first element
 * of the returned Result array. It maps department IDs to names through ProposalLoginActivity's
 * parallel ID and name arrays, and loads attachment URLs into the "show" image views with Glide.
 * initView must run before the request, because the callback writes straight into the bound
 * fields.
 */
package com.talveren.proposal.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.HttpUtils;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposalDetailActivity extends AppCompatActivity {

	private TextView mSpinnerTarszkshcj = null;
	private EditText mtxtViewtargh = null;
	private EditText mEditTextpropulsionPeople = null;
	private TextView mSpinnerPropulsionUnit = null;
	private TextView mFinalLevel;

	private ImageView mImageViewybyxxyfjtj = null;
	private EditText mEdiTxtybyxxyje = null;
	private TextView mTxtViewybyxxypj = null;

	private EditText mEdiTxtwljylyxxyms = null;
	private ImageView mImageViewwljylyxxyfjtj = null;
	private EditText mEdiTxtwljylyxxyje = null;
	private TextView mTxtViewwljylyxxypj = null;

	private EditText mEdiTxtybyxxyms = null;
	private EditText mEdiTxtwxxyms = null;
	private ImageView mImageViewwxxydfjtj = null;
	private TextView mSpinnerWxxypj = null;
	private TextView mSpinnerSslddw = null;
	private TextView mTips;
	private TextView mwxTips;
	private RadioButton radioBtnFinished = null;// 已完成
	private RadioButton radioBtnNoFinished = null;// 未完成
	private RadioGroup mRadioGroup = null;
	private LinearLayout llHind = null;
	private LinearLayout mLLtjdw;

	private EditText mEdiTxttamc = null;
	private EditText mEdiTxtgsqxz = null;
	private ImageView mImageViewgsqxzfjzc = null;
	private EditText mEdiTxtgsjy = null;
	private ImageView mImageViewgsjyfjzc = null;
	private EditText mEdiTxtgshyjhg = null;
	private RelativeLayout rlTipsLayout = null;
	private RelativeLayout mInfo;
	private ArrayAdapter<String> adapter = null;
	private EditText mhqryEditText = null;

	private CheckBox mCheckBoxGraduates = null;
	private LinearLayout llShengming;
	private CheckBox mCheckBox = null;
	private EditText mEtxtDaili = null;
	private TextView mSpinnerShengming = null;
	private CheckBox mCheckBoxShengming;

	/**
	 * These "show" views receive the loaded attachment images; the similarly named fields above
	 * are only bound and never receive an image.
	 */
	private ImageView imageViewgsqtgfjzcshow;
	private ImageView imageViewgsjyzcshow;
	private ImageView imageViewybyxxyfjtjshow;
	private ImageView imageViewwljylyxxyfjtjshow;
	private ImageView imageViewwxxydfjtjshow;


	private TextView mTxtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proposal_detailproposal);
		// Widgets must be bound before the request starts, otherwise the callback would
		// dereference null fields.
		initView();
		String id = ProposalQueryActivity.id;
		// The filter wraps the id in single quotes, so an id of A12 gives
		// "?filter=BusinessID='A12'". No escaping is done, so the id is inserted into the query
		// exactly as stored.
		getUpdateData(AllGreeUrl.QUERYPROPOSALNEW + "?filter=BusinessID='" + id + "'"  , AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtTitle.setText("提案详情");
		Button mBtnOption = (Button) findViewById(R.id.btn_option);
		// The option button is hidden, so the screen offers no action beyond viewing.
		mBtnOption.setVisibility(View.GONE);


		mEdiTxtybyxxyms = (EditText) findViewById(R.id.editTxtybyxxyms);
		//是否是应届毕业生
		mCheckBoxGraduates = (CheckBox) findViewById(R.id.checkBoxGraduatesChose);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		//数据来源
		mSpinnerShengming = (TextView) findViewById(R.id.spinnerShengming);
		//声明
		mCheckBoxShengming = (CheckBox) findViewById(R.id.checkBoxShengming);
		llShengming = (LinearLayout) findViewById(R.id.llShengming);
		mInfo = (RelativeLayout) findViewById(com.lanretia.sdk.R.id.info);

		mhqryEditText = (EditText) findViewById(R.id.ediTxthqry); // 获取人员

		// 提案人所在科室或车间
		mSpinnerTarszkshcj = (TextView) findViewById(R.id.tvTarszkshcj);
		// 提案人工号
		mtxtViewtargh = (EditText) findViewById(R.id.txtViewtargh);
		// 推荐推进人
		mEditTextpropulsionPeople = (EditText) findViewById(R.id.editTxtPropulsionPeopleNumber);
		// 推进单位
		mSpinnerPropulsionUnit = (TextView) findViewById(R.id.spinnerPropulsionunit);
		// 最终等级
		mFinalLevel = (TextView) findViewById(R.id.finalLevel);
		// 一般性效益附件添加
		mImageViewybyxxyfjtj = (ImageView) findViewById(R.id.imageViewybyxxyfjtj);
		// 一般性效益金额
		mEdiTxtybyxxyje = (EditText) findViewById(R.id.editTxtybyxxyje);
		// 一般性效益评价
		mTxtViewybyxxypj = (TextView) findViewById(R.id.txtViewybyxxypj);

		// 物料节约类效益说明
		mEdiTxtwljylyxxyms = (EditText) findViewById(R.id.editTxtwljylyxxyms);
		// 物料节约类附件添加
		mImageViewwljylyxxyfjtj = (ImageView) findViewById(R.id.imageViewwljylyxxyfjtj);
		// 物料节约类效益金额
		mEdiTxtwljylyxxyje = (EditText) findViewById(R.id.wljylyxxyje);
		// 物料节约类效益评价
		mTxtViewwljylyxxypj = (TextView) findViewById(R.id.txtViewwljylyxxypj);

		// 无形效益的描述
		mEdiTxtwxxyms = (EditText) findViewById(R.id.editTxtwxxyms);
		// 无形效益的附件添加
		mImageViewwxxydfjtj = (ImageView) findViewById(R.id.imageViewwxxydfjtj);
		// 无形效益的评价
		mSpinnerWxxypj = (TextView) findViewById(R.id.spinnerWxxydpj);

		mTips = (TextView) findViewById(R.id.tips);
		mwxTips = (TextView) findViewById(R.id.wxtips);
		mLLtjdw = (LinearLayout) findViewById(R.id.lltjdw);
		// 提案名称
		mEdiTxttamc = (EditText) findViewById(R.id.editTxttamc);
		// 提案名称
		mEdiTxttamc = (EditText) findViewById(R.id.editTxttamc);
		// 改善前情状
		mEdiTxtgsqxz = (EditText) findViewById(R.id.editTxtgsqxz);

		//代理人
		mEtxtDaili = (EditText) findViewById(R.id.eTxtDaili);

		// 改善前情状附件支持
		mImageViewgsqxzfjzc = (ImageView) findViewById(R.id.imageViewgsqtgfjzc);
		// 改善建议
		mEdiTxtgsjy = (EditText) findViewById(R.id.editTxtgsjy);
		// 改善建议附件支持
		mImageViewgsjyfjzc = (ImageView) findViewById(R.id.imageViewgsjyzc);
		// 改善后预计效果
		mEdiTxtgshyjhg = (EditText) findViewById(R.id.editTxtgshyjhg);

		radioBtnNoFinished = (RadioButton) findViewById(R.id.rBtnNoFinished);
		radioBtnFinished = (RadioButton) findViewById(R.id.rBtnFinished);
		mRadioGroup = (RadioGroup) findViewById(R.id.radGrp);
		llHind = (LinearLayout) findViewById(R.id.llHind);
		// 给RadioGrouping设置监听事件
		RadioGroupListener listener = new RadioGroupListener();
		// Because the listener is registered before data arrives, the setChecked calls in
		// onSuccess also fire it whenever the checked button actually changes. llHind's visibility
		// is driven only through this path.
		mRadioGroup.setOnCheckedChangeListener(listener);

		// 实施落地单位
		mSpinnerSslddw = (TextView) findViewById(R.id.spinnerSslddw);

		imageViewgsqtgfjzcshow = (ImageView) findViewById(R.id.imageViewgsqtgfjzcshow);
		imageViewgsjyzcshow = (ImageView) findViewById(R.id.imageViewgsjyzcshow);
		imageViewybyxxyfjtjshow = (ImageView) findViewById(R.id.imageViewybyxxyfjtjshow);
		imageViewwljylyxxyfjtjshow = (ImageView) findViewById(R.id.imageViewwljylyxxyfjtjshow);
		imageViewwxxydfjtjshow = (ImageView) findViewById(R.id.imageViewwxxydfjtjshow);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	/**
	 * Runs the GET through HttpUtils and handles the reply in the callback. Only onSuccess changes
	 * the screen; onStart and onError just defer to the base callback.
	 */
	public void getUpdateData(String url, String appid, String appkey, String token) {
		HttpUtils httpUtils = new HttpUtils(this);
		httpUtils.getData(url, 3, appid, appkey, token, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				JSONObject jsonUpdate = null;
				try {
					jsonUpdate = new JSONObject(json);
					Log.i("jsonUpdate===",""+jsonUpdate);

					// Only JsonCode 0 fills the screen; any other code leaves every widget as
					// initView left it.
					int jsonCode = jsonUpdate.getInt("JsonCode");
					if (jsonCode == 0) {
						String string2 = jsonUpdate.getString("Result");
						// Result arrives as a string that holds a JSON array, so it is parsed a
						// second time. Only element 0 is read, and an empty array makes get(0)
						// throw JSONException, which jumps to the catch below.
						JSONArray JSONCpntent = new JSONArray(string2); // 将Result反序列化
						JSONObject j = (JSONObject) JSONCpntent.get(0);

						// The comparison is exact and case-sensitive: "True" takes the completed
						// branch, while "true" or any other value takes the not-completed branch.
						if (j.getString("是否已实施完成").equals("True")){
							// The not-completed branch shows the propulsion unit row and the
							// recommended propulsion person; the completed branch hides both. The
							// listener sets the same rule again.
							mLLtjdw.setVisibility(View.GONE);
							radioBtnNoFinished.setChecked(false);
							radioBtnFinished.setChecked(true);
							mEditTextpropulsionPeople.setVisibility(View.GONE);
						} else {
							radioBtnNoFinished.setChecked(true);
							radioBtnFinished.setChecked(false);
							mLLtjdw.setVisibility(View.VISIBLE);
							mEditTextpropulsionPeople.setVisibility(View.VISIBLE);
						}

						if(j.getString("是否为应届大学生").equals("True")){
							mCheckBoxGraduates.setChecked(true);
							// Both branches make the checkbox non-clickable, so it only displays
							// the stored flag.
							mCheckBoxGraduates.setClickable(false);
						}else{
							mCheckBoxGraduates.setChecked(false);
							mCheckBoxGraduates.setClickable(false);
						}

						if(j.getString("声明").equals("True")){
							mCheckBoxShengming.setChecked(true);
							mCheckBoxShengming.setClickable(false);
						}else{
							mCheckBoxShengming.setChecked(false);
							mCheckBoxShengming.setClickable(false);
						}
						// 推进单位
						for(int i=0;i<ProposalLoginActivity.departmentIDArray.length;i++){
							if(j.getString("推进单位").trim()
									.equals(ProposalLoginActivity.departmentIDArray[i].trim())){
								mSpinnerPropulsionUnit.setText(ProposalLoginActivity.departmentNameArray[i]);
								break ;
							} else {
								mSpinnerPropulsionUnit.setText("");
							}
						}

						// Applies the same ID-to-name lookup and the same no-match behaviour to
						// the implementing unit.
						for(int i=0;i<ProposalLoginActivity.departmentIDArray.length;i++){
							if(j.getString("实施落地单位").trim()
									.equals(ProposalLoginActivity.departmentIDArray[i].trim())){
								mSpinnerSslddw.setText(ProposalLoginActivity.departmentNameArray[i]);
								break ;
							} else {
								mSpinnerSslddw.setText("");
							}
						}
						// The remaining fields are copied as trimmed strings. getString throws on
						// a missing key, which stops the filling at that point, so later widgets
						// keep their previous content.
						mSpinnerTarszkshcj.setText(j.getString("提案人所在科室或车间").trim());
						mSpinnerWxxypj.setText(j.getString("无形效益的评价").trim());
						mSpinnerShengming.setText(j.getString("数据来源").trim());

						mtxtViewtargh.setText(j.getString("提案人工号").trim());
						mTxtViewybyxxypj.setText(j.getString("一般有形效益评价").trim());
						mTxtViewwljylyxxypj.setText(j.getString("物料节约类有形效益评价").trim());
						mFinalLevel.setText(j.getString("等级最终评定").trim());

						mEtxtDaili.setText(j.getString("代理人").trim());

						mEdiTxttamc.setText(j.getString("提案名称").trim());
						mEdiTxtgsqxz.setText(j.getString("改善前现状").trim());
						mEdiTxtgsjy.setText(j.getString("改善建议").trim());
						mEdiTxtgshyjhg.setText(j.getString("改善后预计效果").trim());

						mEditTextpropulsionPeople.setText(j.getString("推荐推进人邮箱号").trim());
						mEdiTxtybyxxyms.setText(j.getString("一般有形效益描述").trim());
						mEdiTxtybyxxyje.setText(j.getString("一般有形效益金额").trim());
						mEdiTxtwljylyxxyms.setText(j.getString("物料节约类有形效益描述").trim());
						mEdiTxtwljylyxxyje.setText(j.getString("物料节约类有形效益金额").trim());
						mEdiTxtwxxyms.setText(j.getString("无形效益的描述").trim());

						// An empty URL skips Glide, so that image view keeps whatever the layout
						// gave it. override(100,140) asks Glide to size the decoded image to
						// 100×140 pixels. Glide.with on the activity ties each request to the
						// activity's lifecycle.
						if (!j.getString("一般有形效益附件添加").equals("")){
							Glide.with(ProposalDetailActivity.this).load(j.getString("一般有形效益附件添加"))
									.override(100,140).into(imageViewybyxxyfjtjshow);
						}
						if (!j.getString("物料节约类有形效益附件添加").equals("")){
							Glide.with(ProposalDetailActivity.this).load(j.getString("物料节约类有形效益附件添加"))
									.override(100,140).into(imageViewwljylyxxyfjtjshow);
						}
						if (!j.getString("无形效益的附件添加").equals("")){
							Glide.with(ProposalDetailActivity.this).load(j.getString("无形效益的附件添加"))
									.override(100,140).into(imageViewwxxydfjtjshow);
						}
						if (!j.getString("改善前现状附件支持").equals("")){
							Glide.with(ProposalDetailActivity.this).load(j.getString("改善前现状附件支持"))
									.override(100,140).into(imageViewgsqtgfjzcshow);
						}
						if (!j.getString("改善建议附件支持").equals("")){
							Glide.with(ProposalDetailActivity.this).load(j.getString("改善建议附件支持"))
									.override(100,140).into(imageViewgsjyzcshow);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
			}
		});
	}
	/**
	 * Switches between the two states of the implementation status. Not completed hides llHind and
	 * shows the propulsion unit row and person field. Any other checked id, including the
	 * completed button, does the reverse.
	 */
	private class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 获取选项的id
			int radioButtonId = group.getCheckedRadioButtonId();

			if (radioButtonId == radioBtnNoFinished.getId()) {
				llHind.setVisibility(View.GONE);
				mLLtjdw.setVisibility(View.VISIBLE);
				mEditTextpropulsionPeople.setVisibility(View.VISIBLE);
			} else {
				llHind.setVisibility(View.VISIBLE);
				mLLtjdw.setVisibility(View.GONE);
				mEditTextpropulsionPeople.setVisibility(View.GONE);
			}
		}
	}
}
