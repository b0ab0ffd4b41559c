/*
 * Shows the signed-in employee's proposals in a RecyclerView, loaded from a query URL filtered by
 * ProposalLoginActivity.EmpID. getData parses the response into one full list and four filtered
 * lists. The option button's popup menu then switches the adapter between those lists without a
 * new request. Tapping a row stores its business ID and state in the static id and state fields
 * and starts ProposalBusinessDetail. Data is fetched on create, on a tap of the tip text when the
 * network is up, and on resume only while ProposalBusinessDetail.isClose equals 1; every
 * successful response resets that flag to 0.
 */
package com.talveren.proposal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talveren.proposal.adapter.ProposalProposalListAdapter;
import com.talveren.proposal.model.ProposalList;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.CheckNetwork;
import com.talveren.utils.HttpUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposalQueryActivity extends AppCompatActivity {

    /**
     * Public static, so the values outlive this activity; they are written just before
     * ProposalBusinessDetail is started, and no Intent extras carry them.
     */
    public static String id, state;
    private RecyclerView recyclerView;
    private TextView mTxtTitle, mTxtTips;
    private ProposalProposalListAdapter mProposalAdapter;
    /**
     * All five lists are filled only by getData's success handler and are cleared at its start; an
     * adapter keeps a reference to whichever list it displays.
     */
    private List<ProposalList> mProposalList = new ArrayList<>();//全部提案
    /**
     * The unclosed and closed lists split the full list by IsClosed, so together they hold every
     * record exactly once.
     */
    private List<ProposalList> mUnCloseProposalList = new ArrayList<>();//未完结提案列表
    private List<ProposalList> mBackProposalList = new ArrayList<>();//驳回提案列表
    private List<ProposalList> mSaveProposalList = new ArrayList<>();//暂存提案列表
    private List<ProposalList> mCloseProposalList = new ArrayList<>();//完结关闭提案列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_allproposal);

        // initView runs before recyclerView is assigned; this order works because recyclerView is
        // only used later, in menu clicks and network callbacks.
        initView();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The employee ID is put inside single quotes in the filter query parameter, and the first
        // load starts at once.
        getData(AllGreeUrl.QUERYPROPOSALNEW+"?filter=提案人工号='"+ProposalLoginActivity.EmpID+"'", AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);

    }

    private void initView() {
        // A local variable, captured by the listener below as the anchor view for the popup.
        Button mBtnOption;
        mBtnOption = (Button) findViewById(R.id.btn_option);
        mBtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ProposalQueryActivity.this, mBtnOption);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.proposal_choose, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every case follows the same pattern, a new adapter over one list plus a
                        // title that shows that list's size, so the row count and the title always
                        // match.
                        switch (item.getItemId()) {
                            case R.id.menu_allproposal:
                                // The click listener below indexes the same list the adapter
                                // shows, so a tapped position maps to the record on screen.
                                mProposalAdapter = new ProposalProposalListAdapter(ProposalQueryActivity.this, mProposalList);
                                recyclerView.setAdapter(mProposalAdapter);
                                mProposalAdapter.notifyDataSetChanged();
                                // For example, with 3 records loaded the title shows the count 3
                                // in brackets.
                                mTxtTitle.setText("全部提案[" + mProposalList.size() + "]笔");
                                mProposalAdapter.setOnItemClickLitener(new ProposalProposalListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        // Both values come from the tapped record before the
                                        // detail screen starts, because that screen gets nothing
                                        // else from this intent.
                                        id = mProposalList.get(position).getBusinessID();
                                        state = mProposalList.get(position).getState();
                                        Intent intent = new Intent(ProposalQueryActivity.this, ProposalBusinessDetail.class);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case R.id.menu_proposal:
                                // The unclosed view shows records whose IsClosed value was exactly
                                // "False".
                                mProposalAdapter = new ProposalProposalListAdapter(ProposalQueryActivity.this, mUnCloseProposalList);
                                recyclerView.setAdapter(mProposalAdapter);
                                mProposalAdapter.notifyDataSetChanged();
                                mTxtTitle.setText("未完结提案[" + mUnCloseProposalList.size() + "]笔");
                                mProposalAdapter.setOnItemClickLitener(new ProposalProposalListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        id = mUnCloseProposalList.get(position).getBusinessID();
                                        state = mUnCloseProposalList.get(position).getState();
                                        Intent intent = new Intent(ProposalQueryActivity.this, ProposalBusinessDetail.class);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case R.id.menu_backproposal:
                                // The rejected view holds records whose raw state was one of the
                                // two values tested in getData.
                                mProposalAdapter = new ProposalProposalListAdapter(ProposalQueryActivity.this, mBackProposalList);
                                recyclerView.setAdapter(mProposalAdapter);
                                mProposalAdapter.notifyDataSetChanged();
                                mTxtTitle.setText("驳回提案[" + mBackProposalList.size() + "]笔");
                                mProposalAdapter.setOnItemClickLitener(new ProposalProposalListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        id = mBackProposalList.get(position).getBusinessID();
                                        state = mBackProposalList.get(position).getState();
                                        Intent intent = new Intent(ProposalQueryActivity.this, ProposalBusinessDetail.class);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case R.id.menu_saveproposal:
                                // The temporarily saved view is picked by the raw state value,
                                // before any renaming.
                                mProposalAdapter = new ProposalProposalListAdapter(ProposalQueryActivity.this, mSaveProposalList);
                                recyclerView.setAdapter(mProposalAdapter);
                                mProposalAdapter.notifyDataSetChanged();
                                mTxtTitle.setText("临时保存提案[" + mSaveProposalList.size() + "]笔");
                                mProposalAdapter.setOnItemClickLitener(new ProposalProposalListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        id = mSaveProposalList.get(position).getBusinessID();
                                        state = mSaveProposalList.get(position).getState();
                                        Intent intent = new Intent(ProposalQueryActivity.this, ProposalBusinessDetail.class);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case R.id.menu_closeproposal:
                                // The closed view holds every record whose IsClosed was anything
                                // other than exactly "False".
                                mProposalAdapter = new ProposalProposalListAdapter(ProposalQueryActivity.this, mCloseProposalList);
                                recyclerView.setAdapter(mProposalAdapter);
                                mProposalAdapter.notifyDataSetChanged();
                                mTxtTitle.setText("完结关闭提案[" + mCloseProposalList.size() + "]笔");
                                mProposalAdapter.setOnItemClickLitener(new ProposalProposalListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        id = mCloseProposalList.get(position).getBusinessID();
                                        state = mCloseProposalList.get(position).getState();
                                        Intent intent = new Intent(ProposalQueryActivity.this, ProposalBusinessDetail.class);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        // Returns true for every item, unknown IDs included, so each click counts
                        // as handled.
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });


        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtTips = (TextView) findViewById(R.id.txt_tip);

        // The title has no count until data arrives, and the tip shows a loading message in the
        // meantime.
        mTxtTitle.setText("全部提案");
        mTxtTips.setText("数据加载中...");
        // This check only changes the tip text; onCreate still calls getData whatever the result.
        if (!CheckNetwork.checkNetworkAvailable(this)) {
            mTxtTips.setText("网络未连接，请连接后点击我刷新");
        }
        // The tip text doubles as a retry control and fetches again only when the network is
        // available.
        mTxtTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckNetwork.checkNetworkAvailable(ProposalQueryActivity.this)) {
                    mTxtTips.setText("网络未连接，请连接后点击我刷新");
                } else {
                    mTxtTips.setText("数据加载中...");
                    getData(AllGreeUrl.QUERYPROPOSALNEW+"?filter=提案人工号='"+ProposalLoginActivity.EmpID+"'", AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
                }
            }
        });
    }


    /**
     * Sends the query and rebuilds all five lists from the response; the adapter, title and tip
     * are only updated inside the callback.
     */
    public void getData(String urlStr, String APPID, String APPKey, String Token) {

        // APPID, APPKey and Token go to HttpUtils with the URL; the result comes back through the
        // callback methods below.
        new HttpUtils(this).getData(urlStr, 3, APPID, APPKey, Token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(String data) {
                JSONObject json;
                try {
                    // Clearing first means a reload replaces the lists instead of adding
                    // duplicates.
                    mProposalList.clear();
                    mBackProposalList.clear();
                    mSaveProposalList.clear();
                    mCloseProposalList.clear();
                    mUnCloseProposalList.clear();
                    // Resetting the flag stops onResume from fetching again until something sets
                    // it back to 1.
                    ProposalBusinessDetail.isClose = 0;

                    json = new JSONObject(data);
                    Log.i("getqueryData===", json.toString());
                    // JsonCode 0 marks success; any other value only shows JsonMessage and leaves
                    // the lists empty.
                    if (json.getInt("JsonCode") == 0) {
                        String resultjson = json.getString("Result");
                        // Result holds a string with a JSON array inside it, so that string is
                        // parsed a second time.
                        JSONArray jsonArray = new JSONArray(resultjson);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                String content = jsonObject.getString("提案名称");

                                String state = jsonObject.getString("state");
                                String isClose;
                                // Only the exact text "False" counts as open; "false", "True" or
                                // any other value puts the record in the closed list.
                                if (("" + jsonObject.getString("IsClosed")).equals("False")) {
                                    isClose = "否";
                                } else isClose = "是";

                                // node state shown to the user as awaiting mobile submission
                                if (state.equals("jumpToWFNodeID_12843")) {
                                    state = "待移动提交";
                                }

                                // Every record goes into the full list, with the possibly renamed
                                // state.
                                mProposalList.add(new ProposalList(jsonObject.getString(
                                        "BusinessID"), content, state, isClose));


                                //只有提案处于“待修正数据”或处于驳回状态下，才会添加到驳回列表
                                if (jsonObject.getString("state").equals("待修正数据") ||
                                        jsonObject.getString("state").equals("驳回")) {
                                    // These checks read the raw state field, not the renamed local
                                    // one. For example, state "驳回" with IsClosed "False" lands in
                                    // the full, rejected and unclosed lists.
                                    mBackProposalList.add(new ProposalList(jsonObject.getString(
                                            "BusinessID"), content, state, isClose));
                                }
                                if (jsonObject.getString("state").equals("临时保存")) {
                                    mSaveProposalList.add(new ProposalList(jsonObject.getString(
                                            "BusinessID"), content, state, isClose));
                                }
                                // Exactly one of these two branches runs for each record, because
                                // isClose is only ever "是" or "否".
                                if (isClose.equals("是")) {
                                    mCloseProposalList.add(new ProposalList(jsonObject.getString(
                                            "BusinessID"), content, state, isClose));
                                }
                                if (isClose.equals("否")) {
                                    mUnCloseProposalList.add(new ProposalList(jsonObject.getString(
                                            "BusinessID"), content, state, isClose));
                                }
                            }
                            // Adapter and view changes are posted to the UI thread, where Android
                            // requires view updates to run.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mProposalAdapter = new ProposalProposalListAdapter(ProposalQueryActivity.this, mProposalList);
                                    recyclerView.setAdapter(mProposalAdapter);
                                    mProposalAdapter.notifyDataSetChanged();
                                    // Hiding the tip shows the list; the tip only comes back in
                                    // the empty-result branch.
                                    mTxtTips.setVisibility(View.GONE);
                                    mTxtTitle.setText("全部提案[" + mProposalList.size() + "]笔");

                                    mProposalAdapter.setOnItemClickLitener(new ProposalProposalListAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, final int position) {
                                            id = mProposalList.get(position).getBusinessID();
                                            state = mProposalList.get(position).getState();
                                            Intent intent = new Intent(ProposalQueryActivity.this, ProposalBusinessDetail.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                        } else if (jsonArray.length() == 0) {
                            // With an empty array the lists stay cleared, and only the tip is
                            // shown with a message that nothing has been submitted.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtTips.setVisibility(View.VISIBLE);
                                    mTxtTips.setText("你未提交过提案！");
                                }
                            });
                        }
                    } else {
                        // A duration of -1 is Snackbar.LENGTH_SHORT.
                        Snackbar.make(mTxtTitle, json.getString("JsonMessage"), -1).show();
                    }

                } catch (JSONException e) {
                    // A missing key or a badly formed response ends the loop, and the exception
                    // message is shown.
                    Snackbar.make(mTxtTitle, e.getMessage().toString().trim(), -1).show();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Transport errors are shown as they are; the tip text keeps its loading message.
                Snackbar.make(mTxtTitle, msg, -1).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload runs only while the flag is 1, so returning from the detail screen does not
        // fetch again by default.
        if (ProposalBusinessDetail.isClose == 1) {
            getData(AllGreeUrl.QUERYPROPOSALNEW+"?filter=提案人工号='"+ProposalLoginActivity.EmpID+"'", AllGreeUrl.APPID, AllGreeUrl.APPKEY, ProposalLoginActivity.Token);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens ProposalMainActivity and finishes this screen instead of returning to
        // whatever came before it on the back stack.
        Intent intent = new Intent(ProposalQueryActivity.this, ProposalMainActivity.class);
        startActivity(intent);
        finish();
    }
}
