/*
 * Policy types keyed by three-digit string codes; getPolicyType turns a code back into its
 * constant, and getValue gives the code.
 */
package com.lanretia.secure.policy.entity;

/**
 * @Title: PolicyType
 * @Description: TODO(策略类型)
 */

public enum PolicyType {
    SECURE_CHECK("903"),
    SECURE_CONTROL("904"),
    WATERWARK("905"),
    ACCESS_CHECK("910"),
    FENCE_CHECK("906"),
    SECURITY_AUDIT("907"),
    FILL_PASSWORD("908"),
    SCREENSAVER("909"),
    ANTIVIRUSSACN("911"),
    Unknown("");

    private String mValue;

    /**
     * Matches on the code value, not declaration order: "906" yields FENCE_CHECK, whose getValue
     * is "906" again, and the nine coded constants all round-trip this way. Any unmatched code
     * gives Unknown, and a null argument throws NullPointerException since a string switch calls
     * hashCode. A new constant needs its own case here or its code maps to Unknown.
     */
    public static PolicyType getPolicyType(String str){
        PolicyType policyType;
        switch (str){
            case "903":
                policyType=(SECURE_CHECK);
                break;
            case "904":
                policyType=SECURE_CONTROL;
                break;
            case "905":
                policyType=WATERWARK;
                break;
            case "906":
                policyType= FENCE_CHECK;
                break;
            case "907":
                policyType=SECURITY_AUDIT;
                break;
            case "908":
                policyType=FILL_PASSWORD;
                break;
            case "909":
                policyType=SCREENSAVER;
                break;
            case "910":
                policyType=ACCESS_CHECK;
                break;
            case "911":
                policyType=ANTIVIRUSSACN;
                break;
            default:
                policyType=Unknown;
                break;
        }
        return  policyType;
    }

    public String getValue(){
        return mValue;
    }

    PolicyType(String value){
        mValue=value;
    }
}
