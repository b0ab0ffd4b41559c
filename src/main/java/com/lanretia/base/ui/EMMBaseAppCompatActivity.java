/*
 * Base activity with the same swipe-back wiring and title-bar helpers as EMMBaseActivity, working
 * on either the plain title bar or the toolbar. Each helper looks up its view by id and skips it
 * when absent, except setTitleVisible. The lifecycle order is the same: onCreate creates the
 * helper, onPostCreate completes it, and onResume reapplies the colours from the shared
 * EMMStyleUtil settings. This class differs in three ways. setTitle also reveals the toolbar
 * title. setTitleVisible toggles the whole plain bar. setStatusBarColor clears a Toolbar's
 * navigation icon.
 */
package com.lanretia.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretia.base.ui.util.StatusBarUtil;
import com.lanretia.base.util.EMMStyleUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Activity的基类
 */
public class EMMBaseAppCompatActivity extends AppCompatActivity implements SwipeBackActivityBase {
    /**
     * Null until onCreate. findViewById checks it for that reason, and getSwipeBackLayout needs it
     * set.
     */
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onPostCreate, which calls mHelper.onPostCreate and needs a non-null
        // field.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

    }
    /**
     * Reads the style settings on every call. An empty value leaves the layout's colours. Each
     * view is coloured inside its own try, so a string Color.parseColor rejects is printed and
     * that view keeps its colour, while a string such as "#FF5722" gives an opaque orange.
     */
    public void setTitleStyle() {
        String titleBackgroundColor = EMMStyleUtil.getInstance().getStyleSettings().getTitleBackgroudColor();

        if (!TextUtils.isEmpty(titleBackgroundColor)) {
            View titleLayout = findViewById(R.id.title);
            if (titleLayout != null) {
                try {
                    int titleBgColor = Color.parseColor(titleBackgroundColor);
                    titleLayout.setBackgroundColor(titleBgColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The toolbar gets the same background as the plain bar, so whichever layout is
            // inflated matches the style.
            View toolbarView = findViewById(R.id.toolbar);
            if (toolbarView != null) {
                try {
                    int titleBgColor = Color.parseColor(titleBackgroundColor);
                    toolbarView.setBackgroundColor(titleBgColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        String titleTextColor = EMMStyleUtil.getInstance().getStyleSettings().getTitleTextColor();
        if (!TextUtils.isEmpty(titleTextColor)) {
            // Text colour goes to both possible title text views, each only when present.
            View title = findViewById(R.id.title_content);
            if (title != null) {
                TextView titleTv = (TextView)title;
                try {
                    int textColor = Color.parseColor(titleTextColor);
                    titleTv.setTextColor(textColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            View toolbarTitle = findViewById(R.id.emm_toolbar_title_content_tv);
            if (toolbarTitle != null) {
                try {
                    TextView titleTv = (TextView)toolbarTitle;
                    int textColor = Color.parseColor(titleTextColor);
                    titleTv.setTextColor(textColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Sets the text on both possible title views so callers need not know the layout.
     */
    protected void setTitle(String title) {
        TextView titleTv = (TextView)findViewById(R.id.title_content);
        if (titleTv != null)
            titleTv.setText(title);

        TextView toolbarTitleTv = (TextView)findViewById(R.id.emm_toolbar_title_content_tv);
        if(toolbarTitleTv != null){
            toolbarTitleTv.setText(title);
            // Also forces the toolbar title visible, so a title hidden in the layout appears once
            // text is given. The plain title's visibility is left as it was.
            toolbarTitleTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requires a view with id R.id.title in the content view. GONE removes the bar from layout, so
     * content below moves up.
     */
    protected void setTitleVisible(boolean isVisible){
        if(isVisible){
            findViewById(R.id.title).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.title).setVisibility(View.GONE);
        }
    }
    /**
     * Shows the back control of either layout and sends its click to onBackPressed.
     */
    protected void showBackButton() {
        ImageButton back = (ImageButton)findViewById(R.id.title_action_left);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.emm_title_action_left_layout);
        if(layout != null){
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies colours on every resume, so settings changed while the activity was stopped
        // take effect.
        setTitleStyle();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Finishes the swipe-back setup after the content view exists; this relies on mHelper from
        // onCreate.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Searches the activity's own tree first and falls back to the helper only when nothing is
        // found and the helper exists. This covers lookups made before onCreate.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Dereferences mHelper, so this and the two swipe-back methods after it are valid only
        // after onCreate.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent first, so getIntent() in later code returns it instead of the
        // launching intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    public void setTitleRightShow(boolean isShow){
        RelativeLayout rightLayout = (RelativeLayout)findViewById(R.id.emm_title_action_right_layout);
        if(rightLayout != null){
            rightLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
    public void setTitleRightImgEnable(boolean imgEnable){
        ImageView rightIv = (ImageView)findViewById(R.id.emm_title_search_iv);
        if (rightIv != null){
            rightIv.setVisibility(imgEnable ? View.VISIBLE : View.GONE);
        }
    }
    public void setTitleImgSrc(int resId){
        ImageView rightIv = (ImageView)findViewById(R.id.emm_title_search_iv);
        if (rightIv != null){
            rightIv.setImageResource(resId);
        }

    }
    public void setTitleDownloadImgEnable(boolean imgEnable){
        ImageView downloadIv = (ImageView)findViewById(R.id.emm_title_download_iv);
        if (downloadIv != null){
            downloadIv.setVisibility(imgEnable ? View.VISIBLE : View.GONE);
        }
    }
    public void setTitleMsgNumberEnable(boolean enable){
        TextView downloadTv = (TextView)findViewById(R.id.emm_toolbar_title_msgnumber_tv);
        if (downloadTv != null){
            downloadTv.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Null or "" hides the badge; any other text, such as "12", is shown as given.
     */
    public void setTitleMsgNumber(String size){
        TextView downloadTv = (TextView)findViewById(R.id.emm_toolbar_title_msgnumber_tv);
        if (downloadTv != null){
            downloadTv.setText(size);
            if(TextUtils.isEmpty(size)){
                downloadTv.setVisibility(View.GONE);
            }else{
                downloadTv.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Reveals the right layout even if no right text view exists, then sets the text.
     */
    public void setTitleRight(String title){
        RelativeLayout rightLayout = (RelativeLayout)findViewById(R.id.emm_title_action_right_layout);
        if(rightLayout != null){
            rightLayout.setVisibility(View.VISIBLE);
        }
        TextView titleRight = (TextView)findViewById(R.id.emm_title_right_tv);
        if(titleRight != null){
            titleRight.setText(title);
        }
    }
    /**
     * Switches the left layout and its back icon together so they stay in step.
     */
    public void setTitleLeftEnable(boolean enable){
        RelativeLayout titleLeftLayout = (RelativeLayout)findViewById(R.id.emm_title_action_left_layout);
        if (titleLeftLayout != null){
            titleLeftLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        ImageView titleLeftIv = (ImageView)findViewById(R.id.emm_title_back_iv);
        if (titleLeftIv != null){
            titleLeftIv.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
    public void setTitleLeftImgSrc(int resId){
        ImageView titleLeftIv = (ImageView)findViewById(R.id.emm_title_back_iv);
        if (titleLeftIv != null){
            titleLeftIv.setImageResource(resId);
        }
    }

    /**
     * title背景颜色设置
     */
    public void setStatusBarColor(int color,View titleLayout,View rootLayout, Activity activity) {
        int defaultColor = getResources().getColor(R.color.blue_color);
        // Any non-zero colour is used, including opaque ARGB colours that are negative as an
        // int; 0 falls back to the blue resource, matching the != 0 test in EMMBaseActivity.
        if (color != 0) {
            defaultColor = color;
        }

        //title背景颜色设置
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(defaultColor);
        }
        // For a Toolbar, the navigation icon is removed so no up arrow is left, and its background
        // is set to the same resolved colour.
        if(titleLayout instanceof Toolbar){
            ((Toolbar)titleLayout).setNavigationIcon(null);
            ((Toolbar)titleLayout).setBackgroundColor(defaultColor);
        }

        // Tinting happens only from API 19 up. rootLayout goes to StatusBarUtil with the passed
        // activity, and the colour view is added for this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparentForImageView(activity,rootLayout);
            StatusBarUtil.addTranslucentView(this, defaultColor,0);
        }
    }
}
