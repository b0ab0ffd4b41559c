package com.zenleMex.checkin.dao;

import com.melvenix.android.StartEnv;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.domain.SignRemindNewInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reminder rules the alarm asks every minute: time, switch and the weekday bits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SignRemindNewHelperTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private static SignRemindNewInfo reminder(String id, String time, boolean on, int weekDays) {
        SignRemindNewInfo info = new SignRemindNewInfo();
        info.setId(id);
        info.setRemindTime(time);
        info.setRemind(on);
        info.setRemindWeekDate(weekDays);
        return info;
    }

    @Test
    public void remindsOnlyAtItsTimeOnItsDaysWhileSwitchedOn() {
        SignRemindNewHelper helper = SignRemindNewHelper.getInstance();
        helper.bulkInsert(reminder("r1", "08:30", true, 62));       // workdays
        helper.bulkInsert(reminder("r2", "17:30", false, 127));     // every day, switched off
        int weekend = SignRemindNewInfo.DAY_INTS[Calendar.SATURDAY - 1] | SignRemindNewInfo.DAY_INTS[Calendar.SUNDAY - 1];
        helper.bulkInsert(reminder("r3", "10:00", true, weekend));

        assertTrue(helper.query(true, Calendar.MONDAY, "08:30"));
        assertTrue(helper.query(true, Calendar.FRIDAY, "08:30"));
        assertFalse(helper.query(true, Calendar.SATURDAY, "08:30"));
        assertFalse(helper.query(true, Calendar.MONDAY, "08:31"));
        assertFalse(helper.query(true, Calendar.TUESDAY, "17:30"));
        assertTrue(helper.query(true, Calendar.SUNDAY, "10:00"));
        assertFalse(helper.query(true, Calendar.WEDNESDAY, "10:00"));

        // an update replaces the stored reminder, a delete removes it
        helper.bulkInsert(reminder("r1", "09:00", true, 62));
        assertFalse(helper.query(true, Calendar.MONDAY, "08:30"));
        assertTrue(helper.query(true, Calendar.MONDAY, "09:00"));
        helper.deleteSignRemindInfo(reminder("r3", "10:00", true, weekend));
        assertFalse(helper.query(true, Calendar.SUNDAY, "10:00"));
        assertEquals(2, helper.queryAll().size());
    }

    @Test
    public void weekMarksNameTheRepeatedDays() {
        assertEquals("工作日", reminder("a", "08:30", true, 62).getWeekMarks());
        assertEquals("每天", reminder("a", "08:30", true, 127).getWeekMarks());
        int monWedSun = SignRemindNewInfo.DAY_INTS[Calendar.MONDAY - 1] | SignRemindNewInfo.DAY_INTS[Calendar.WEDNESDAY - 1]
                | SignRemindNewInfo.DAY_INTS[Calendar.SUNDAY - 1];
        assertEquals("周一 周三 周日", reminder("a", "08:30", true, monWedSun).getWeekMarks());
        assertEquals("", reminder("a", "08:30", true, 0).getWeekMarks());
    }
}
