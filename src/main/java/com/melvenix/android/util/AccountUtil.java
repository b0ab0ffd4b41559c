package com.melvenix.android.util;

import com.melvenix.android.data.prefs.UserPrefs;

/**
 * Questions about the account of the program.
 */
public class AccountUtil {

    /** A user has logged in when the OAuth token and its secret are stored. */
    public static boolean hasLoginedAccount() {
        return StringUtils.hasText(UserPrefs.getToken()) && StringUtils.hasText(UserPrefs.getTokenSecret());
    }

    /** The answer of remoteCreateGroup. */
    public interface CreateGroupListener {
        void onCreateOk(com.dornemex.eas.eclite.model.Group createGroup);

        void onCreateFailed(String error);
    }

    /**
     * Creates a new group of the group's participants and the persons given (for persons that
     * cannot join the group itself, such as people outside the company).
     */
    public static void remoteCreateGroup(com.dornemex.eas.eclite.model.Group group, String[] personIds,
                                         final CreateGroupListener listener) {
        com.dornemex.eas.eclite.message.CreateGroupRequest request = new com.dornemex.eas.eclite.message.CreateGroupRequest();
        com.dornemex.eas.eclite.message.CreateGroupResponse response = new com.dornemex.eas.eclite.message.CreateGroupResponse();
        java.util.List<String> ids = new java.util.ArrayList<String>(group.paticipantIds);
        for (com.dornemex.eas.eclite.model.PersonDetail p : group.paticipant) {
            if (!ids.contains(p.id)) {
                ids.add(p.id);
            }
        }
        for (String id : personIds) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        for (String id : ids) {
            request.addUserId(id);
            response.addUserId(id);
        }
        com.dornemex.eas.eclite.support.net.NetInterface.doSimpleHttpRemoter(request, response,
                new com.dornemex.eas.eclite.ui.async.AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        if (r.isSuccess()) {
                            listener.onCreateOk(((com.dornemex.eas.eclite.message.CreateGroupResponse) r).getGroup());
                        } else {
                            listener.onCreateFailed(r.getError());
                        }
                    }
                });
    }
}
