package com.dornemex.xuntong.lightapp.runtime.operation.data;

/** 工作台卡片数据有变，经总线交给工作台页面（cardUpdate 事件）。 */
public class CloudWorkUpdateEvent {
    private final String jsonObject;

    public CloudWorkUpdateEvent(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getJsonObject() {
        return jsonObject;
    }
}
