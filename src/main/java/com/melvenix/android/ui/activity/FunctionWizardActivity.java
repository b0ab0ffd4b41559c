/*
 * Runs a feature guide: a swipeable pager of four image pages with two tip lines each, a dot
 * indicator that follows the swipe, and a button that leaves the guide. onCreate loads the tip
 * arrays, builds the pages and the button, and then asks for storage permission. Once permission
 * is granted, an update check runs 300 ms later, and every onResume also calls
 * CheckNewVersion.checkApk. The button simply closes the guide when it was opened by the user;
 * otherwise it routes to home, login or registration depending on the saved credentials.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.view.NaviIndicatorView;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能向导
 */
public class FunctionWizardActivity extends KDBaseActivity {
    int position = 0;
    ViewPager myPager;
    boolean is_share = true;
    List<View> mListViews;
    NaviIndicatorView indicatorView;
    LayoutInflater inflater;
    View layout;
    View personView;
    private Button mLoginBtn;
    private String[] tips;
    private String[] tips2;
    private boolean ifByUser = false;
    /**
     * Page images in order; the array's length sets the page count and the indicator's dot count,
     * and it is the minimum length required of tips and tips2.
     */
    private final int[] images = new int[]{
            R.drawable.guide_img_guide_1,
            R.drawable.guide_img_guide_2,
            R.drawable.guide_img_guide_3,
            R.drawable.guide_img_guide_5
    };


    /**
     * Boolean extra; when true, the guide button only closes this screen instead of routing to
     * login or home.
     */
    public static final String BUNDLE_IFBYUSER = "IfByUser";

    private void initIntentDatas(Intent intent) {
        if (intent != null) {
            ifByUser = intent.getBooleanExtra(BUNDLE_IFBYUSER, false);
        }
    }

    /**
     * 初始化值
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.function_wizard);
        // The tip texts are loaded before any page is built, because instantiateItem indexes them
        // by page position.
        tips = getResources().getStringArray(R.array.tips);
        tips2 = getResources().getStringArray(R.array.tips2);
        initIntentDatas(getIntent());
        // findViews must run before initValue, which sets the adapter on myPager.
        findViews();
        initListener();
        initValue();
        initAnimationView();
        // Runs last, because a permanent denial anchors its Snackbar to mLoginBtn, which initValue
        // assigns.
        showRequestPermission(Permission.Group.STORAGE);
    }

    private void showRequestPermission(String[] mPermissions) {
        XXPermissions.with(this)
                .permission(mPermissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // The update check runs 300 ms after permission is granted; any exception
                        // it throws is ignored, so the guide keeps running.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CheckNewVersion.checkUpdate(FunctionWizardActivity.this);
                                } catch (Exception ignored) {
                                }
                            }
                        }, 300);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                        if (quick) {
                            Snackbar.make(mLoginBtn, "被永久拒绝授权，请手动授予权限", Snackbar.LENGTH_SHORT).show();
                            XXPermissions.gotoPermissionSettings(FunctionWizardActivity.this);
                        } else {
                            // A plain denial opens a dialog that cannot be dismissed; its positive
                            // button asks again, so the user loops until granting or choosing to
                            // leave.
                            Tips("提示", "拒绝该权限会导致APP更新功能出异常，请允许该权限", "允许", "拒绝");
                        }
                    }
                });
    }

    private void initAnimationView() {
        indicatorView = findViewById(R.id.animation_indicator_view);
        // One dot per image page keeps the indicator and the pager in step.
        indicatorView.setCirclesCounts(images.length);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));
    }

    /**
     * 初始化值
     */
    private void initValue() {
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int length = images.length;
        if (mListViews == null) {
            mListViews = new ArrayList<View>();
        }
        // One page view is inflated per image; the layout field ends up holding the last one.
        for (int i = 0; i < length; i++) {
            layout = inflater.inflate(R.layout.wizard_image_item, null);
            mListViews.add(layout);
        }

        mLoginBtn = findViewById(R.id.login);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores isFirstOpen as the string true in shared preferences before leaving,
                // whichever route is taken.
                GreeSharedPrefsUtil.putValue(FunctionWizardActivity.this, "isFirstOpen", "true");
                if (ifByUser == true) {
                    finish();
                } else {
                    String userName = AppSPConfigModule.getInstance().fetchString("login_user_name");
                    // A token and a token secret both present count as logged in and go to the
                    // home check; a saved login user name alone goes to the login screen; with
                    // neither, registration opens with a slide-in animation.
                    if (StringUtils.hasText(UserPrefs.getToken()) && StringUtils.hasText(UserPrefs.getTokenSecret())) {//已经登陆
                        RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(FunctionWizardActivity.this);
                    } else if (!StringUtils.isBlank(userName)) {
                        ShellUtils.gotoXTLoginActivity(FunctionWizardActivity.this);
                    } else {
                        Intent intent = new Intent(FunctionWizardActivity.this, ECRegisterActivity.class);
                        startActivity(intent);
                        overridePendingTransition(com.melvenix.lib.R.anim.in_from_right, com.melvenix.lib.R.anim.out_to_left);
                    }
                    // The guide finishes after starting any of the three targets, so back does not
                    // return to it.
                    finish();
                }
            }
        });

        myPager.setAdapter(new MyPagerAdapter(mListViews));
        myPager.setOnPageChangeListener(new myPageChangeListener());
    }

    /**
     * 关联资源
     */
    private void findViews() {
        myPager = findViewById(R.id.vPager);
    }

    private void initListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one, in addition to the delayed checkUpdate
        // that follows the permission grant.
        CheckNewVersion.checkApk(MelvenixApplication.getContext());
    }

    /**
     * 提示框
     *
     * @param tipTitle  对话框标题
     * @param tipString 对话框内容
     * @param yes       确定按钮上的文字
     * @param no        取消按钮上的文字
     */
    public void Tips(String tipTitle, String tipString, String yes, String no) {
        // The dialog cannot be dismissed by back or by an outside tap, so one of its two buttons
        // must be pressed.
        new AlertDialog.Builder(this, R.style.greedialog).setCancelable(false).setTitle("" + tipTitle).setMessage("" + tipString)
                .setPositiveButton("" + yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRequestPermission(Permission.Group.STORAGE);
                    }
                }).setNegativeButton("" + no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing closes the guide.
                finish();
            }
        }).show();
    }

    /**
     * 滑动页面PagerAdapter
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * The same list object as the activity's mListViews; page views are kept alive and reused
         * rather than inflated for each position.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // With a single page nothing is removed; otherwise the image is cleared to drop its
            // drawable before the view leaves the pager.
            if (getCount() > 1) {
                ImageView imageView = mListViews.get(position).findViewById(com.lanretia.sdk.R.id.image);
                imageView.setImageResource(0);
                ((ViewPager) container).removeView(mListViews.get(position));
            }

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each time a page is attached, its image is reloaded through ImageLoaderUtils and its
            // two tip lines are set from tips and tips2 at the same index.
            ImageView image = mListViews.get(position).findViewById(com.lanretia.sdk.R.id.image);
            ImageLoaderUtils.displayDrawableImage(container.getContext(), images[position], image, 0, false);
            View tipsIv = mListViews.get(position).findViewById(R.id.iv_guide_tips1);
            // Only the first page keeps the iv_guide_tips1 view visible.
            if (position != 0) {
                tipsIv.setVisibility(View.GONE);
            }
            TextView tv1 = mListViews.get(position).findViewById(R.id.tv_guide_tips1);
            TextView tv2 = mListViews.get(position).findViewById(R.id.tv_guide_tips2);
            tv1.setText(tips[position]);
            tv2.setText(tips2[position]);
            ((ViewPager) container).addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check matches a view to
            // its page.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable parcel, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        /**
         * Replaces the page list without redrawing; notifyDataSetChanged is still needed before
         * the pager shows the new list.
         */
        public void setData(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }

    }

    /**
     * viewpager滑动切换监听
     */
    class myPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {

        }

        @Override
        public void onPageScrolled(int index, float offset, int arg2) {
            if (indicatorView != null) {
                // Passes the page index and the fractional offset so the indicator moves smoothly
                // during a swipe, not only when the page changes.
                indicatorView.onScroll(index, offset);
            }
        }

        @Override
        public void onPageSelected(int index) {
        }

    }
}
