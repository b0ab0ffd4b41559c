package com.zenleMex.checkin.activity;

import com.melvenix.android.StartEnv;
import org.robolectric.annotation.Config;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exception feedback on a check-in, its reason picked from the tags; an empty reason is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MobileCheckInFeedbackActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void feedbackWithATagIsSentAndAnEmptyReasonRefused() throws Exception {
        Intent start = new Intent(env.app, MobileCheckInFeedbackActivity.class)
                .putExtra("type", "late").putExtra("checkin_id", "c1")
                .putExtra("tags", new ArrayList<>(Arrays.asList("Traffic jam", "Visiting a customer")));
        MobileCheckInFeedbackActivity activity = Robolectric.buildActivity(MobileCheckInFeedbackActivity.class, start).setup().get();

        activity.getTitleBar().getTopRightBtn().performClick();
        assertEquals(activity.getString(R.string.checkin_feedback_toast_reason_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(env.attendance.feedbacks.isEmpty());

        ((ViewGroup) activity.findViewById(R.id.tags_view)).getChildAt(1).performClick();
        activity.getTitleBar().getTopRightBtn().performClick();
        CheckinTestEnv.waitFor(() -> env.attendance.feedbacks.size() == 1);
        assertEquals("Visiting a customer", env.attendance.feedbacks.get(0).reason);
        assertEquals("late", env.attendance.feedbacks.get(0).type);
        assertEquals("c1", env.attendance.feedbacks.get(0).clockInId);
        CheckinTestEnv.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
