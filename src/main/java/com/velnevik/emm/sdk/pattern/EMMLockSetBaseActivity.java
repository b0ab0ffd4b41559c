/*
 * Hosts one of three lock-setup fragments (pattern, number, complex) in a single container and
 * lets the user switch type through a bottom dialog. mLockType holds the current type value;
 * initFragment builds a fresh fragment from it, and the dialog's check marks follow it. In reset
 * mode the screen first verifies the old lock using the stored type, hiding the bottom bar; when
 * the fragment calls onVerifySuccess, it turns into a reset screen and may move to another enabled
 * type. Outside reset mode it starts on pattern and picks its layout from an init setting.
 * onCreate must run layout, initView, setData, then initListener in that order.
 */
package com.velnevik.emm.sdk.pattern;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretia.base.ui.EMMBaseFragmentActivity;
import com.lanretia.base.ui.util.EMMLoginDataUtil;
import com.lanretia.base.ui.util.StatusBarUtil;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.base.util.EMMStyleUtil;
import com.lanretia.base.util.ViewControlUtil;
import com.velnevik.emm.sdk.pattern.callback.EMMLockSetCallback;
import com.velnevik.emm.sdk.pattern.fragment.EMMLockComplexSetFargment;
import com.velnevik.emm.sdk.pattern.fragment.EMMLockNumberSetFargment;
import com.velnevik.emm.sdk.pattern.fragment.EMMLockPatternSetFargment;
import com.velnevik.emm.sdk.pattern.fragment.EMMLockSetBaseFargment;

/**
 * 设置PIN码父类，并包含几种PIN码设置的界面
 */
public class EMMLockSetBaseActivity extends EMMBaseFragmentActivity implements View.OnClickListener, EMMLockSetCallback {

    /**
     * Intent extra keys, written by launch() and read in onCreate.
     */
    private static final String IS_RESET = "is_reset";
    private static final String IS_NEED_CANCEL = "is_need_cancel";
    private boolean isReset;
    /**
     * Stays false if the extra is absent, though launch() always sets it.
     */
    private boolean isNeedCancel;
    private TextView mResetTv;
    private TextView mChangeTv;
    private TextView mTitleRightTv;
    /**
     * Holds an EMMLockType value (1, 2 or 3); every read goes through getLockType, which turns any
     * other number into PATTERN.
     */
    private int mLockType;
    private Dialog mChangeDialog;
    /**
     * Replaced on each initFragment call; the reset text acts on whichever fragment is current.
     */
    private EMMLockSetBaseFargment mCurFargment;
    private View mBottomLayout;
    /**
     * Copied into the arguments of every new fragment, so fragments built after verification start
     * in the verified state.
     */
    private boolean isVerifySuccess;//验证老PIN码是否成功

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(IS_RESET)) {
            isReset = intent.getBooleanExtra(IS_RESET,false);
        }
        if (intent != null && intent.hasExtra(IS_NEED_CANCEL)) {
            isNeedCancel = intent.getBooleanExtra(IS_NEED_CANCEL, true);
        }
        // The layout is chosen first because initView looks up views that only the chosen layout
        // may contain.
        if (isReset) {
            setContentView(R.layout.emm_activity_base_lock_reset);
        } else {
            //修改国信PIN码界面样式
            if (EMMInitSettingUtil.getInstance().getInitSettings().isGuosen() || ViewControlUtil.showGuoxinLock){
                setContentView(R.layout.emm_guosen_activity_base_lock_set);
                // Holds a color value from getColor, not a resource id.
                int colorResId = getResources().getColor(R.color.white);
                View rootLayout = findViewById(R.id.root_layout);
                StatusBarUtil.setTransparentForImageView(this,rootLayout);
                StatusBarUtil.addTranslucentView(this,colorResId,0);
                //设置状态栏字体颜色为深色
                StatusBarUtil.setStatusBarFontIconDark(this);
            }else{
                setContentView(R.layout.emm_activity_base_lock_set);
            }
        }
        // setData reads views that initView found, and itself creates the fragment and dialog, so
        // this order matters.
        initView();
        setData();
        initListener();
    }

    private void initListener() {
        mResetTv.setOnClickListener(this);
        mChangeTv.setOnClickListener(this);
        // The right title view is looked up only in reset mode and stays null otherwise, so its
        // listener is attached only then.
        if (isReset) {
            mTitleRightTv.setOnClickListener(this);
        }
    }

    private void setData() {
        // A configured text color is applied to both bottom texts; Color.parseColor throws on an
        // unparseable string, which is caught so the default colors stay.
        if (!TextUtils.isEmpty(EMMStyleUtil.getInstance().getStyleSettings().getPinTextColor())){
            try {
                int textColor = Color.parseColor(EMMStyleUtil.getInstance().getStyleSettings().getPinTextColor());
                mChangeTv.setTextColor(textColor);
                mResetTv.setTextColor(textColor);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Reset mode: title becomes the verify text, the bottom bar is hidden and the cancel
        // button shows only when isNeedCancel is true.
        if (isReset) {//去掉滑动条
            setTitle(getString(R.string.emm_pin_verify_code));
            mTitleRightTv.setText(getString(R.string.cancel));
            if (isNeedCancel) {
                mTitleRightTv.setVisibility(View.VISIBLE);
            }else{
                mTitleRightTv.setVisibility(View.GONE);
            }
            mBottomLayout.setVisibility(View.GONE);
            StatusBarUtil.setColor(this,getResources().getColor(R.color.blue_color));
            // The stored type passes through getLockType, so an unknown stored value such as 0
            // becomes PATTERN (1).
            mLockType = EMMLockType.getLockType(PINManager.getInstance(this).getLockType()).getValue();
        } else {
            // Setup mode always starts on the pattern type.
            mLockType = EMMLockType.PATTERN.getValue();
            if (!EMMInitSettingUtil.getInstance().getInitSettings().isGuosen() || ViewControlUtil.showGuoxinLock){
                StatusBarUtil.setTranslucentForImageView(this, 0,findViewById(R.id.view_need_offset));
            }
        }
        // initFragment runs before initDialog because the dialog's first check mark is taken from
        // mLockType.
        initFragment();
        initDialog();
    }
    /**
     * Makes exactly one of the three check images visible, the one matching the given type.
     */
    public void changeLockTypeCheck(ImageView complexIv, ImageView numberIv, ImageView patternIv,EMMLockType emmLockType){
        switch (emmLockType) {
            case PATTERN:
                complexIv.setVisibility(View.GONE);
                numberIv.setVisibility(View.GONE);
                patternIv.setVisibility(View.VISIBLE);
                break;
            case COMPLEX:
                complexIv.setVisibility(View.VISIBLE);
                numberIv.setVisibility(View.GONE);
                patternIv.setVisibility(View.GONE);
                break;
            case NUMBER:
                complexIv.setVisibility(View.GONE);
                numberIv.setVisibility(View.VISIBLE);
                patternIv.setVisibility(View.GONE);
                break;
        }
    }

    protected void initDialog() {
        mChangeDialog = new Dialog(this, R.style.MMTheme_DataSheet);
        View layout = LayoutInflater.from(this).inflate(R.layout.emm_view_lock_change_dialog, null);
        final ImageView complexIv = (ImageView) layout.findViewById(R.id.dialog_complex_iv);
        final ImageView numberIv = (ImageView) layout.findViewById(R.id.dialog_number_iv);
        final ImageView patternIv = (ImageView) layout.findViewById(R.id.dialog_pattern_iv);
        // The check mark starts on the current type.
        changeLockTypeCheck(complexIv, numberIv, patternIv, EMMLockType.getLockType(mLockType));

        RelativeLayout patternLayout = (RelativeLayout) layout.findViewById(R.id.emm_pattern_layout);
        RelativeLayout numberLayout = (RelativeLayout) layout.findViewById(R.id.emm_number_layout);
        RelativeLayout complexLayout = (RelativeLayout) layout.findViewById(R.id.emm_complex_layout);
        // Each option row is shown only when PINManager enables that type; the click handlers are
        // attached either way.
        if (PINManager.getInstance(this).getPatternEnable()) {
            patternLayout.setVisibility(View.VISIBLE);
        } else {
            patternLayout.setVisibility(View.GONE);
        }
        layout.findViewById(R.id.dialog_pattern_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeDialog.dismiss();
                // Picking the current type only closes the dialog; picking another updates
                // mLockType and the check mark and rebuilds the fragment, dropping the old
                // fragment's state.
                if (mLockType != EMMLockType.PATTERN.getValue()) {
                    mLockType = EMMLockType.PATTERN.getValue();
                    changeLockTypeCheck(complexIv, numberIv, patternIv, EMMLockType.getLockType(mLockType));
                    initFragment();
                }
            }
        });
        if (PINManager.getInstance(this).getNumberEnable()) {
            numberLayout.setVisibility(View.VISIBLE);
        } else {
            numberLayout.setVisibility(View.GONE);
        }
        layout.findViewById(R.id.dialog_number_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeDialog.dismiss();
                if (mLockType != EMMLockType.NUMBER.getValue()) {
                    mLockType = EMMLockType.NUMBER.getValue();
                    changeLockTypeCheck(complexIv, numberIv, patternIv, EMMLockType.getLockType(mLockType));
                    initFragment();
                }
            }
        });
        if (PINManager.getInstance(this).getComplexEnable()) {
            complexLayout.setVisibility(View.VISIBLE);
        } else {
            complexLayout.setVisibility(View.GONE);
        }
        layout.findViewById(R.id.dialog_complex_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeDialog.dismiss();
                if (mLockType != EMMLockType.COMPLEX.getValue()) {
                    mLockType = EMMLockType.COMPLEX.getValue();
                    changeLockTypeCheck(complexIv, numberIv, patternIv, EMMLockType.getLockType(mLockType));
                    initFragment();
                }
            }
        });
        layout.findViewById(R.id.dialog_cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeDialog.dismiss();
            }
        });
        // A minimum width larger than any screen makes the sheet stretch as wide as the window
        // allows.
        layout.setMinimumWidth(10000);
        Window w = mChangeDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity anchors the dialog to the lower edge like a sheet.
        lp.gravity = Gravity.BOTTOM;
        mChangeDialog.onWindowAttributesChanged(lp);
        mChangeDialog.setCanceledOnTouchOutside(true);
        mChangeDialog.setContentView(layout);
    }

    private void initView() {
        if (isReset) {
            mTitleRightTv = (TextView) findViewById(R.id.title_action_right_tv);
        }
        mResetTv = (TextView) findViewById(R.id.emm_pin_reset_tv);
        mChangeTv = (TextView) findViewById(R.id.emm_pin_change_tv);
        mBottomLayout = findViewById(R.id.set_password_lyt_bottom);
        // The logo view may be absent, hence the null check; in setup mode it is hidden when
        // isMengTianMen is set and shown otherwise, while reset mode leaves it as laid out.
        ImageView imageView = (ImageView) findViewById(R.id.iv_logo);
        if(imageView!=null){
            if(EMMInitSettingUtil.getInstance().getInitSettings().isMengTianMen()){
                if(isReset){
                }else{
                    imageView.setVisibility(View.GONE);
                }
            }else{
                if(isReset){
                }else{
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void initFragment() {
        // Any type the switch does not match falls through to the pattern fragment below.
        mCurFargment = null;
        switch (EMMLockType.getLockType(mLockType)) {
            case PATTERN:
                mCurFargment = new EMMLockPatternSetFargment();
                break;
            case COMPLEX:
                mCurFargment = new EMMLockComplexSetFargment();
                break;
            case NUMBER:
                mCurFargment = new EMMLockNumberSetFargment();
                break;
            default:
                break;
        }

        if (mCurFargment == null) {
            mCurFargment = new EMMLockPatternSetFargment();
        }
        Bundle args = new Bundle();
        // Passes the verification flag so the new fragment knows whether the old lock was already
        // verified.
        args.putBoolean(EMMLockSetBaseFargment.IS_VERIFY_SUCCESS, isVerifySuccess);
        mCurFargment.setArguments(args);
        showFragment(mCurFargment);
        // The callback is set after commit; commit only schedules the transaction, so it is in
        // place before the fragment is attached.
        mCurFargment.setCallback(this);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (ft != null && fragment != null) {
                // replace removes whatever fragment the container held, so only one lock fragment
                // exists at a time.
                ft.replace(R.id.emm_lock_base_container,fragment);
                ft.commit();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the screen unless login data disables it; the keyboard is hidden in both
        // cases.
        if(!EMMLoginDataUtil.getInstance(this).isDisableBack()){
            finish();
        }
        closeKeyboard();
    }

    private void closeKeyboard()
    {
        // peekDecorView returns null when no window decor exists yet, in which case there is no
        // keyboard to hide.
        View view = this.getWindow().peekDecorView();
        if (view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);

        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.emm_pin_change_tv) {
            // Opens the dialog only if it is not already showing.
            if (mChangeDialog != null && !mChangeDialog.isShowing()) {
                mChangeDialog.show();
            }
        } else if (id == R.id.emm_pin_reset_tv) {
            // Resetting the drawn or typed input is left to the current fragment.
            mCurFargment.reset();
        } else if (id == R.id.title_action_right_tv) {
            finish();
        } else if (id == R.id.title_action_left) {
            finish();
        }
    }


    /**
     * NEW_TASK allows starting this from a non-activity Context; both flags are always written as
     * extras.
     */
    public static void launch(Context context, boolean isReset,boolean isNeedCancel) {
        Intent intent = new Intent(context, EMMLockSetBaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IS_RESET, isReset);
        intent.putExtra(IS_NEED_CANCEL, isNeedCancel);
        context.startActivity(intent);
    }

    @Override
    public void onVerifySuccess() {
        // Only reset mode reacts: the screen switches from verifying the old lock to setting a new
        // one.
        if (isReset) {
            isVerifySuccess = true;
            mTitleRightTv.setVisibility(View.GONE);
            setTitle(getString(R.string.emm_pin_reset_code));
            mBottomLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.title_action_left).setOnClickListener(this);
            // If the type was switched, the fragment was rebuilt with isVerifySuccess true;
            // otherwise the back button is shown on the existing screen.
            boolean result=isChangeFragment();
            if(!result){
                showBackButton();
            }
        }
    }

    /**
     * When the current type is disabled, moves to the first enabled one (pattern tries complex
     * then number; complex tries pattern then number; number tries pattern then complex) and
     * returns true. Example: mLockType 2 with number and pattern disabled and complex enabled
     * becomes 3, the fragment is rebuilt and true is returned. If the current type is enabled or
     * nothing else is, returns false and changes nothing.
     */
    private boolean isChangeFragment(){
        boolean result=false;
        switch (EMMLockType.getLockType(mLockType)) {
            case PATTERN:
                if(!PINManager.getInstance(this).getPatternEnable()){
                    if(PINManager.getInstance(this).getComplexEnable()){
                        mLockType = EMMLockType.COMPLEX.getValue();
                        initFragment();
                        result=true;
                    }else if(PINManager.getInstance(this).getNumberEnable()){
                        mLockType = EMMLockType.NUMBER.getValue();
                        initFragment();
                        result=true;
                    }
                }
                break;

            case COMPLEX:
                if(!PINManager.getInstance(this).getComplexEnable()){
                    if(PINManager.getInstance(this).getPatternEnable()){
                        mLockType = EMMLockType.PATTERN.getValue();
                        initFragment();
                        result=true;
                    }else if(PINManager.getInstance(this).getNumberEnable()){
                        mLockType = EMMLockType.NUMBER.getValue();
                        initFragment();
                        result=true;
                    }
                }
                break;

            case NUMBER:
                if(!PINManager.getInstance(this).getNumberEnable()){
                    if(PINManager.getInstance(this).getPatternEnable()){
                        mLockType = EMMLockType.PATTERN.getValue();
                        initFragment();
                        result=true;
                    }else if(PINManager.getInstance(this).getComplexEnable()){
                        mLockType = EMMLockType.COMPLEX.getValue();
                        initFragment();
                        result=true;
                    }
                }
                break;

        }
        return result;
    }


}
