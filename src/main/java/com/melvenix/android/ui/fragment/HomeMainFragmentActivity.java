package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.adapter.GVMenuAdapter;
import com.melvenix.client.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen: the bottom menu (GVMenuAdapter) and the fragment of the selected tab above it.
 * The tabs keep the order the user left them in.
 */
public class HomeMainFragmentActivity extends KDBaseFragmentActivity {

    private static final String TAG = "HomeMain";
    /** Package of the tab fragments, which are made from their class names (Fragment.instantiate). */
    private static final String PKG = "com.melvenix.android.ui.fragment.";

    private static HomeMainFragmentActivity selfAct;

    private View footerView;
    private GVMenuAdapter menuAdapter;
    private final List<GridMenuItem> menus = new ArrayList<GridMenuItem>();
    private final Map<String, Fragment> fragments = new HashMap<String, Fragment>();
    private Fragment currentFragment;

    /** Finishes the open home screen, if any. */
    public static void finishSelf() {
        if (selfAct != null) {
            selfAct.finish();
            selfAct = null;
        }
    }

    public static HomeMainFragmentActivity getSelfAct() {
        return selfAct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfAct = this;
        setContentView(R.layout.act_home_main);
        footerView = findViewById(R.id.home_footer_menu);
        initMenus();
        showTab(menuAdapter.getCurrentSelection());
    }

    private void initMenus() {
        menus.add(new GridMenuItem(R.string.footer_menu_message, getString(R.string.footer_menu_message),
                R.drawable.appmx_tab_icon_normal, R.drawable.appmx_tab_icon_selected, PKG + "NewMsgFragment"));
        menus.add(new GridMenuItem(R.string.footer_menu_college, getString(R.string.footer_menu_college),
                R.drawable.appmx_tab_icon_normal, R.drawable.appmx_tab_icon_selected, PKG + "XTColleagueFragment"));
        menus.add(new GridMenuItem(R.string.footer_menu_workbench, getString(R.string.footer_menu_workbench),
                R.drawable.appmx_tab_icon_normal, R.drawable.appmx_tab_icon_selected, PKG + "WorkBenchFragment"));
        menus.add(new GridMenuItem(R.string.footer_menu_me, getString(R.string.footer_menu_me),
                R.drawable.appmx_tab_icon_normal, R.drawable.appmx_tab_icon_selected, PKG + "MeFragment"));
        menus.add(new GridMenuItem(R.string.footer_menu_gemail, getString(R.string.footer_menu_gemail),
                R.drawable.appmx_tab_icon_normal, R.drawable.appmx_tab_icon_selected, PKG + "GemailFragment"));
        menus.get(0).itemSelected = true;
        menuAdapter = new GVMenuAdapter(this, menus);
        applySavedOrder(menuAdapter.getLocalListDatas());
        menuAdapter.setClickListener(new GVMenuAdapter.ClickListener() {
            @Override
            public void onSingleClick(int pos) {
                showTab(pos);
            }

            @Override
            public void onMultiClick(int pos) {
                Fragment f = fragments.get(menus.get(pos).fragmentClass);
                if (f != null && f == currentFragment && f instanceof KDBaseFragment) {
                    ((KDBaseFragment) f).onShowDoubleClick(HomeMainFragmentActivity.this);
                } else {
                    showTab(pos);
                }
            }
        });
        GridView gridView = findViewById(R.id.home_footer_menu);
        gridView.setNumColumns(menus.size());
        gridView.setAdapter(menuAdapter);
    }

    /** Puts the tabs in the saved order; the resources come from this build's items. */
    private void applySavedOrder(List<GridMenuItem> saved) {
        if (saved == null || saved.size() != menus.size()) {
            return;
        }
        List<GridMenuItem> ordered = new ArrayList<GridMenuItem>();
        for (GridMenuItem s : saved) {
            for (GridMenuItem m : menus) {
                if (m.fragmentClass.equals(s.fragmentClass)) {
                    m.itemSelected = s.itemSelected;
                    ordered.add(m);
                }
            }
        }
        if (ordered.size() == menus.size()) {
            menus.clear();
            menus.addAll(ordered);
        }
    }

    /** Shows the fragment of the tab at pos, made the first time it is shown. */
    private void showTab(int pos) {
        GridMenuItem item = menus.get(pos);
        Fragment f = fragments.get(item.fragmentClass);
        if (f == null) {
            try {
                f = Fragment.instantiate(this, item.fragmentClass);
            } catch (Fragment.InstantiationException e) {
                // The tab's fragment cannot be made: the tab stays empty.
                Log.w(TAG, "tab " + item.itemStr + ": " + e.getMessage());
            }
            if (f != null) {
                fragments.put(item.fragmentClass, f);
            }
        }
        if (f instanceof KDBaseFragment) {
            if (f == currentFragment) {
                ((KDBaseFragment) f).onShowRepeat(this);
            } else {
                ((KDBaseFragment) f).onShowInParentActivity(this);
            }
        }
        changeFragment(R.id.home_content, currentFragment, f, item.fragmentClass);
        currentFragment = f;
        menuAdapter.setSelectedIconRes(pos);
    }

    /** A screen the shown tab's page (JsImpl) started from this activity answers that tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /** Height of the bottom menu, for dialogs that point at it. */
    public int getFooterViewHeight() {
        return footerView.getHeight();
    }

    /** Plays the start animation of the home screen again. */
    public void showInitAnimationTest() {
        ObjectAnimator.ofFloat(findViewById(R.id.home_content), "alpha", 0f, 1f).setDuration(600).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selfAct == this) {
            selfAct = null;
        }
    }
}
