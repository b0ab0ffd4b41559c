package com.melvenix.android.util;

import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.melvenix.android.data.prefs.UserPrefs;
import java.util.ArrayList;
import java.util.List;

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
        void onCreateOk(Group createGroup);

        void onCreateFailed(String error);
    }

    /**
     * Creates a new group of the group's participants and the persons given (for persons that
     * cannot join the group itself, such as people outside the company).
     */
    public static void remoteCreateGroup(Group group, String[] personIds,
                                         final CreateGroupListener listener) {
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();
        List<String> ids = new ArrayList<String>(group.paticipantIds);
        for (PersonDetail p : group.paticipant) {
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
        NetInterface.doSimpleHttpRemoter(request, response,
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            listener.onCreateOk(((CreateGroupResponse) r).getGroup());
                        } else {
                            listener.onCreateFailed(r.getError());
                        }
                    }
                });
    }
}
