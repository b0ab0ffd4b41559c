package com.lanretia.filereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lanretia.appstore.EmmAppsTestEnv;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.filereader.ui.EMMAttachmentPhotoActivity;
import com.lanretia.filereader.ui.EMMUncompresResultActivity;
import com.lanretia.sandbox.EMMSandboxUtil;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class FileReaderTest {

    private Context context;
    private EmmAppsTestEnv env;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        env = new EmmAppsTestEnv(context);
        EMMFileReaderUtil.getInstance(context).initSettings(new EMMFileReaderSettings());
    }


    @Test
    public void opensTextImageZipAndRarAndListsThem() throws Exception {
        EMMSandboxUtil.getFileContainer(context).putFile("<b>Hi</b> & bye".getBytes(StandardCharsets.UTF_8), "/docs/note.txt");
        Intent txt = new Intent(context, EMMTxtReaderActivity.class).putExtra("filePath", "/docs/note.txt");
        Activity reader = Robolectric.buildActivity(EMMTxtReaderActivity.class, txt).setup().get();
        String shown = shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertEquals("<pre style=\"white-space:pre-wrap\">&lt;b&gt;Hi&lt;/b&gt; &amp; bye</pre>", shown);

        File zip = new File(context.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("read me".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("pics/logo.png"));
            out.write(png(40, 30));
        }
        EMMUncompresResultActivity list = open(zip);
        assertEquals(new TreeSet<>(Set.of("readme.txt", "pics")), names(list));
        click(list, "pics");
        assertEquals(Set.of("logo.png"), names(list));
        click(list, "logo.png");
        Intent photo = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(EMMAttachmentPhotoActivity.class.getName(), photo.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(EMMAttachmentPhotoActivity.class, photo).setup().get();
        assertEquals(40, ((ImageView) viewer.findViewById(R.id.attachment_iv)).getDrawable().getIntrinsicWidth());

        File rar = new File(context.getCacheDir(), "box.rar");
        try (FileOutputStream out = new FileOutputStream(rar)) {
            out.write(storedRar(new String[]{"a.txt", "b.txt"}, new String[]{"alpha", "beta"}));
        }
        assertEquals(new TreeSet<>(Set.of("a.txt", "b.txt")), names(open(rar)));
    }

    @Test
    public void openFileWithImageNameStartsTheViewer() throws Exception {
        EMMSandboxUtil.getFileContainer(context).putFile(png(4, 3), "/docs/p.png");
        assertEquals(0, new EMMFileReader(context, new EMMFileReaderSettings()).openFile("/docs/p.png", "p.png", ""));
        Intent photo = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(com.lanretia.filereader.EMMAttachmentPhotoActivity.class.getName(), photo.getComponent().getClassName());
    }

    @Test
    public void onlineFileServedWithoutFileNameHeaderOpensInTheReader() throws Exception {
        env.apps.putFile("minutes.txt", "minutes".getBytes(StandardCharsets.UTF_8));
        new EMMFileReader(context, new EMMFileReaderSettings())
                .openOnlineFile(env.server.baseUrl() + "/emm-api/file/minutes.txt", "minutes.txt", "", null);
        Intent online = shadowOf((Application) context).getNextStartedActivity();
        Robolectric.buildActivity(EMMOnlineFileActivity.class, online).setup();
        Intent[] opened = new Intent[1];
        EmmAppsTestEnv.await(() -> (opened[0] = shadowOf((Application) context).getNextStartedActivity()) != null);
        assertEquals(EMMTBSFileActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(new File(opened[0].getStringExtra("filePath")).delete());
    }

    @Test
    public void plainTextFileKeepsItsLines() throws Exception {
        File note = new File(context.getCacheDir(), "lines.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("first\n  second\n".getBytes(StandardCharsets.UTF_8));
        }
        Intent txt = new Intent(context, EMMTxtReaderActivity.class).putExtra("filePath", note.getPath())
                .putExtra("isDisableSandbox", true);
        Activity reader = Robolectric.buildActivity(EMMTxtReaderActivity.class, txt).setup().get();
        String shown = shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("first\n  second\n"));
    }

    @Test
    public void refusesArchiveEntryLeavingItsFolder() throws Exception {
        File zip = new File(context.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = EMMFileReaderUtil.getInstance(context).getCompresIntent(Uri.fromFile(zip));
        Robolectric.buildActivity(EMMUncompresResultActivity.class, intent).setup();
        EmmAppsTestEnv.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("outside"));
        assertTrue(!new File(context.getFilesDir(), "escaped.txt").exists());
    }

    private EMMUncompresResultActivity open(File archive) {
        Intent intent = EMMFileReaderUtil.getInstance(context).getCompresIntent(Uri.fromFile(archive));
        EMMUncompresResultActivity a = Robolectric.buildActivity(EMMUncompresResultActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.emm_file_reader_uncompres_lv);
        EmmAppsTestEnv.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return a;
    }

    private static Set<String> names(Activity a) {
        ListView lv = a.findViewById(R.id.emm_file_reader_uncompres_lv);
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(((File) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void click(Activity a, String name) {
        ListView lv = a.findViewById(R.id.emm_file_reader_uncompres_lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((File) lv.getAdapter().getItem(i)).getName().equals(name)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A RAR 4 archive of stored (uncompressed) files: marker, main header, file headers, end. */
    private static byte[] storedRar(String[] names, String[] contents) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
        ByteBuffer main = le(13).put((byte) 0x73).putShort((short) 0).putShort((short) 13).putShort((short) 0).putInt(0);
        out.write(withCrc(main));
        for (int i = 0; i < names.length; i++) {
            byte[] name = names[i].getBytes(StandardCharsets.US_ASCII);
            byte[] data = contents[i].getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(data);
            int size = 32 + name.length;
            ByteBuffer h = le(size).put((byte) 0x74).putShort((short) 0x8000).putShort((short) size)
                    .putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
                    .putInt((20513 << 16)).put((byte) 20).put((byte) 0x30).putShort((short) name.length)
                    .putInt(0x20).put(name);
            out.write(withCrc(h));
            out.write(data);
        }
        out.write(new byte[]{(byte) 0xC4, 0x3D, 0x7B, 0x00, 0x40, 0x07, 0x00});
        return out.toByteArray();
    }

    private static ByteBuffer le(int size) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0);
        return b;
    }

    /** Fills in the header CRC: the low 16 bits of the CRC32 of the bytes after it. */
    private static byte[] withCrc(ByteBuffer b) {
        byte[] a = b.array();
        CRC32 crc = new CRC32();
        crc.update(a, 2, a.length - 2);
        a[0] = (byte) crc.getValue();
        a[1] = (byte) (crc.getValue() >> 8);
        return a;
    }
}
