package com.melvenix.android.event;

/**
 * The read state of messages changed on the server (someone read them): the screens showing who
 * read a message ask for it again.
 */
public class GetUnreadMsgChangedEvent {
}
