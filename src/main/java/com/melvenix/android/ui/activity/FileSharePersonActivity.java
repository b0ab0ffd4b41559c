/*
 * Shows the people recorded for one shared file in a paged grid, and opens a person's detail
 * screen when a cell is tapped. onCreate reads the KdDocInfos passed under FILEINFOKEY, builds the
 * views and requests page 0. Each later page is requested when the scroll view reports reaching
 * the bottom. Every response is parsed into the shared list field, which is cleared first and then
 * appended to the adapter's own rows. The loading footer's state gates further requests: Loading
 * while a request runs, Idle after a full page, and TheEnd after a short page or a failure.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.MyScrollView;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSharePersonActivity extends SwipeBackActivity {
    private LoadingFooter mLoadingFooter;
    /**
     * Rows requested per page, and also the threshold that decides whether another page may exist.
     */
    private static int PAGESIZE = 80;
    private KdDocInfos fileInfos;
    /**
     * Extras key under which callers put the KdDocInfos; onCreate reads it with getSerializable
     * and casts it, so the value must be a KdDocInfos.
     */
    public static String FILEINFOKEY = "fileinfokey";
    private List<PersonDetail> personDetails;
    private GridView participantView;
    private LinearLayout layout;
    private MyScrollView scrollView;
    private FileSharePersonAdapter participantAdapter;
    /**
     * Buffer for the latest response: it is cleared at the start of each request and filled in
     * onSuccess, and then its contents are appended to the adapter.
     */
    public ArrayList<PersonDetail> list = new ArrayList<PersonDetail>();

    /**
     * A tap passes the person's id and the PersonDetail itself, as the header, to
     * gotoPersonInfoActivity; a null row is ignored.
     */
    private AdapterView.OnItemClickListener participantListViewOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            PersonDetail person = (PersonDetail) participantAdapter.getItem(position);
            if (person != null) {
                gotoPersonInfoActivity(person.id, person);
            }
        }

    };

    /**
     * 进入人员详细信息界面
     *
     * @param person
     * @param header
     */
    private void gotoPersonInfoActivity(String person,
                                       HeaderController.Header header) {
        if (StringUtils.isBlank(person) || header == null) {
            return;
        }
        // XT- 与 EXT_ 开头的 id 不进入人员详情
        if (person.startsWith("XT-") || person.startsWith("EXT_"))
            return;
        // 未开通的人员不进入人员详情
        if (header instanceof PersonDetail) {
            // hasOpened is set to -1 in onSuccess when the server reports hasOpened as false, so
            // those people are filtered out here.
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }
        // The id travels as the userId extra and the header object as the header extra; the slide
        // animation and two tracking events follow the start.
        Intent intent = new Intent();
        intent.setClass(this, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", person);
        intent.putExtra("header", header);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        TrackUtil.traceEvent(this,"contact_personinfo");
        TrackUtil.traceEvent(this,"contact_total");
    }


    /**
     * Must run before the first request, because it creates mLoadingFooter and participantAdapter,
     * and both getFileSharePersonReadedData and its callback use them.
     */
    private void initUI() {
        participantView = (GridView) findViewById(com.melvenix.client.R.id.fileshare_persons_grid);
        scrollView = findViewById(com.melvenix.client.R.id.fileshare_persons_sc);
        layout = findViewById(com.melvenix.client.R.id.fileshare_persons_ll);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added to the linear layout inside the scroll view, so it appears below the
        // grid's last row.
        layout.addView(mLoadingFooter.getView());

        scrollView.setMyScrollListener(new MyScrollView.ScrollListener() {

            @Override
            public void onScrollToBottom(View view) {
                // Loads the next page only when the network is up, no request is in flight and the
                // last response was a full page; TheEnd, set after a short page or a failure,
                // stops paging for good.
                if (RuntimeConfig.isNetworkAvailable() && FileSharePersonActivity.this.mLoadingFooter.getState() != LoadingFooter.State.Loading && FileSharePersonActivity.this.mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    try {
                        // The page number is the count of full pages shown plus one; for example,
                        // 80 rows gives 80 / 80 + 1 = 2.
                        getFileSharePersonReadedData(participantAdapter.getCount() / PAGESIZE + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        // The grid keeps this adapter for the activity's lifetime, and later pages are appended to
        // it through init.
        participantAdapter = new FileSharePersonAdapter(personDetails);
        participantView.setAdapter(participantAdapter);
        // 设置item点击事件
        participantView.setOnItemClickListener(participantListViewOnItemClick);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is the read_list string; the right button is hidden but keeps its space,
        // because INVISIBLE is used rather than GONE.
        mTitleBar.setTopTitle(getString(com.melvenix.client.R.string.read_list));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.changeStatusBarStyle(this, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.act_fileshare_person);
        personDetails = new ArrayList<PersonDetail>();
        // The file whose people are listed; if it is null, getFileSharePersonReadedData returns
        // without making a request.
        fileInfos = (KdDocInfos) getIntent().getExtras().getSerializable(FILEINFOKEY);
        initUI();
        try {
            // Page 0 is the first request; an exception while building it is discarded, leaving
            // the grid empty.
            getFileSharePersonReadedData(0);
        } catch (Exception e) {
        }

    }

    /**
     * Requests one page of PAGESIZE people for the file identified by its group, file and message
     * ids, under the current network id.
     */
    private void getFileSharePersonReadedData(int pageIndex) throws JSONException {
        if (fileInfos != null) {
            list.clear();
            // Setting Loading here stops onScrollToBottom from starting a second request until the
            // callback changes the state.
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            HttpClientKDCommonPostPacket pa = AccountBusinessPacket.getFileShareAllPersonRequest(UserPrefs.getNetworkId(), fileInfos.groupId, fileInfos.fileID, fileInfos.msgId, true, pageIndex, PAGESIZE);
            HttpManager.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(pa, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                        @Override
                        public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                            if (packet.mJsonObject != null) {
                                JSONObject bodyJSON = packet.mJsonObject;
                                // A missing or null data entry leaves list empty, which then
                                // counts as a short page below.
                                if (bodyJSON.has("data") && !bodyJSON.isNull("data")) {
                                    JSONArray users = bodyJSON.optJSONArray("data");
                                    for (int i = 0; i < users.length(); i++) {
                                        try {
                                            PersonDetail p = new PersonDetail();
                                            JSONObject user = users.getJSONObject(i);
                                            p.name = user.optString("name");
                                            p.wbUserId = user.optString("userId");
                                            p.id = user.optString("personId");
                                            p.photoUrl = user.optString("photoUrl");
                                            // hasOpened defaults to true when absent and is stored
                                            // as 1 or -1; -1 both blocks the detail screen and
                                            // shows the deleted marker in the grid.
                                            p.hasOpened = user.optBoolean("hasOpened", true) ? 1 : -1;
                                            list.add(p);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // A page with fewer than PAGESIZE people ends paging; for example,
                                // 35 users sets TheEnd, while 80 sets Idle and allows another
                                // request.
                                if (list.size() < PAGESIZE) {
                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                                } else {
                                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                                }
                                // Appends this page to the rows already shown rather than
                                // replacing them.
                                participantAdapter.init(list);
                            }

                        }

                        @Override
                        public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {

                            // On failure, paging stops and a toast reports it, so further
                            // scrolling does not retry.
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                            ToastUtils.showMessage(FileSharePersonActivity.this, getString(com.melvenix.client.R.string.fail_to_accept_send_person_info));
                        }
                    });
        }
    }

    /**
     * Grid adapter that draws each PersonDetail as an avatar and a name, plus a marker for people
     * whose hasOpened is -1.
     */
    class FileSharePersonAdapter extends BaseAdapter {
        /**
         * Rows shown by the grid; the list starts empty and grows through init and addItem, and
         * each of these appends and then refreshes the grid.
         */
        List<PersonDetail> persons = new LinkedList<PersonDetail>();

        FileSharePersonAdapter(List<PersonDetail> persons) {
        }

        /**
         * Appends one person, recreating the list if it was null, and redraws the grid.
         */
        public void addItem(PersonDetail person) {
            if (persons == null)
                persons = new LinkedList<PersonDetail>();
            persons.add(person);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int index) {
            return persons.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the id, so ids are not stable when rows change.
            return index;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Child views are looked up and cached in a ViewHolder only for newly inflated cells;
            // recycled cells reuse the holder stored in their tag.
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(
                        com.melvenix.client.R.layout.fag_xtchat_setting_participant, null);
                viewHolder.photo = (ImageView) convertView
                        .findViewById(com.melvenix.client.R.id.photo);
                viewHolder.available = (ImageView) convertView
                        .findViewById(com.melvenix.client.R.id.person_available);
                viewHolder.personName = (TextView) convertView
                        .findViewById(com.melvenix.client.R.id.personName);
                viewHolder.personDelete = (View) convertView
                        .findViewById(com.melvenix.client.R.id.person_deleted);
                viewHolder.deleteBtn = (Button) convertView
                        .findViewById(com.melvenix.client.R.id.deleteBtn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PersonDetail person = persons.get(position);
            // A null row is drawn as a blank placeholder instead of failing.
            if (person == null) {
                person = new PersonDetail();
                person.name = "";
            }
            viewHolder.personName.setText(person.name);
            // The layout's delete button is always hidden, because this grid only lists people.
            viewHolder.deleteBtn.setVisibility(View.GONE);
            // People with hasOpened -1 show the deleted marker with the available icon hidden;
            // other people have the marker hidden.
            if (person.hasOpened == -1) {
                viewHolder.available.setVisibility(View.GONE);
                viewHolder.personDelete.setVisibility(View.VISIBLE);
            } else
                viewHolder.personDelete.setVisibility(View.GONE);
            // Asks for the avatar resized to 180 before loading it into the round avatar view.
            String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
            ImageLoaderUtils.displayCommonRadixAvatar(parent.getContext(), url, viewHolder.photo);
            return convertView;
        }

        class ViewHolder {
            ImageView photo;
            ImageView available;
            TextView personName;
            View personDelete;
            Button deleteBtn;
        }

        /**
         * Copies the given persons to the end of the rows, so the caller may clear its own list
         * afterwards, as getFileSharePersonReadedData does on its next request.
         */
        public void init(List<PersonDetail> persons) {
            this.persons.addAll(persons);
            notifyDataSetChanged();
        }
    }
}
