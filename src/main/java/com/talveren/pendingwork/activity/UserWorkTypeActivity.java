package com.talveren.pendingwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.talveren.pendingwork.adapter.UserWorkTypeAdapter;
import com.talveren.pendingwork.modle.UserWork;
import com.talveren.pendingwork.modle.UserWorkType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 待审批工作的分类：所有待审批工作和各个系统的待办数量，选中一类进入审批列表。
 */
public class UserWorkTypeActivity extends AppCompatActivity {

    /** 选中的工作类型，审批列表按它筛选 */
    public static String CHOOSEWORKTYPE = "";

    private final List<UserWorkType> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gree_userworktype);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTopTitle("待审批工作");
        titleBar.setLeftBtnIconAndText(R.drawable.common_btn_vector_left_normal, "返回");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightBtnStatus(View.GONE);

        String all = getResources().getString(R.string.greeallwork);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int allCount = 0;
        for (UserWork work : WorkBenchFragment.mUserWorkList) {
            String name = work.getmWorkName();
            Integer n = counts.get(name);
            counts.put(name, n == null ? 1 : n + 1);
            // 这三个系统的工作由服务器单独刷新，不计入所有待审批工作
            if (!name.equals("合同管理系统") && !name.equals("工程项目信息管理系统") && !name.equals("非生产物料集中采购平台")) {
                allCount++;
            }
        }
        typeList.add(new UserWorkType(all, allCount));
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            typeList.add(new UserWorkType(e.getKey(), e.getValue()));
        }

        ListView listView = (ListView) findViewById(R.id.lv_worktype);
        listView.setAdapter(new UserWorkTypeAdapter(this, typeList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CHOOSEWORKTYPE = typeList.get(position).getWorkName();
                startActivity(new Intent(UserWorkTypeActivity.this, UserworkRvActivity.class));
                finish();
            }
        });
    }
}
