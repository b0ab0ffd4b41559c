package com.dornemex.eas.eclite.message;

/**
 * 把群组存入或移出通讯录（status：1存入，0移出）；参数同TogglePushRequest
 */
public class ToggleCollectRequest extends TogglePushRequest {

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/toggleCollect.action");
    }
}
