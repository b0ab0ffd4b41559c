/*
 * A RecyclerView adapter for pending work items, each with a selection CheckBox, a summary, and a
 * detail area that expands into a WebView. Rows and the item count come from the static
 * UserworkRvActivity.userWorkList. Check state is kept in map, keyed by position, while the chosen
 * items' growIDs go into UserworkRvActivity.mChooseList. UserworkRvActivity.FIRSTJSON holds the
 * batch-post JSON of the first chosen item, so only items sharing that JSON can be selected
 * together, and the activity's title bar shows the count. opened holds the single expanded
 * position, or -1 when none is expanded. For three named work types the CheckBox is hidden and the
 * details button opens the item's detail URL through LightAppJump instead of expanding the row.
 */
package com.talveren.pendingwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.pendingwork.activity.UserWorkTypeActivity;
import com.talveren.pendingwork.activity.UserworkRvActivity;
import com.talveren.pendingwork.modle.Constants;
import com.talveren.pendingwork.modle.UserWork;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserWorkRVAdapter extends RecyclerView.Adapter<UserWorkRVAdapter.ViewHolder> {
    private Context mContext;
    private List<UserWork> mUserWorkList;
    private final SparseBooleanArray mCollapsedStatus;
    Activity  activity;
    public static boolean isanimator=false;

    //保留上次展开的条目位置（默认-1）
    private  int opened = -1;
    //全局Boolean变量，保持状态值
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    /**
     * Puts one false entry for each index of UserworkRvActivity.userWorkList at construction time.
     * onBindViewHolder unboxes map.get(position), so every bound position needs an entry here or a
     * NullPointerException follows.
     */
    private void  initMap() {

        for (int i = 0; i < UserworkRvActivity.userWorkList.size(); i++){

            map.put(i, false);
        }
    }
    public UserWorkRVAdapter(Activity activity ,Context context, List<UserWork> userWorkList) {
        this.activity=activity;
        mContext = context;
        mCollapsedStatus = new SparseBooleanArray();
        mUserWorkList = userWorkList;
        initMap();
    }
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    /**
     * Only replaces mUserWorkList and refreshes the rows. Rows are still bound from
     * UserworkRvActivity.userWorkList, and map keeps its current keys.
     */
    public void setLists(List<UserWork> lists) {
        mUserWorkList = lists;
        this.notifyDataSetChanged();
    }


    /*全选；已全部选中时取消全选*/
    public void All(){
        // Works as a toggle: if any entry is false every entry becomes true, otherwise every entry
        // becomes false. For example {0:true,1:false} becomes all true and {0:true,1:true} becomes
        // all false. An empty map stays empty. Only map changes here, not mChooseList.
        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        boolean shouldall=false;
        for (Map.Entry<Integer, Boolean> entry : entries){
            Boolean value=entry.getValue();
            if (!value){
                shouldall=true;
                break;
            }
        }
        for (Map.Entry<Integer, Boolean> entry : entries){
            entry.setValue(shouldall);
        }
        this.notifyDataSetChanged();
    }


    /*反选*/
    public void neverall(){
        // Flips every entry, so {0:true,1:false} becomes {0:false,1:true}. mChooseList is not
        // touched.
        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entries) {

            entry.setValue(!entry.getValue());
        }
        this.notifyDataSetChanged();
    }

    /*全部取消选中*/
    public void singlesel(int postion) {
        // Clears every entry. The put afterwards adds a false entry for postion if the map had no
        // key for it.
        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entries) {

            entry.setValue(false);
        }
        map.put(postion, false);

        this.notifyDataSetChanged();
    }
    /*单条选中*/
    public void singleseltrue(int postion) {
        // Marks one position as checked and adds the key if it is missing. Other entries stay as
        // they are.
        map.put(postion, true);

        this.notifyDataSetChanged();
    }


    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built with a null context,
        // because inflating and the Toast and dialog code need one.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        final View view = LayoutInflater.from(mContext).inflate(R.layout.gc_userwork_items, parent,
                false);
        ViewHolder holder = new ViewHolder(view);
        Log.i("holder===",holder.toString());
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // json is the item's batch-post JSON and is compared with FIRSTJSON when the box is
        // clicked.
        final UserWork uw = UserworkRvActivity.userWorkList.get(position);
        final String json=uw.getmBatchPostJson();
        holder.bindView(position,uw);
        // The check state is set from map before the listener is attached, and the listener is an
        // OnClickListener, so this setChecked call does not run the selection logic.
        holder.cb.setChecked(map.get(position));
        holder.cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If something is already chosen and this item's JSON differs from FIRSTJSON, the
                // click is refused. The map entry is forced to false and the refresh undoes the
                // visual check the click already made.
                if (!(UserworkRvActivity.FIRSTJSON.equals(json))&&(UserworkRvActivity.mChooseList.size()!=0)){

                    android.widget.Toast.makeText(mContext, "待办工作中所处理的事项不一致，不能选择", android.widget.Toast.LENGTH_LONG).show();
                    map.put(position, false);
                    notifyDataSetChanged();
                }else{
                   // An empty choice list means this click starts a new group, so this item's JSON
                   // becomes the one later picks must match.
                   if (UserworkRvActivity.mChooseList.size()==0){
                       UserworkRvActivity.FIRSTJSON=json;
                   }
                    map.put(position, !map.get(position));
                    UserWork uw = UserworkRvActivity.userWorkList.get(position);
                    // CheckBox toggles itself before its click listener runs, so isChecked here is
                    // the new state. On a check, the BatchPostArg preference is set to "" and
                    // then, unless the argument is "" or "null", to the argument wrapped as
                    // {"BatchPostArg":arg}.
                    if (holder.cb.isChecked()) {
                        UserworkRvActivity.mChooseList.add(uw.getmGrowID());
                        GreeSharedPrefsUtil.putValue(mContext, "BatchPostArg", "");
                        if (uw.getmBatchPostArg().equals("")||uw.getmBatchPostArg().equals("null")||uw.getmBatchPostArg().equals(null)){
                            GreeSharedPrefsUtil.putValue(mContext, "BatchPostArg", "");
                        }else {
                            GreeSharedPrefsUtil.putValue(mContext, "BatchPostArg","{\"BatchPostArg\":"+uw.getmBatchPostArg()+"}");
                        }

                    } else if (!holder.cb.isChecked()) {
                        UserworkRvActivity.mChooseList.remove(uw.getmGrowID());
                    }

                    // The title shows the count, for example "已选中（3）项" for three chosen items, or
                    // "所有待审批工作" when none are chosen. The right button reads "全选" while fewer
                    // items are chosen than listed (3 of 5) and "取消" once all are chosen (5 of 5).
                    if(UserworkRvActivity.mChooseList.size()>0) {
                        UserworkRvActivity.mTitleBar.setTopTitle("已选中（" + UserworkRvActivity.mChooseList.size() + "）项");
                    }
                    else {
                        UserworkRvActivity.mTitleBar.setTopTitle("所有待审批工作");
                    }
                    if (UserworkRvActivity.mChooseList.size()<UserworkRvActivity.userWorkList.size()){
                        UserworkRvActivity.mTitleBar.setRightBtnText("全选");
                    }else {
                        UserworkRvActivity.mTitleBar.setRightBtnText("取消");
                    }
                    Log.i("mChooseList===++",UserworkRvActivity.mChooseList+"");
                    notifyDataSetChanged();

                } }
        });

        // These three work types cannot be batch-selected, so their rows show no CheckBox.
        if (UserWorkTypeActivity.CHOOSEWORKTYPE.equals("合同管理系统")||
                UserWorkTypeActivity.CHOOSEWORKTYPE.equals("工程项目信息管理系统")||
                UserWorkTypeActivity.CHOOSEWORKTYPE.equals("非生产物料集中采购平台")){
            holder.cb.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return UserworkRvActivity.userWorkList.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_workResume;
        public TextView tv_workDetails;
        public WebView webView;
        public TextView tv_workId;

        public TextView btn_details;
        public LinearLayout ll_workDetails;
        public LinearLayout ll_workDetails2;
        public CheckBox cb;

        /**
         * The WebView is configured once per holder, with JavaScript and DOM storage on and cached
         * content preferred over the network. Clicks on the details button go to this holder's
         * onClick.
         */
        public ViewHolder(View convertView) {
            super(convertView);

            cb=(CheckBox)convertView.findViewById(R.id.item_cb);
            ll_workDetails=(LinearLayout)convertView.findViewById(R.id.ll_workDetails);
            ll_workDetails2=(LinearLayout)convertView.findViewById(R.id.ll_workDetails2);
            tv_workResume = (TextView) convertView.findViewById(R.id.tv_workResume);
            tv_workId =(TextView) convertView.findViewById(R.id.tv_workId);
            btn_details = (TextView) convertView.findViewById(R.id.btn_details);
            webView=(WebView)convertView.findViewById(R.id.id_webview);
            final WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // 	开启DOM存储
            settings.setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            btn_details.setOnClickListener(this);
        }

        /**
         * The summary is parsed as HTML. In the detail text, both literal backslash-n sequences
         * and CRLF pairs become <p> before it is wrapped in html/body tags and loaded with a null
         * base URL. Constants.WEBURL is static, so it always holds the detail of the row bound
         * last.
         */
        void bindView(int pos, UserWork userWork) {
            tv_workResume.setText(Html.fromHtml(userWork.getmWorkContent()));
            tv_workId.setText(userWork.getmBusinessID());
            Constants.WEBURL=userWork.getmWorkContentDetail().replaceAll("\\\\n","<p>").replaceAll("\r\n","<p>");
            final String URL = "<html><body>" + Constants.WEBURL+"</body></html>";

           final  String mimeType = "text/html";
            final  String encoding = "utf-8";
            webView.loadDataWithBaseURL(null, URL, mimeType, encoding, null);
            /*如果本次点击的position和保存的position相等，则改变显示状态*/
            if (pos == opened) {
                ll_workDetails2.setVisibility(View.VISIBLE);
                btn_details.setText("收起");
            } else {
                ll_workDetails2.setVisibility(View.GONE);
                btn_details.setText("详情");
            }
        }

        /**
         * For the three named work types, the details button opens the item's detail string in a
         * web view titled with the type. Otherwise it works as an accordion. Clicking the open row
         * sets opened back to -1 and refreshes that row. Clicking another row refreshes both the
         * old and the new position; for example, with opened at 2, clicking row 5 rebinds 2
         * collapsed and 5 expanded.
         */
        @Override
        public void onClick(View v) {
            final UserWork uw = UserworkRvActivity.userWorkList.get(getAdapterPosition());
            if (UserWorkTypeActivity.CHOOSEWORKTYPE.equals("合同管理系统")) {
                LightAppJump.openOnlyUrlInWebView(activity, uw.getmWorkContentDetail(), "合同管理系统");
            } else if (UserWorkTypeActivity.CHOOSEWORKTYPE.equals("工程项目信息管理系统")) {
                LightAppJump.openOnlyUrlInWebView(activity, uw.getmWorkContentDetail(), "工程项目信息管理系统");
            } else if (UserWorkTypeActivity.CHOOSEWORKTYPE.equals("非生产物料集中采购平台")) {
                LightAppJump.openOnlyUrlInWebView(activity, uw.getmWorkContentDetail(), "非生产物料集中采购平台");
            }
            else if (opened == getAdapterPosition()) {
                opened = -1;
                notifyItemChanged(getAdapterPosition());
            } else {
                int oldOpened = opened;
                opened = getAdapterPosition();
                notifyItemChanged(oldOpened);
                notifyItemChanged(opened);

            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or outside taps. The "" + concatenation
     * turns null arguments into the text "null". Both button handlers are empty, so either button
     * only dismisses the dialog.
     */
    public void Tips(String tipTitle, String tipString, final String url,
                     String yes, String no) {
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("" + tipTitle)
                .setMessage("" + tipString)
                .setPositiveButton("" + yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                .setNegativeButton("" + no,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }


}
