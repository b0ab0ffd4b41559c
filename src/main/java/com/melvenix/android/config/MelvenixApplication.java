package com.melvenix.android.config;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.DissolveGroupInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application of the manifest: EContactApplication's start (shell context, local store,
 * remoters) and the EMM SDK's, plus the state of the melvenix screens.
 */
public class MelvenixApplication extends EContactApplication {

    /** The device as the statistics know it, set by the start screen. */
    public static String deviceId;

    /** Whether the current network is the user's default (own company) network. */
    public static boolean isDefaultNetwork = true;

    /** The open screens that close when their group is dissolved. */
    public static final List<DissolveGroupInterface> dissolveGroupInterfaces =
            new CopyOnWriteArrayList<DissolveGroupInterface>();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderUtils.initGlideTagId();
        // The EMM SDK the workbench logs in to, with its gateway tunnel and MDM.
        EMMToolsUtil.initGatewayOpenSDK(this);
    }

    public static MelvenixApplication getInstance() {
        return (MelvenixApplication) EContactApplication.getInstance();
    }
}
