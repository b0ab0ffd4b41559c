package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.client.R;

/**
 * The title bar of the screens: a left button, the title and a right button, on the title colour
 * unless the layout gives the bar its own background.
 */
public class TitleBar extends RelativeLayout {

    private Button btnLeft;
    private Button btnRight;
    private Button btnPopUp;
    private Button btnClose;
    private TextView tvTitle;
    private ImageView ivTitleDown;
    private Button btnAppStore;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_titlebar, this, true);
        if (getBackground() == null) {
            setBackgroundResource(R.color.appmx_title_bg);
        }
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        tvTitle = findViewById(R.id.tv_title);
        btnPopUp = findViewById(R.id.btn_popup);
        btnClose = findViewById(R.id.btn_close);
        ivTitleDown = findViewById(R.id.iv_title_down);
        btnAppStore = findViewById(R.id.btn_app_store);
    }

    /** The down arrow beside the title (a title that opens a list). */
    public void setIconDownListStatus(int visibility) {
        ivTitleDown.setVisibility(visibility);
    }

    /** The app store button left of the others on the right. */
    public Button getAppStoreBtn() {
        return btnAppStore;
    }

    public void setTopTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTopTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTopTextColor(int colorRes) {
        tvTitle.setTextColor(getResources().getColor(colorRes));
    }

    public void setTopCenterStatus(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    public Button getTopLeftBtn() {
        return btnLeft;
    }

    public Button getTopRightBtn() {
        return btnRight;
    }

    public void setLeftBtnStatus(int visibility) {
        btnLeft.setVisibility(visibility);
    }

    public void setLeftBtnText(String text) {
        btnLeft.setText(text);
    }

    public void setLeftBtnText(int resId) {
        btnLeft.setText(resId);
    }

    public void setLeftBtnIcon(int drawableRes) {
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setLeftBtnIconAndText(int drawableRes, String text) {
        setLeftBtnIcon(drawableRes);
        btnLeft.setText(text);
    }

    public void setLeftBtnTextColor(int colorRes) {
        btnLeft.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightBtnStatus(int visibility) {
        btnRight.setVisibility(visibility);
    }

    public String getRightText() {
        return btnRight.getText().toString();
    }

    public void setRightBtnText(String text) {
        btnRight.setText(text);
    }

    public void setRightBtnText(int resId) {
        btnRight.setText(resId);
    }

    public void setRightBtnIcon(int drawableRes) {
        btnRight.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setRightBtnTextColor(int colorRes) {
        btnRight.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightBtnEnable(boolean enable) {
        btnRight.setEnabled(enable);
    }

    public void setTopLeftClickListener(View.OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    /** Background colour of the bar; light marks a light bar (dark text). */
    public void setTitleBgColorAndStyle(int colorRes, boolean light, boolean showDivider) {
        setBackgroundColor(getResources().getColor(colorRes));
        int text = getResources().getColor(light ? R.color.appmx_title_text_dark : R.color.appmx_title_text_light);
        tvTitle.setTextColor(text);
        btnLeft.setTextColor(text);
        btnRight.setTextColor(text);
    }

    /** Colours the system status bar like the title bar. */
    public void setSystemStatusBg(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(getResources().getColor(R.color.appmx_title_bg));
        }
    }

    /** The status bar of the home screen tabs; transparent lets the page show under it. */
    public void setSystemStatusBgMain(Activity activity, boolean transparent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(transparent ? Color.TRANSPARENT
                    : getResources().getColor(R.color.appmx_title_bg));
        }
    }

    /** Light (dark icons) or dark status bar content. */
    public void changeStatusBarStyle(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The second button on the right (a filter or menu). */
    public Button getPopUpBtn() {
        return btnPopUp;
    }

    public void setPopUpBtnStatus(int visibility) {
        btnPopUp.setVisibility(visibility);
    }

    public void setPopUpBtnText(int resId) {
        btnPopUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btnPopUp.setText(resId);
    }

    public void setPopUpBtnIcon(int drawableRes) {
        btnPopUp.setText("");
        btnPopUp.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setTopPopClickListener(View.OnClickListener listener) {
        btnPopUp.setOnClickListener(listener);
    }

    /** The close button beside the back button (web pages: leave at once). */
    public Button getBtn_close() {
        return btnClose;
    }

    public void setBtnClose(int visibility) {
        btnClose.setVisibility(visibility);
    }

    /** Icon left of the text on the right button; width and height 0 keep the icon's own size. */
    public void setRightBtnIconAndTextIconLeft(int drawableRes, String text, int width, int height) {
        Drawable d = getResources().getDrawable(drawableRes);
        d.setBounds(0, 0, width > 0 ? width : d.getIntrinsicWidth(), height > 0 ? height : d.getIntrinsicHeight());
        btnRight.setCompoundDrawables(d, null, null, null);
        btnRight.setText(text);
    }

    /** As setTitleBgColorAndStyle, with the colour itself (ARGB) instead of a resource. */
    public void setTitleBgARGBColorAndStyle(int argb, boolean light, boolean showDivider) {
        setBackgroundColor(argb);
        int text = getResources().getColor(light ? R.color.appmx_title_text_dark : R.color.appmx_title_text_light);
        tvTitle.setTextColor(text);
        btnLeft.setTextColor(text);
        btnRight.setTextColor(text);
    }

    /** The background colour (ARGB), e.g. while it is animated. */
    public void setTitlebarBackground(int argb) {
        setBackgroundColor(argb);
    }

    /** As changeStatusBarStyle, for a web page drawn under the status bar. */
    public void changeStatusBarStyleWebView(Activity activity, boolean light) {
        changeStatusBarStyle(activity, light);
    }

    private StatusPopUpWindow popUpWindow;

    /** The menu the pop-up button opens (made on first use). */
    public StatusPopUpWindow getPopUpWindow() {
        if (popUpWindow == null) {
            popUpWindow = new StatusPopUpWindow(getContext());
        }
        return popUpWindow;
    }

    /** White title and buttons over a dark or see-through bar, else the dark ones. */
    public void setBtnStyleLight(boolean light) {
        int text = getResources().getColor(light ? R.color.appmx_title_text_light : R.color.appmx_title_text_dark);
        tvTitle.setTextColor(text);
        btnLeft.setTextColor(text);
        btnRight.setTextColor(text);
        btnPopUp.setTextColor(text);
    }

    /** The bar's background from a drawable or colour resource. */
    public void setActionBarBackgroundDrawableId(int resId) {
        setBackgroundResource(resId);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
    }

    /** Marks the right button with a dot (something new behind it), or clears the mark. */
    public void setRightBtnNew(boolean isNew) {
        btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, isNew ? R.drawable.titlebar_right_new_dot : 0, 0);
    }

    /** Shows or hides the small (help) image right of the title. */
    public void showTitleRightImageview(boolean show) {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.titlebar_title_help : 0, 0);
    }

    /** What a tap on the title with its right image does. */
    public void setTitleRightImageViewClickListener(View.OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
    }

    /** Called when the pop-up menu of this bar closes. */
    public void setPopUpDismissListener(PopupWindow.OnDismissListener listener) {
        getPopUpWindow().setOnDismissListener(listener);
    }

    /** Turns the button to show its menu is open (45 degrees) or back when it closes. */
    public void showRotateView(View view, boolean open) {
        view.setRotation(open ? 45f : 0f);
    }

    /** Whether a tap on the title does something (off while its menu unfolds). */
    public void setTitleClickEnable(boolean enable) {
        tvTitle.setEnabled(enable);
    }
}
