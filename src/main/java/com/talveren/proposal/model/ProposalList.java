/*
 * One row of the proposal list, holding business ID, content, state and a close flag as strings.
 * The constructor sets all four through the setters, with no checks.
 */
package com.talveren.proposal.model;

public class ProposalList {
    private String BusinessID;
    private String BusinessContent;
    private String State;
    /**
     * Kept as a String rather than a boolean and reached through getIsClose and setIsClose. The
     * list adapter shows its raw text.
     */
    private String IsClosed;


    public ProposalList(String BusinessID,String BusinessContent,String State,String IsClose){
        setBusinessID(BusinessID);
        setBusinessContent(BusinessContent);
        setState(State);
        setIsClose(IsClose);
    }

    public String getBusinessID() {
        return BusinessID;
    }

    public void setBusinessID(String BusinessID) {
        this.BusinessID = BusinessID;
    }

    public String getBusinessContent() {
        return BusinessContent;
    }

    public void setBusinessContent(String BusinessContent) {
        this.BusinessContent = BusinessContent;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getIsClose() {
        return IsClosed;
    }

    public void setIsClose(String IsClose) {
        this.IsClosed = IsClose;
    }
}
