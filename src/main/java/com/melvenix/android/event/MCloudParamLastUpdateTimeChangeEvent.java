package com.melvenix.android.event;

/**
 * The company's light apps (the cloud parameters) changed on the server: the application screen
 * reloads them.
 */
public class MCloudParamLastUpdateTimeChangeEvent {
}
