/*
 * Base activity that adds swipe-back-to-close through SwipeBackActivityHelper and offers helpers
 * for the title bar. The helpers work on either of two title layouts: a plain bar (title,
 * title_content, title_action_left) and a toolbar (toolbar and the emm_ ids). Each helper looks
 * its view up by id and does nothing when the view is missing, so a subclass may call any of them
 * whatever layout it inflated. onCreate creates the helper and onPostCreate completes it. onResume
 * reapplies the title colours from the shared EMMStyleUtil settings.
 */
package com.lanretia.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
public class EMMBaseActivity extends AppCompatActivity implements SwipeBackActivityBase {
    /**
     * Assigned in onCreate and null before that. This is why findViewById checks it, and why the
     * swipe-back methods below only work after onCreate.
     */
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before onPostCreate runs, because onPostCreate calls
        // mHelper.onPostCreate on this field.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

    }
    /**
     * Reads the shared style settings on each call, and onResume calls it every time, so a colour
     * changed elsewhere appears when the user returns. An empty setting leaves the layout's own
     * colours. Each view is parsed inside its own try. If Color.parseColor rejects a value, the
     * error is printed and that view keeps its colour; a value such as "#3F51B5" parses to an
     * opaque blue.
     */
    public void setTitleStyle() {
        String titleBackgroundColor = EMMStyleUtil.getInstance().getStyleSettings().getTitleBackgroudColor();

        if (!TextUtils.isEmpty(titleBackgroundColor)) {
            // The background goes on whichever of the two bars the content view holds, and on both
            // if both are present.
            View titleLayout = findViewById(R.id.title);
            if (titleLayout != null) {
                try {
                    int titleBgColor = Color.parseColor(titleBackgroundColor);
                    titleLayout.setBackgroundColor(titleBgColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
            // The text colour goes to the plain title text and to the toolbar title text, each
            // only if it exists.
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
     * Sets the same text on both title text views, so the caller need not know which layout was
     * inflated.
     */
    protected void setTitle(String title) {
        TextView titleTv = (TextView)findViewById(R.id.title_content);
        if (titleTv != null)
            titleTv.setText(title);

        TextView toolbarTitle = (TextView)findViewById(R.id.emm_toolbar_title_content_tv);
        if(toolbarTitle != null){
            toolbarTitle.setText(title);
        }
    }
    /**
     * Shows the back control and sends its click to onBackPressed. This is done for both the
     * ImageButton of the plain bar and the clickable left layout of the toolbar.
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
        // Runs on every resume rather than once in onCreate, so style settings changed while the
        // activity was stopped are picked up.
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
        // Completes the swipe-back setup once the content view is in place. It depends on mHelper
        // having been set in onCreate.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Searches the activity's own view tree first. Only when that finds nothing and the helper
        // exists does the lookup go to the helper. The null check covers lookups made before
        // onCreate assigns mHelper.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Dereferences mHelper, so this must not be called before onCreate. setSwipeBackEnable and
        // scrollToFinishActivity depend on it too.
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
        // Stores the new intent before super, so later code calling getIntent() sees this intent
        // rather than the one that first started the activity.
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
     * Text and visibility go together. Null or "" hides the badge, and any other string, such as
     * "5", is shown as given.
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
     * Makes the right layout visible even when no right text view exists, then sets the text.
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
     * Switches the left layout and the back icon together, so the two never show different states.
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
        // A colour of 0 counts as not given and is replaced by R.color.blue_color. Because 0 is
        // also fully transparent black, a transparent bar cannot be asked for. Any other int, such
        // as 0xFF2196F3, is used as it is.
        int defaultColor = getResources().getColor(R.color.blue_color);
        if (color != 0) {
            defaultColor = color;
        }

        //title背景颜色设置
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(defaultColor);
        }

        // Status bar tinting runs only on API 19 and above; on older versions only the title
        // background changes. rootLayout is handed to StatusBarUtil with the passed activity,
        // while the colour is added for this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparentForImageView(activity,rootLayout);
            StatusBarUtil.addTranslucentView(this, defaultColor,0);

        }
    }
}
