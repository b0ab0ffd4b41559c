package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebView;
import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebView;
import com.dornemex.xuntong.lightapp.runtime.view.NewsWebViewActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exception feedback asked for by a check-in light-app page: its tags, type and check-in reach the server and the page gets its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MobileCheckInFeedbackActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        // the user administers the company (the chat stand-in's answer at login says so)
        com.melvenix.android.StartEnv.zhang.admin = true;
        env = new CheckinTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** The page's bridge call, as its web view hands it over. */
    private static void call(NewsWebViewActivity page, String url) {
        if (page.webview instanceof WkWebView) {
            android.webkit.WebView web = ((WkWebView) page.webview).getWebView();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        } else {
            X5WebView x5 = (X5WebView) page.webview;
            x5.getWebViewClient().shouldOverrideUrlLoading(x5.getWebView(), url);
        }
    }

    /** Check-in -> settings -> the grant page, with what it started on opening taken off. */
    private NewsWebViewActivity openGrantPage() throws Exception {
        MobileCheckInManageActivity settings = env.openSettings();
        CheckinTestEnv.tap(settings.findViewById(R.id.sign_grant_layout));
        NewsWebViewActivity page = CheckinTestEnv.next(settings, NewsWebViewActivity.class);
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // what was started before the page's call
        }
        return page;
    }

    /** The page's startSignFeedback call, and the screen it starts for a result. */
    private static ShadowActivity.IntentForResult startFeedback(NewsWebViewActivity page, String callbackId, String params)
            throws Exception {
        call(page, "cloudhub://startSignFeedback?callbackId=" + callbackId + "&params=" + URLEncoder.encode(params, "UTF-8"));
        StartEnv.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 5000);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void feedbackFromTheLightAppIsSentWithItsTagAndThePageIsAnswered() throws Exception {
        NewsWebViewActivity page = openGrantPage();
        ShadowActivity.IntentForResult started = startFeedback(page, "21",
                "{\"type\":\"late\",\"checkin_id\":\"c1\",\"tags\":[\"Traffic jam\",\"Visiting a customer\"]}");
        assertEquals(MobileCheckInFeedbackActivity.class.getName(), started.intent.getComponent().getClassName());
        MobileCheckInFeedbackActivity feedback = Robolectric.buildActivity(MobileCheckInFeedbackActivity.class, started.intent)
                .setup().get();

        final int before = env.attendance.feedbacks.size();
        CheckinTestEnv.tap(feedback.getTitleBar().getTopRightBtn());
        assertEquals(feedback.getString(R.string.checkin_feedback_toast_reason_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, env.attendance.feedbacks.size());

        CheckinTestEnv.tap(((ViewGroup) feedback.findViewById(R.id.tags_view)).getChildAt(1));
        CheckinTestEnv.tap(feedback.getTitleBar().getTopRightBtn());
        CheckinTestEnv.waitFor(() -> env.attendance.feedbacks.size() == before + 1);
        assertEquals(before + 1, env.attendance.feedbacks.size());
        assertEquals("Visiting a customer", env.attendance.feedbacks.get(before).reason);
        assertEquals("late", env.attendance.feedbacks.get(before).type);
        assertEquals("c1", env.attendance.feedbacks.get(before).clockInId);
        CheckinTestEnv.waitFor(feedback::isFinishing);

        // the page is answered
        shadowOf(page).receiveResult(started.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        assertTrue(page.backResp.isSuccess());
        assertEquals("21", page.backResp.getData().getString("callBackId"));
    }

    @Test
    public void aPhotoThatCannotBeSentEndsTheWaitWithAFailure() throws Exception {
        MobileCheckInFeedbackActivity feedback = Robolectric.buildActivity(MobileCheckInFeedbackActivity.class,
                startFeedback(openGrantPage(), "22", "{\"type\":\"late\",\"checkin_id\":\"c2\"}").intent).setup().get();

        // a photo from the camera, through the filter
        ViewGroup grid = (ViewGroup) feedback.findViewById(R.id.capture_sign_layout);
        CheckinTestEnv.tap(((ViewGroup) grid.getChildAt(0)).getChildAt(0));
        Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toFilter = shadowOf(feedback).getNextStartedActivityForResult().intent;
        PhotoFilterActivity filter = Robolectric.buildActivity(PhotoFilterActivity.class, toFilter).setup().get();
        ((ViewGroup) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(feedback).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // offline, the submit fails and says so
        env.attendance.down = true;
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Traffic jam");
        CheckinTestEnv.tap(feedback.getTitleBar().getTopRightBtn());
        assertTrue(LoadingDialog.getInstance().isShowing());
        CheckinTestEnv.waitFor(() -> !LoadingDialog.getInstance().isShowing());
        assertFalse(LoadingDialog.getInstance().isShowing());
        assertEquals(feedback.getString(R.string.checkin_feedback_submit_fail), ShadowToast.getTextOfLatestToast());
    }
}
