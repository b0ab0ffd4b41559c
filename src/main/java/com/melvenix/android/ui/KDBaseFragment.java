package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments: mActivity is the activity it is attached to.
 */
public class KDBaseFragment extends Fragment {

    protected Activity mActivity;
    /** The fragment is hidden behind another tab of its activity. */
    protected boolean isOnHidden;
    /** The fragment's one-time tip was shown already. */
    protected boolean isHasShow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isOnHidden = hidden;
    }

    /** The back key reached this fragment; true when the fragment used it. */
    public boolean onBackPressed() {
        return false;
    }

    /** The fragment's own back button: back inside the fragment first, else the activity's back. */
    public void backClick() {
        if (!onBackPressed() && mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    /** The tab holding this fragment came to the front of its parent activity. */
    public void onShowInParentActivity(Activity activity) {
    }

    /** The tab holding this fragment was pressed again while it was in front. */
    public void onShowRepeat(Activity activity) {
    }

    /** The tab holding this fragment was pressed twice in a row. */
    public void onShowDoubleClick(Activity activity) {
    }
}
