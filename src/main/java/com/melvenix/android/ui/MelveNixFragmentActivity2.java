package com.melvenix.android.ui;

/**
 * A screen of the fragment base whose layout sets up its title bar itself (initActionBar after
 * setContentView).
 */
public class MelveNixFragmentActivity2 extends MelveNixFragmentActivity {
}
