/*
 * Stores string key/value pairs in a Java Properties file on external storage, behind a lazily
 * created singleton. The constructor sets the file path and creates the file and its folders when
 * absent. Every accessor then reopens and reparses the whole file, and the writers rewrite it in
 * full, so nothing is cached between calls. Errors are logged and swallowed, never thrown to
 * callers.
 */
package com.lanretia.base.data;

import android.content.Context;
import android.os.Environment;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SDCardDataUtils {
    private static SDCardDataUtils instance;
    private static String mFilePath = "";
    private static final String TAG = "SDCardDataUtils";

    private SDCardDataUtils(Context context) {
        try {
            // The leading dot hides the file from plain listings; if creating the folders or file
            // fails, this is only logged, and later reads and writes then fail and are logged too.
            mFilePath = Environment.getExternalStorageDirectory() + "/emm/data/.emmdata.config";
            File file = new File(mFilePath);
            if (file.exists()) {
                DebugLogger.log(EMMLogLevel.INFO, TAG, "file exits:" + file.getAbsolutePath());
            } else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        }catch (Exception e){
            DebugLogger.log(EMMLogLevel.ERROR,TAG,"getExternalStorageDirectory error:"+e.getMessage());
        }
    }

    /**
     * Double-checked locking: the outer null check skips the lock once built, and the inner one
     * stops two threads from both constructing. The context on later calls is ignored.
     */
    public static SDCardDataUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SDCardDataUtils.class) {
                if (instance == null) {
                    instance = new SDCardDataUtils(context);
                }
            }
        }
        return instance;
    }


    /**
     * Gives defaultValue only when the file loads but lacks the key, and null when the file cannot
     * be opened or parsed, so callers must handle null even with a default.
     */
    public String getValue(String key, String defaultValue) {
        FileInputStream fis = null;
        try {
            Properties properties = new Properties();
            fis = new FileInputStream(mFilePath);
            // 加载输入流
            properties.load(fis);
            // 获取相对应的键值对
            String values = properties.getProperty(key, defaultValue);
            return values;
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "getValue key " + key + ",error :" + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null key or value makes setProperty throw before the output stream opens, so the file
     * stays unchanged and the error is only logged.
     */
    public void setValue(String key, String value) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            Properties properties = new Properties();
            // Loading must finish before the FileOutputStream below opens, since opening it
            // truncates the file; reversed, nothing would load and every other key would be wiped.
            fis = new FileInputStream(mFilePath);
            // 加载输入流
            properties.load(fis);
            //设置相对应的properties值
            properties.setProperty(key, value);
            fos = new FileOutputStream(mFilePath);
            // 保存，并加入注释
            properties.store(fos, "保存数据");
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "setValue key " + key + ",error :" + e.getMessage());
        } finally {
            // Each close has its own try, so a failure closing one stream still lets the other
            // close.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void remove(String key) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            Properties properties = new Properties();
            fis = new FileInputStream(mFilePath);
            // 加载输入流
            properties.load(fis);
            properties.remove(key);
            // store adds a comment header with a timestamp and escapes non-ASCII characters, so
            // the text changes even when the removed key was absent.
            fos = new FileOutputStream(mFilePath);
            // 保存，并加入注释
            properties.store(fos, "update data");
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "remove key " + key + ",error :" + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A missing key and an unreadable file both give false.
     */
    public boolean contains(String key) {
        FileInputStream fis = null;
        try {
            Properties properties = new Properties();
            fis = new FileInputStream(mFilePath);
            // 加载输入流
            properties.load(fis);
            boolean isContain = properties.containsKey(key);
            return isContain;
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "contains key " + key + ",error :" + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
