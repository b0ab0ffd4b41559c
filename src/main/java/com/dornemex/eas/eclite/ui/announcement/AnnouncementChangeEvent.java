package com.dornemex.eas.eclite.ui.announcement;

/**
 * Posted on the bus when a group's announcements changed (one was published), so that the open
 * screens refresh; showPopup asks them to show the new announcement.
 */
public class AnnouncementChangeEvent {

    private boolean showPopup;

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }
}
