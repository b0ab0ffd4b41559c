package com.zenleMex.checkin.model;

import android.graphics.Bitmap;

import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.StatusAttachment;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.dao.SignDaoHelper;
import com.zenleMex.checkin.dao.SignOfflineDaoHelper;
import com.zenleMex.checkin.domain.Sign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.chat.CheckinEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Checking in at the current position, then adding photos to it (or keeping it offline). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class CheckInModelTest {

    private CheckinTestEnv env;
    private final List<String> heard = new ArrayList<>();
    private final List<Sign> signs = new ArrayList<>();

    private final CheckInModel.ICheckInCallback callback = new CheckInModel.ICheckInCallback() {
        @Override
        public void photoCheckInSuccess(Sign sign) {
            heard.add("photo");
            signs.add(sign);
        }

        @Override
        public void amendCheckInSuccess(boolean isOffLine, Sign sign) {
            heard.add("amend");
            signs.add(sign);
        }

        @Override
        public void checkInSuccess(boolean isOffLine, Sign sign) {
            heard.add("checkin " + isOffLine);
            signs.add(sign);
        }

        @Override
        public void checkInFail(boolean canRetry) {
            heard.add("fail " + canRetry);
        }

        @Override
        public void checkInFailDataSave(Sign sign) {
            heard.add("saved");
            signs.add(sign);
        }

        @Override
        public void checkInTypeGet(int attendanceLabel) {
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        env.attendance.addCheckPoint("Head office", 31.2304, 121.4737, 200);
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private StatusAttachment photo() throws Exception {
        File f = new File(env.app.getCacheDir(), "remark.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StatusAttachment a = new StatusAttachment();
        a.setType(StatusAttachment.AttachmentType.IMAGE);
        a.setThumbUrl(f.getAbsolutePath());
        return a;
    }

    @Test
    public void checkInIsRecordedAndListedThenARemarkAddsPhotos() throws Exception {
        CheckInModel model = new CheckInModel(env.app);
        model.register(callback);

        model.checkIn(31.2305, 121.4738, false, env.app);
        CheckinTestEnv.waitFor(() -> heard.size() == 1);
        assertEquals("checkin false", heard.get(0));
        Sign sign = signs.get(0);
        CheckinEndpoints.Record record = env.attendance.record(sign.id);
        assertEquals(1, record.status);
        assertEquals("Head office", record.featureName);
        List<Sign> today = new SignDaoHelper("").queryToday();
        assertEquals(sign.id, today.get(0).id);
        assertEquals("Head office", today.get(0).featureName);

        // the remark with a photo goes to the same check-in
        ArrayList<StatusAttachment> photos = new ArrayList<>();
        photos.add(photo());
        model.amendCheckIn(31.2305, 121.4738, 31.2305, 121.4738, "", "Head office", "1 Main Road", photos, env.app);
        CheckinTestEnv.waitFor(() -> heard.size() == 2);
        assertEquals("amend", heard.get(1));
        String photoId = record.photoIds.split(",")[0];
        assertTrue(env.attendance.files.containsKey(photoId));
        assertEquals(sign.id, signs.get(1).id);
    }

    @Test
    public void withoutTheServerTheCheckInFailsAndPhotosAreKeptOffline() throws Exception {
        CheckInModel model = new CheckInModel(env.app);
        model.register(callback);
        model.checkIn(31.2305, 121.4738, false, env.app);
        CheckinTestEnv.waitFor(() -> heard.size() == 1);

        env.attendance.down = true;
        model.checkIn(31.2305, 121.4738, false, env.app);
        CheckinTestEnv.waitFor(() -> heard.size() == 2);
        assertEquals("fail true", heard.get(1));

        ArrayList<StatusAttachment> photos = new ArrayList<>();
        photos.add(photo());
        model.amendCheckIn(31.2305, 121.4738, 31.2305, 121.4738, "", "Head office", "", photos, env.app);
        CheckinTestEnv.waitFor(() -> heard.contains("saved"));
        Sign offline = signs.get(signs.size() - 1);
        assertTrue(offline.isOffLine);
        assertEquals(1, new SignOfflineDaoHelper("").query(offline.id).attachment.size());
        assertFalse(new SignDaoHelper("").queryToday().isEmpty());
    }

    @Test
    public void aPhotoCheckInWhoseUploadIsRefusedIsKeptOffline() throws Exception {
        CheckInModel model = new CheckInModel(env.app);
        model.register(callback);
        ArrayList<StatusAttachment> photos = new ArrayList<>();
        photos.add(photo());
        new File(photos.get(0).getThumbUrl()).delete(); // the picture is gone before it is sent
        model.photoCheckIn("Met the customer", "", 0, null, photos, env.app);
        CheckinTestEnv.waitFor(() -> heard.contains("fail false"));
        assertEquals("[saved, fail false]", heard.toString());
        assertEquals(1, new SignOfflineDaoHelper("").query(signs.get(0).id).attachment.size());
    }
}
