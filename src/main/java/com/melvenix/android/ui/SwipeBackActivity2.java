package com.melvenix.android.ui;

/**
 * The swipe-back screen of the light apps and pickers.
 */
public class SwipeBackActivity2 extends SwipeBackActivity {
}
