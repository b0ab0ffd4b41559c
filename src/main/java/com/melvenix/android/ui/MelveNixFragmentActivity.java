package com.melvenix.android.ui;

/**
 * A swipe-back screen that hosts fragments, with the title bar.
 */
public class MelveNixFragmentActivity extends SwipeBackActivity {
}
