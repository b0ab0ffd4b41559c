package com.melvenix.android.util;

import android.content.Context;

import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ads of the program: fetched per location from the API, kept in a file for the next start,
 * their pictures saved beside it. A fetched ad is posted on the bus.
 */
public class AdsManager {

    private static File adDir() {
        return new File(AndroidUtils.appCtx().getFilesDir(), "ads");
    }

    private static File adDataFile(String location) {
        return new File(adDir(), location + ".json");
    }

    /** Fetches the ads of the location in the background, saves them and posts the first one. */
    public static void getAdFromNet(Context context, final String location) {
        TaskManager.runInConcurrentTaskManager(location, new TaskManager.TaskRunnable<String>() {
            CommonAdList list;

            @Override
            public void run(String location) throws AbsException {
                String json = get(MelvenixConfiguration.getMelveNixIp() + "/openapi/ad/list.json?location=" + location);
                list = new Gson().fromJson(json, CommonAdList.class);
                try {
                    FileUtils.writeStringToFile(adDataFile(location), json, "UTF-8");
                } catch (IOException e) {
                    throw new AbsException(e);
                }
            }

            @Override
            public void success(String location) {
                if (list != null && list.ads != null && !list.ads.isEmpty()) {
                    BusProvider.postOnMain(list.ads.get(0));
                }
            }

            @Override
            public void fail(String location, AbsException exception) {
                KLog.d("melvenix", "ads of " + location + ": " + exception.getMessage());
            }
        }, context);
    }

    public static boolean isAdFileLoaded(String location) {
        File f = adDataFile(location);
        return f.exists() && f.length() > 0;
    }

    public static CommonAdList getAdDataFromFile(String location) throws AbsException {
        try {
            return new Gson().fromJson(FileUtils.readFileToString(adDataFile(location), "UTF-8"), CommonAdList.class);
        } catch (Exception e) {
            throw new AbsException(e);
        }
    }

    public static String getAdPictureFile(String pictureUrl, String location) {
        return new File(adDir(), location + "_" + DigestUtils.md5Hex(pictureUrl)).getPath();
    }

    /** Saves the picture (in the background) for the next start. */
    public static void saveAdPicture(final String pictureUrl, final String location) {
        TaskManager.runInConcurrentTaskManager(pictureUrl, new TaskManager.TaskRunnable<String>() {
            @Override
            public void run(String url) throws AbsException {
                try (InputStream in = new URL(url).openStream()) {
                    FileUtils.copyInputStreamToFile(in, new File(getAdPictureFile(url, location)));
                } catch (IOException e) {
                    throw new AbsException(e);
                }
            }

            @Override
            public void success(String url) {
            }

            @Override
            public void fail(String url, AbsException exception) {
                KLog.d("melvenix", "ad picture " + url + ": " + exception.getMessage());
            }
        });
    }

    private static String get(String url) throws AbsException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new AbsException(conn.getResponseCode(), conn.getResponseMessage());
                }
                return IOUtils.toString(conn.getInputStream(), "UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new AbsException(e);
        }
    }
}
