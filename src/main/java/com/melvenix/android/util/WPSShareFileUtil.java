package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.melvenix.android.ui.activity.DialogActivity;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.agvoice.MessageEvent;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Playing a file together in a voice meeting through WPS Office (a separate program): the member
 * who shares gets an access code from WPS's share play, the others are asked (DialogActivity) and
 * join the play with that code. The codes are kept per meeting group.
 */
public class WPSShareFileUtil {

    /** WPS Office's packages (the international and the Chinese edition). */
    public static final String[] WPS_PACKAGES = {"cn.wps.moffice_eng", "cn.wps.moffice"};
    /** The share-play start and join actions handed to WPS, with the access code. */
    public static final String ACTION_SHARE_PLAY = "cn.wps.moffice.shareplay.START";
    public static final String ACTION_JOIN_SHARE_PLAY = "cn.wps.moffice.shareplay.JOIN";
    public static final String EXTRA_ACCESS_CODE = "AccessCode";

    private static final WPSShareFileUtil instance = new WPSShareFileUtil();

    private final AtomicBoolean dialogShowing = new AtomicBoolean(false);
    /** groupId -> the access code of the play going on in that group's meeting. */
    private final Map<String, String> accessCodes = new ConcurrentHashMap<>();

    public static WPSShareFileUtil get() {
        return instance;
    }

    /** Whether the share-play invitation (DialogActivity) is on screen. */
    public AtomicBoolean getDialogShowing() {
        return dialogShowing;
    }

    /** The installed WPS package, or null. */
    private static String wpsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String p : WPS_PACKAGES) {
            try {
                pm.getPackageInfo(p, 0);
                return p;
            } catch (PackageManager.NameNotFoundException e) {
                // the next edition
            }
        }
        return null;
    }

    /** Whether WPS is installed; with showTip the user is told to install it when it isn't. */
    public static boolean isWpsInstalled(Context context, boolean showTip) {
        boolean installed = wpsPackage(context) != null;
        if (!installed && showTip) {
            ToastUtils.showMessage(context, context.getString(R.string.media_install_wps), Toast.LENGTH_SHORT);
        }
        return installed;
    }

    /** Starts sharing a file of this meeting in WPS; returns the access code the others join with. */
    public String startSharePlay(Context context, String groupId) {
        String code = UUID.randomUUID().toString().substring(0, 8);
        accessCodes.put(groupId, code);
        startWps(context, ACTION_SHARE_PLAY, code);
        return code;
    }

    /** Joins the play going on in the current meeting. */
    public void joinSharePlay() {
        String code = accessCodes.get(Agora.getInstance().getGroupId());
        if (code != null) {
            startWps(EContactApplication.getContext(), ACTION_JOIN_SHARE_PLAY, code);
        }
    }

    public void removeAccesCode(String groupId) {
        if (groupId != null) {
            accessCodes.remove(groupId);
        }
    }

    /**
     * A member of the meeting of groupId started (accessCode set) or ended (null) a play: the
     * code is kept or dropped, the open invitation is told, and a new play is offered with the
     * invitation when none is on screen.
     */
    public void onShareMessage(Context context, String groupId, String senderId, String accessCode) {
        if (accessCode != null) {
            accessCodes.put(groupId, accessCode);
            BusProvider.post(new MessageEvent(senderId, MessageEvent.SHARE_FILE));
            if (!dialogShowing.get()) {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("message_sender_id", senderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            removeAccesCode(groupId);
            BusProvider.post(new MessageEvent(senderId, MessageEvent.FINISH_SHARE));
        }
    }

    private static void startWps(Context context, String action, String code) {
        String pkg = wpsPackage(context);
        if (pkg == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        intent.putExtra(EXTRA_ACCESS_CODE, code);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
