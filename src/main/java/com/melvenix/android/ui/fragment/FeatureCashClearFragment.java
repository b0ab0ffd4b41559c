package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.io.File;

/**
 * Clearing the cache: the size of the app's cache folders, and a button that empties them.
 */
public class FeatureCashClearFragment extends SwipeBackActivity {

    private TextView sizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clear_cache);
        sizeView = (TextView) findViewById(R.id.tv_cache_size);
        findViewById(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (File dir : cacheDirs()) {
                    delete(dir, false);
                }
                showSize();
            }
        });
        showSize();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.metab2_clear_cache);
    }

    private File[] cacheDirs() {
        return new File[]{getCacheDir(), getExternalCacheDir()};
    }

    private void showSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += size(dir);
        }
        sizeView.setText(getString(R.string.metab2_cache_size, size / 1024f / 1024f));
    }

    private static long size(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long n = 0;
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            n += size(children[i]);
        }
        return n;
    }

    /** Deletes what the folder holds (and the folder itself when self is set). */
    private static void delete(File f, boolean self) {
        if (f == null || !f.exists()) {
            return;
        }
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i], true);
        }
        if (self) {
            f.delete();
        }
    }
}
