package com.lanretia.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;

import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.entity.AppType;
import com.lanretia.appstore.entity.EMMAppVersion;
import com.lanretia.appstore.entity.EMMAppUnreadMsg;
import com.lanretia.appstore.entity.EMMScore;
import com.lanretia.appstore.response.AppStoreListResponse;
import com.lanretia.appstore.ui.EMMAppDetailInfoActivity;
import com.lanretia.sdk.R;
import com.lanretia.appstore.response.AttentionAppListResponse;
import com.lanretia.appstore.response.EMMAppStoreSortLisrResponse;
import com.lanretia.appstore.response.EMMAppUnreadNumResponse;
import com.lanretia.appstore.response.EMMAppVersionResponse;
import com.lanretia.appstore.response.EMMQueryEvaluationResponse;
import com.lanretia.appstore.utils.AppStoreContants;
import com.lanretia.https.entity.EMMBaseResponse;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.lanretia.appstore.EmmAppsTestEnv.Result;
import com.lanretia.https.callback.DownloadCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class AppStoreTest {

    private Context context;
    private EmmAppsTestEnv env;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        env = new EmmAppsTestEnv(context);
        env.apps.addClass("c1", "办公");
        env.apps.addClass("c2", "工具");
        env.apps.addApp("com.ex.mail", "Mail", "c1", "1.0", new byte[10], "1", "mail");
        env.apps.addApp("com.ex.notes", "Notes", "c1", "2.1", new byte[20], "1", "notes");
        env.apps.addApp("com.ex.calc", "Calc", "c2", "3.0", new byte[30], "1", "calc");
    }


    @Test
    public void listsSearchesPagesFollowsCountsUnreadAndRates() {
        Result<AppStoreListResponse> all = new Result<>();
        EMMAppStoreUtil.requestAppList(context, all);
        List<AppType> types = all.await().response.getApptype();
        assertEquals(2, types.size());
        assertEquals(2, types.get(0).getApplist().size());

        Result<AppStoreListResponse> found = new Result<>();
        EMMAppStoreUtil.requestAppList(context, found, null, null, null, 0, 0, "note");
        App notes = found.await().response.getApptype().get(0).getApplist().get(0);
        assertEquals("com.ex.notes", notes.getAppcode());

        Result<EMMAppStoreSortLisrResponse> page2 = new Result<>();
        EMMAppStoreUtil.requestAppList(context, null, page2, null, AppStoreContants.ORDER_CONDITION_APPNAME, 2, 2, null);
        assertEquals("Notes", page2.await().response.apptype.get(0).getAppname());
        assertEquals(1, page2.response.apptype.size());

        Result<EMMBaseResponse> follow = new Result<>();
        EMMAppStoreUtil.requestAttentionApp(context, "com.ex.calc", "3.0", "c2", null, null, follow);
        follow.await();
        assertEquals(1, followed().size());
        Result<EMMBaseResponse> unfollow = new Result<>();
        EMMAppStoreUtil.cancelAttentionLightApp(context, "com.ex.calc", "3.0", "c2", null, null, unfollow);
        unfollow.await();
        assertEquals(0, followed().size());

        env.apps.sendMessage(EmmAppsTestEnv.USER, "com.ex.mail", "t1", "hello");
        env.apps.sendMessage(EmmAppsTestEnv.USER, "com.ex.mail", "t2", "again");
        Result<EMMAppUnreadNumResponse> unread = new Result<>();
        EMMAppStoreUtil.getUnreadMsgNum(context, unread, "com.ex.mail,com.ex.calc");
        List<EMMAppUnreadMsg> sums = unread.await().response.getUnreadmsg();
        assertEquals("2", sums.get(0).getSum());
        assertEquals("0", sums.get(1).getSum());

        // Rating from the app's detail screen: without a score the server refuses it.
        Intent detail = new Intent(context, EMMAppDetailInfoActivity.class).putExtra(AppStoreContants.APP_KEY, notes);
        EMMAppDetailInfoActivity screen = Robolectric.buildActivity(EMMAppDetailInfoActivity.class, detail).setup().get();
        ((EditText) screen.findViewById(R.id.emm_app_detail_evaluation_et)).setText("nice");
        screen.findViewById(R.id.emm_app_detail_rate_btn).performClick();
        EmmAppsTestEnv.await(() -> "请选择评分".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioButton) screen.findViewById(R.id.emm_app_detail_good_rb)).setChecked(true);
        screen.findViewById(R.id.emm_app_detail_rate_btn).performClick();
        EmmAppsTestEnv.await(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        Result<EMMQueryEvaluationResponse> query = new Result<>();
        EMMAppStoreUtil.queryEvaluation(context, query, null, "com.ex.notes", 1, 10);
        assertEquals("nice", query.await().response.getEvaluations().get(0).strevacontent);
        EMMScore good = query.response.getScorenum().get(0);
        assertEquals("1", good.iscore);
        assertEquals("1", good.count);
    }

    @Test
    public void versionHistoryComesOnePageAtATime() {
        env.apps.release("com.ex.notes", "2.2", "fixes", new byte[21]);
        Result<EMMAppVersionResponse> page2 = new Result<>();
        EMMAppStoreUtil.getAppVersionHistory(context, page2, "com.ex.notes", 2, 1);
        List<EMMAppVersion> versions = page2.await().response.getAppVersionHistory();
        assertEquals(1, versions.size());
        assertEquals("2.1", versions.get(0).strversion);
    }

    private List<?> followed() {
        Result<AttentionAppListResponse> list = new Result<>();
        EMMAppStoreUtil.requestAttentionAppList(context, list);
        return list.await().response.attentionApp;
    }

    @Test
    public void downloadsInRangesWithProgressAndReportsInstall() throws Exception {
        byte[] pkg = new byte[10000];
        for (int i = 0; i < pkg.length; i++) {
            pkg[i] = (byte) (i * 31);
        }
        env.apps.addApp("com.ex.big", "Big", "c2", "4.2", pkg, "1", "big");
        String url = env.server.baseUrl() + "/emm-api/app/download/com.ex.big.apk";

        Download first = new Download();
        EMMAppStoreUtil.downloadApp(context, "com.ex.big", url, first);
        File file = new File(first.await().path);
        // Cut the file back as an interrupted transfer leaves it, and resume from there.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(4096);
        }
        Download rest = new Download();
        EMMAppStoreUtil.downloadApp(context, "com.ex.big", url, true, 4096, pkg.length, rest);
        rest.await();
        assertTrue(rest.progress.get(0) > 4096);
        assertEquals(Long.valueOf(pkg.length), rest.progress.get(rest.progress.size() - 1));
        assertTrue(java.util.Arrays.equals(pkg, Files.readAllBytes(file.toPath())));

        Result<EMMBaseResponse> report = new Result<>();
        EMMAppStoreUtil.requestInstallApk(context, "com.ex.big", "4.2", "1", report);
        assertEquals(2000, report.await().response.getStatus());
        assertEquals("4.2", env.apps.installed(EmmAppsTestEnv.USER).get("com.ex.big"));
    }

    private static class Download implements DownloadCallback {
        final List<Long> progress = new ArrayList<>();
        volatile String path;
        volatile boolean done;

        @Override
        public void onLoading(long current, long total) {
            progress.add(current);
        }

        @Override
        public void onSuccess(String result) {
            path = result;
            done = true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(int errorNo) {
            done = true;
        }

        Download await() {
            EmmAppsTestEnv.await(() -> done);
            return this;
        }
    }
}
