package com.melvenix.android.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens made of fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
