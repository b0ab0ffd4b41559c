package com.melvenix.android.ui.fragment;

import android.support.v4.app.Fragment;

/** The light apps tab; isRun tells whether it is shown now (it then reloads on MCloudParamLastUpdateTimeChangeEvent). */
public class XTApplicationFragment extends Fragment {

    public static volatile boolean isRun = false;

    @Override
    public void onResume() {
        super.onResume();
        isRun = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isRun = false;
    }
}
