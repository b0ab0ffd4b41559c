package com.maomao.buluosdk;

/** Stand-in for the BuLuo community SDK's user: the app's id for the person and the community network. */
public class OpenUser {
    private String id;
    private String networkId;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getNetworkId() {
        return networkId;
    }
}
