package com.dornemex.eas.eclite.commons;

import android.os.Environment;

import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

/**
 * 本地文件路径与库名
 */
public class ECContextParameter {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/melvenix";
    /** 旧版本的语音目录，启动时删除 */
    public static final String VOICE_PATH_DEPREATED = ROOT_PATH + "/voice";
    public static final String VOICE_PATH = ROOT_PATH + "/xt/voice";
    public static final String IMAGE_PATH = ROOT_PATH + "/xt/image";
    public static final String FILE_PATH = ROOT_PATH + "/xt/file";

    public static String getHeaderPicPath() {
        return ShellContextParamsModule.getInstance().getAppDataDir() + "/headers";
    }

    /**
     * 每个企业、每个人各用一个库
     */
    public static String getDBName() {
        return "xt_" + ShellContextParamsModule.getInstance().getCurCust3gNo() + "_" + DfineAction.currentPersonId + ".db";
    }
}
