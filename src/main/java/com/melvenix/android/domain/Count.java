package com.melvenix.android.domain;

/**
 * Unread counts of the home screen; tokenExpired marks that the server refused the saved token.
 */
public class Count {

    private boolean tokenExpired;

    public boolean isTokenExpired() {
        return tokenExpired;
    }

    public void setTokenExpired(boolean tokenExpired) {
        this.tokenExpired = tokenExpired;
    }
}
