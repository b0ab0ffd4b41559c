/*
 * Maps the server's numeric event-type codes to the five event kinds handled on the device, in
 * both directions.
 */
package com.lanretia.secure.event;

/**
 * 安全相关事件类型
 */
public enum EventType {

  /**
   * root 安全事件
   */
  ROOT("551"),

  /**
   * 黑名单变化
   */
  BLACK_LIST("554"),

  /**
   * 白名单 变化
   */
  WHITE_LIST("555"),

  /**
   * 流量
   */
  NETWORK_FLOW("557"),

  /**
   * 硬件变化
   */
  HARDWARE_CHANAGE("558");

  private String mValue;

  EventType(String value) {
    mValue = value;
  }

  public String getValue() {
    return mValue;
  }

  /**
   * Unlike EventLevel, an unknown code such as "552" returns null instead of a default, so callers
   * must check the result. A null argument throws a NullPointerException from the string switch.
   */
  public static EventType getEventType(String eventType) {
    EventType eventTypes;
    switch (eventType) {
      case "551":
        eventTypes = ROOT;
        break;
      case "554":
        eventTypes = BLACK_LIST;
        break;
      case "555":
        eventTypes = WHITE_LIST;
        break;
      case "557":
        eventTypes = NETWORK_FLOW;
        break;
      case "558":
        eventTypes = HARDWARE_CHANAGE;
        break;
      default:
        eventTypes = null;
        break;
    }
    return eventTypes;
  }
}
