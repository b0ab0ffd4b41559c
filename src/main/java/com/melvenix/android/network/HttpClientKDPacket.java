package com.melvenix.android.network;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.StringUtils;

import org.apache.http.client.methods.HttpRequestBase;

import oauth.signpost.exception.OAuthException;

/**
 * A packet of the weibo-style API: the address is the API base, the network (company) and the
 * branch interface; the request is signed by HttpManager's OAuth consumer.
 */
public abstract class HttpClientKDPacket extends GJHttpBasePacket {

    private String mBranchType = "/snsapi";
    private boolean mRemoveNetworkType;

    /** The part of the API the packet belongs to ("/snsapi"); "" for the root. */
    public void setBranchType(String branchType) {
        mBranchType = branchType;
    }

    /** Sends the request without the network (company) in its path. */
    public void setRemoveNetworkType(boolean removeNetworkType) {
        mRemoveNetworkType = removeNetworkType;
    }

    /** The API path of this packet, e.g. "/statuses/update.json". */
    public abstract String getBranchesInterface();

    /** The network (company) the request is made in; blank sends none. */
    public String getNetWorkType() {
        return RuntimeConfig.getNetwork();
    }

    /** The address without query. */
    public String getBaseURL() {
        String network = mRemoveNetworkType ? null : getNetWorkType();
        return MelvenixConfiguration.getMelveNixIp() + mBranchType
                + (StringUtils.isBlank(network) ? "" : "/" + network) + getBranchesInterface();
    }

    @Override
    public String getURL() {
        return getBaseURL();
    }

    @Override
    public void prepare(HttpRequestBase request) throws AbsException {
        try {
            HttpManager.getInstance().getAuthConsumer().sign(request);
        } catch (OAuthException e) {
            throw new AbsException(e);
        }
    }
}
