package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.chat.ConvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The group's invite QR code is fetched from the server, shown, and saved as an image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class GroupQRCodeTest {

    @Test
    public void inviteCodeIsFetchedShownAndSaved() throws Exception {
        StartEnv.logIn();
        ConvoEndpoints convo = StartEnv.groupQr;
        // the group on the server, on the device as the tab's list fetch brings it
        StartEnv.groups.put("g-qr", "设计组", 2, StartEnv.zhang.personId);
        GroupTest.tab("g-qr");

        final GroupQRCodeActivity a = Robolectric.buildActivity(GroupQRCodeActivity.class,
                new Intent().putExtra(GroupQRCodeActivity.INTENT_GROUP_ID, "g-qr")).setup().get();
        StartEnv.await(() -> a.findViewById(R.id.ll_qrcode_operate).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_qrcode_operate).getVisibility());
        assertEquals("设计组(1)", ((TextView) a.findViewById(R.id.myqr_username_tv)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_show_invalid_time)).getText().toString().startsWith("该二维码7天内有效"));

        // The image holds the join address the server issued for this group.
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.im_qrcode_preview)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("g-qr", convo.invites.get(url.substring(url.indexOf("token=") + 6)));

        a.findViewById(R.id.tv_qrcode_saveimage).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + DigestUtils.md5Hex(url) + ".jpg");
        StartEnv.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
    }
}
