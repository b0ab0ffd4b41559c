/*
 * Shows the workflow trace of one proposal and lets the user open its details, edit it or close
 * it. onCreate sets up the list and sends a status query for the id held statically by
 * ProposalQueryActivity. The query callback turns each returned record into a ProposalTrace, shows
 * the list on the UI thread and, judging by the first and last operations, may relabel the button
 * from "详情" to "操作". The button label picks the action: open the detail screen directly, or show a
 * popup menu whose close item posts a workflow request through postCloseData. A successful close
 * sets the static isClose flag and finishes the activity; the request also reads the static
 * ProposalLoginActivity.EmpID and Token.
 */
package com.talveren.proposal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.proposal.adapter.ProposalTraceListAdapter;
import com.talveren.proposal.model.ProposalTrace;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.CheckNetwork;
import com.talveren.utils.HttpUtils;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*提案详情*/
public class ProposalBusinessDetail extends Activity {

    private TextView mTxtTitle;
    private TextView mTxtTips;
    /**
     * The button's text doubles as state: "详情" opens the detail screen at once, while "操作" shows
     * the popup menu with detail, close and update items.
     */
    Button mBtnOption;

    private RecyclerView recyclerView;
    private ProposalTraceListAdapter mProposalDetailAdapter;
    /**
     * Filled only by appending in response order; the first entry and the entry at len-1 decide
     * whether the button becomes "操作".
     */
    private List<ProposalTrace> mProposalDetailsList = new ArrayList<ProposalTrace>();
    /**
     * Set to 1 only after the close request returns JsonCode 0; nothing in this class resets it.
     */
    public static int isClose=0;//关闭提案成功标记
    /**
     * Size of the last non-empty result array, used as len-1 to reach the last trace entry.
     */
    private int len=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_allproposal);
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtTips = (TextView) findViewById(R.id.txt_tip);
        mTxtTitle.setText("提案详情");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager lm=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);//设置RecyclerView 布局
        // 查询提案状态
        getData(AllGreeUrl.QUERYPROPOSAL  +"/"+ ProposalQueryActivity.id,AllGreeUrl.APPID,AllGreeUrl.APPKEY,"");
        mBtnOption = (Button) findViewById(R.id.btn_option);
        // Starts as "详情"; the query callback switches it to "操作" only for certain trace states.
        mBtnOption.setText("详情");
        mBtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by comparing the current label, so the callback's
                // relabelling is what unlocks the menu.
                if(mBtnOption.getText().equals("详情")){
                    Intent i = new Intent(ProposalBusinessDetail.this, ProposalDetailActivity.class);
                    startActivity(i);
                }else {
                    PopupMenu popup = new PopupMenu(ProposalBusinessDetail.this, mBtnOption);
                    popup.getMenuInflater().inflate(R.menu.proposal_main, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.detail:
                                    Intent i = new Intent(ProposalBusinessDetail.this, ProposalDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case R.id.close:
                                    // 关闭提案
                                    boolean flag= CheckNetwork.checkNetworkAvailable(ProposalBusinessDetail.this);
                                    // Without a network the user only sees a snackbar and no close
                                    // request is sent.
                                    if(flag==false){
                                        Snackbar.make(mTxtTitle, "网络异常", Snackbar.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(ProposalBusinessDetail.this,"关闭中，请稍候...",Toast.LENGTH_LONG).show();
                                        Map<String,Object> map = new HashMap<String,Object>();
                                        // MainData carries only the proposer's employee number,
                                        // taken from the login screen's static field.
                                        JSONObject json = new JSONObject();//封装JSON数据
                                        try {
                                            json.put("提案人工号", ProposalLoginActivity.EmpID);//提案人工号
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        map.put("BusinessID",ProposalQueryActivity.id);//编号id
                                        // WFID and WFNodeOperationID are sent as fixed strings
                                        // alongside BusinessID.
                                        map.put("WFID","914");
                                        map.put("WFNodeOperationID","19700");
                                        map.put("MainData",json);
                                        // org.json wraps the map's values, so MainData is
                                        // serialized as a nested object rather than as a quoted
                                        // string.
                                        JSONObject jsonObject = new JSONObject(map);
                                        postCloseData(AllGreeUrl.ADVICEURLNEW,jsonObject.toString(),AllGreeUrl.APPID,AllGreeUrl.APPKEY,ProposalLoginActivity.Token);
                                    }
                                    break;
                                case R.id.update:
                                    // Finishing here means the trace screen is not left behind the
                                    // edit screen.
                                    Intent intent = new Intent(ProposalBusinessDetail.this, ProposalUpdateProposalActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                            // Returning true for every item marks the click as handled.
                            return true;
                        }
                    });

                    popup.show();
                }

            }
        });
    }


/**
 * 查询提案状态
 */
public void getData(String url,String appid,String appkey ,String token){
    Log.i("url===",url+"");
    HttpUtils httpUtils = new HttpUtils(this);
    httpUtils.getData(url,1,appid,appkey,token, new HttpUtils.HttpCallback() {
        @Override
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onSuccess(String data) {
            JSONObject json = null;
            try {
             json = new JSONObject(data);
             Log.i("json===",json+"");
             // JsonCode 0 means success; any other code shows the server's JsonMessage in a
             // snackbar.
             int jsoncode = json.getInt("JsonCode");
           if(jsoncode==0){
            String resultjson = json.getString("Result");
            JSONArray jsonArray = new JSONArray(resultjson);
            // An empty Result array falls to the else branch and shows JsonMessage instead of a
            // list.
            if (jsonArray.length()>0){
             len=jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String remark = jsonObject.getString("Remark");
                String fristStr="";
                String lastStr="";
                // getString yields the text "null" for a JSON null, so that text and the empty
                // string are both treated as no remark and become "无".
                if(!remark.equals("null")&&!remark.equals("")){
                   fristStr = remark.substring(0,1);//第一个字符
                   lastStr = remark.substring(remark.length()-1,remark.length());//最后一个字符
                }
                if(remark.equals("null")||remark.equals("")){
                    remark="无";
                }
                // A remark that begins with "<" and ends with ">", e.g. "<p>ok</p>", is also
                // replaced by "无"; a one-character remark is compared as both its first and last
                // character.
                if(fristStr.equals("<") && lastStr.equals(">")){
                    remark="无";
                }
                 String date = jsonObject.getString("OperationDate");
                 // Takes the digits between the first "(" and the following ")", e.g.
                 // "/Date(1700000000000)/" gives "1700000000000" milliseconds.
                 String timeStr=date.substring(date.indexOf("(") + 1, date.indexOf(")"));//括号内的时间戳
                // Subtracts 8 hours (28,800,000 ms) before formatting in the device's default time
                // zone, e.g. 36,000,000 becomes 7,200,000.
                long time=Long.parseLong(timeStr)-8*60*60*1000;
                Date operationDate = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                      // Builds each trace as formatted time, "由 " plus staff, the raw operation,
                      // and "意见:" plus the cleaned remark.
                      mProposalDetailsList.add(new ProposalTrace(""+sdf.format(operationDate) ,"由 "+jsonObject.getString("OperationStaff")+"  ",jsonObject.getString("Operation"),"意见:"+remark));
                 }
                // All view changes for a successful query are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                        public void run() {
                            // A new adapter is created over the shared list each time the query
                            // succeeds.
                            mProposalDetailAdapter = new ProposalTraceListAdapter(ProposalBusinessDetail.this, mProposalDetailsList);
                            recyclerView.setAdapter(mProposalDetailAdapter);
                            mProposalDetailAdapter.notifyDataSetChanged();
                            mTxtTips.setVisibility(View.GONE);
                            mTxtTitle.setText("受理编号[" + ProposalQueryActivity.id + "]的流程");
                            // Because && binds tighter than ||, the label becomes "操作" when the
                            // first entry is 提交移动提案 and the last is 驳回（需注明理由） or 待移动提交, when the
                            // first is 临时保存 and the last is 驳回（需注明理由）, or when the last is 流程干涉 or
                            // 临时保存; otherwise it stays "详情".
                            if( mProposalDetailsList.get(0).getOperation().equals("提交移动提案")  && mProposalDetailsList.get(len-1).getOperation().equals("驳回（需注明理由）")
                                  || mProposalDetailsList.get(0).getOperation().equals("提交移动提案")  && mProposalDetailsList.get(len-1).getOperation().equals("待移动提交")
                                  || mProposalDetailsList.get(0).getOperation().equals("临时保存")  && mProposalDetailsList.get(len-1).getOperation().equals("驳回（需注明理由）")
                                  || mProposalDetailsList.get(len-1).getOperation().equals("流程干涉") || mProposalDetailsList.get(len-1).getOperation().equals("临时保存")){
                                mBtnOption.setText("操作");
                            }
                            if( !mProposalDetailsList.get(len-1).getOperation().equals("提案人关闭")
                                    &&!mProposalDetailsList.get(len-1).getOperation().equals("关闭流程")
                                    &&mProposalDetailsList.get(len-1).getOperation().equals("关闭（需注明理由）")){
                            }
                        }
                });
           }else{
            Snackbar.make(mTxtTitle,json.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
             }
            }else{
                Snackbar.make(mTxtTitle,json.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
            }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is reported with the exception message in a
                // snackbar.
                Snackbar.make(mTxtTitle,e.getMessage().toString().trim(), Snackbar.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(String msg) {
            super.onError(msg);
            // Transport errors from HttpUtils are shown as-is in a snackbar, with no retry.
            Snackbar.make(mTxtTitle,msg, Snackbar.LENGTH_SHORT).show();
        }
        });
   }

    /**
     * 提案关闭
     */
    public void postCloseData(String url, String json, String appid, String appkey, String token){
        HttpUtils httpUtils = new HttpUtils(this);
         // Posts the JSON body with the app id, app key and login token; the callback only
         // inspects JsonCode and JsonMessage.
         httpUtils.postJsonGreeProposal(url, json,appid,appkey,token, new HttpUtils.HttpCallback() {
             @Override
            public void onStart() {
                 super.onStart();
             }
            @Override
            public void onSuccess(String data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    int jsoncode = json.getInt("JsonCode");
                    if(jsoncode==0){
                        // The flag is set before finish() so any reader after this screen closes
                        // sees the close as done.
                        isClose=1;
                        finish();
                        Toast.makeText(ProposalBusinessDetail.this,"关闭提案成功",Toast.LENGTH_SHORT).show();
                    }else{
                        // On failure the screen stays open, so the user can pick close again from
                        // the menu.
                        Snackbar.make(mTxtTitle,json.getString("JsonMessage").trim(), Snackbar.LENGTH_SHORT).show();
                     }
                } catch (JSONException e) {
                    Snackbar.make(mTxtTitle,e.getMessage().toString().trim(), Snackbar.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(String msg) {
                super.onError(msg);
                Snackbar.make(mTxtTitle,msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
