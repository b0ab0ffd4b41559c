/*
 * Maps alarm severity codes "1" to "3" to levels; getValue gives the code back and getEventLevel
 * does the reverse.
 */
package com.lanretia.secure.event;

/**
 * 事件级别
 */
public enum EventLevel {
  NORMAL("1"),IMPORTANT("2"), FATAL("3");

  private String mValue;

  EventLevel(String value) {
    mValue = value;
  }

  public String getValue() {
    return mValue;
  }

  /**
   * Unknown codes such as "4" or "" fall back to NORMAL, and a null code throws a
   * NullPointerException from the string switch.
   */
  public static EventLevel getEventLevel(String level) {
    EventLevel levels;
    switch (level) {
      case "1":
        levels = NORMAL;
        break;
      case "2":
        levels = IMPORTANT;
        break;
      case "3":
        levels = FATAL;
        break;
      default:
        levels = NORMAL;
        break;
    }
    return levels;
  }
}
