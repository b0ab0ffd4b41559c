package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

/**
 * A screen's view holder: the activity hands its lifecycle and results on to it.
 */
public abstract class ITopView {

    public abstract void onCreateView();

    public void onPauseView() {
    }

    public void onResumeView() {
    }

    public void onRestartView() {
    }

    public abstract void onDestoryView();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
