package com.zenleMex.checkin.domain;

import java.io.Serializable;
import java.util.List;

/**
 * How the person picker shows itself: title, button, which sections, and who is chosen already.
 */
public class PersonContactUIInfo implements Serializable {

    private String title;
    private String bottomBtnText;
    private boolean showOrganizationView;
    private boolean showGroupView;
    private boolean showHeaderCompanyRoleTags;
    private boolean showExtraFriendView;
    private List<String> whitePersonIds;
    private boolean showMe;
    private boolean showBottomBtnEmptySelected;
    private boolean fromCheckIn;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getBottomBtnText() { return bottomBtnText; }

    public void setBottomBtnText(String text) { this.bottomBtnText = text; }

    public void setShowOrganizationView(boolean show) { this.showOrganizationView = show; }

    public void setShowGroupView(boolean show) { this.showGroupView = show; }

    public void setShowHeaderCompanyRoleTags(boolean show) { this.showHeaderCompanyRoleTags = show; }

    public void setShowExtraFriendView(boolean show) { this.showExtraFriendView = show; }

    public List<String> getWhitePersonIds() { return whitePersonIds; }

    public void setWhitePersonIds(List<String> ids) { this.whitePersonIds = ids; }

    public boolean isShowMe() { return showMe; }

    public void setShowMe(boolean show) { this.showMe = show; }

    public boolean isShowBottomBtnEmptySelected() { return showBottomBtnEmptySelected; }

    public void setShowBottomBtnEmptySelected(boolean show) { this.showBottomBtnEmptySelected = show; }

    public void setFromCheckIn(boolean fromCheckIn) { this.fromCheckIn = fromCheckIn; }
}
