/*
 * Plays a full-screen popup with animated entry and exit: a custom view that scales and fades, a
 * blurred background image that fades the opposite way, and a list plus a weather block that slide
 * in. show() displays the window and starts the combined scale and alpha animator. After a 50 ms
 * delay it starts the list and weather view animations. close() runs the reverse animator, which
 * calls dismiss when it finishes. The mAnimationShowing flag is shared by the view-animation
 * listeners, startAnimation and dismiss, and show and close do nothing while it is true.
 * setBlurBitmap, setPoint and setItem feed the views these animations act on.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.client.R;
import com.melvenix.android.ui.adapter.PlusItemAdapter;
import com.melvenix.android.ui.view.MyAnimationView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AnimationPopUpWindow extends PopupWindow {

    private Activity mContext;

    private FrameLayout mMain;
    private FrameLayout mMask;
    private FrameLayout mContent;

    private FrameLayout fl_contentAll;

    private ImageView mClose;
    private ImageView mBlur;
    private MyAnimationView myAnimationView;
    private RecyclerView mList;
    private PlusItemAdapter mAdapter;

    private Animation animEnter;

    private Animation animWeatherViewEnter;
    private Animation animExit;
    private Animation animBGEnter;
    private Animation animBGExit;
    /**
     * Length in milliseconds of the scale and alpha AnimatorSet only; the XML view animations keep
     * their own durations.
     */
    private int mDuration = 300;
    /**
     * True while a transition runs. It is set by startAnimation and the start of the view
     * animations, and cleared when those animations end and in dismiss.
     */
    private boolean mAnimationShowing = false;
    /**
     * Created on the constructing thread; its only job is to delay the list and weather animations
     * in show().
     */
    private Handler mHandler = new Handler();
    private LinearLayout mWeatherLayout;
    private TextView mWeatherLocation;
    private TextView mWeatherTemperature;
    private TextView mWeatherDate;
    private TextView mWeatherWeek;
    private TextView mWeatherEffect;
    /**
     * Last map given to setItem, returned as-is by getItemMap; its iteration order becomes the
     * list order.
     */
    private LinkedHashMap<Integer, Integer> itemMap;

    /**
     * Order matters: the content view must be inflated before init(), because init finds every
     * child view inside it.
     */
    public AnimationPopUpWindow(Activity activity, int width, int height) {
        super(width, height);
        mContext = activity;
        setBackgroundDrawable(activity.getResources().getDrawable(com.lanretia.sdk.R.color.transparent));
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.popupwindow_animation, null));

        animEnter = AnimationUtils.loadAnimation(mContext, R.anim.pop_animation_content_enter);
        animEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // show() hides the list before the window appears, so it becomes visible only when
                // its slide-in begins.
                mAnimationShowing = true;
                mList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the list's enter animation ends, close() is accepted again, even if the
                // scale animator is still running.
                mAnimationShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animWeatherViewEnter = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_mediumspeed);

        animExit = AnimationUtils.loadAnimation(mContext, R.anim.pop_animation_content_exit);
        // The same exit Animation object is started on both the list and the weather layout, so
        // this listener reacts to that shared instance.
        animExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationShowing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationShowing = false;
                // Keeps the list hidden after it slides out, matching the hidden state that show()
                // expects at the next opening.
                mList.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        init();
    }

    public void setBlurBitmap(Bitmap bitmap) {
        mBlur.setImageBitmap(bitmap);
    }

    public void setPoint(int xPos, int yPos) {
        myAnimationView.setPoint(xPos, yPos);
    }

    private void init() {
        mMain = (FrameLayout) getContentView().findViewById(R.id.fl_main);
        mMask = (FrameLayout) getContentView().findViewById(R.id.fl_mask);
        mContent = (FrameLayout) getContentView().findViewById(R.id.fl_content);
        fl_contentAll=(FrameLayout)getContentView().findViewById(R.id.fl_contentAll);

        mClose = (ImageView) getContentView().findViewById(R.id.iv_close);
        mBlur = (ImageView) getContentView().findViewById(R.id.iv_blur);
        myAnimationView = (MyAnimationView) getContentView().findViewById(R.id.mv_animation_view);

        mList = (RecyclerView) getContentView().findViewById(R.id.rv_list);
        mWeatherLayout = (LinearLayout) getContentView().findViewById(R.id.ll_weather);
        mWeatherLocation = (TextView) getContentView().findViewById(R.id.tv_location);
        mWeatherTemperature = (TextView) getContentView().findViewById(R.id.tv_temperature);
        mWeatherDate = (TextView) getContentView().findViewById(R.id.tv_date);
        mWeatherWeek = (TextView) getContentView().findViewById(R.id.tv_week);
        mWeatherEffect = (TextView) getContentView().findViewById(R.id.tv_weather_effect);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mList.getContext());
        mList.setLayoutManager(layoutManager);

        mAdapter = new PlusItemAdapter();
        mList.setAdapter(mAdapter);

        Rect outRect = new Rect();
        // outRect.top is the top of the visible area. For example, with top = 72 the margin below
        // becomes -72, and the blur image starts 72 px above the container.
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        //背景模糊图上移可见区域顶部的高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBlur.getLayoutParams();
        params.setMargins(0, -outRect.top, 0, 0);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // A tap anywhere on the content container closes the popup, the same as the close icon.
        fl_contentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void dismiss() {
        // Clearing the flag here means a popup dismissed in mid-transition does not block the next
        // show().
        mAnimationShowing = false;
        super.dismiss();
    }

    public void close() {
        // Ignored while any transition runs, so repeated taps cannot start overlapping exit
        // animations.
        if (!mAnimationShowing) {
            // The reverse animator calls dismiss() when it ends, so the window stays open until
            // the shrink finishes.
            startAnimation(false);
            mList.startAnimation(animExit);
            mWeatherLayout.startAnimation(animExit);
        }
    }

    public void show(View anchor) {
        if (!mAnimationShowing) {
            mList.setVisibility(View.INVISIBLE);
            // The anchor only supplies the window token; the popup is placed at the top-left
            // corner with no offset.
            showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 0, 0);
            startAnimation(true);
            showRotateView(mClose, true, 45f);
            // The list and weather enter animations start 50 ms after the scale and alpha set has
            // begun.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setWeatherInfo();
                    mList.startAnimation(animEnter);
                    mWeatherLayout.startAnimation(animWeatherViewEnter);
                }
            }, 50);
        }
    }

    private void setWeatherInfo() {
    }

    private void setWeatherViewInData(String temperature, String weatherEffect, String location) {
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Turns each map entry into a Pair in the map's iteration order, e.g. {1→10, 2→20} becomes
     * [(1,10), (2,20)]. It refreshes the adapter and then hands it the click listener. A null map
     * throws NullPointerException at keySet().
     */
    public void setItem(LinkedHashMap<Integer, Integer> items, OnItemClickListener listener) {
        this.itemMap = items;
        Iterator<Integer> iterator = items.keySet().iterator();
        List<Pair<Integer, Integer>> datas = new ArrayList<>();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            Pair<Integer, Integer> pair = new Pair<Integer, Integer>(next, items.get(next));
            datas.add(pair);
        }
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
        mAdapter.setmListener(listener);
    }

    public LinkedHashMap<Integer, Integer> getItemMap() {
        return itemMap;
    }

    //启动动画 放大 或者是 收缩
    private void startAnimation(final boolean start) {
        // Set before the animators start, so show() and close() are ignored from the first frame.
        mAnimationShowing = true;
        ValueAnimator anim = null;
        // On entry the scale goes from 0 to 1 and decelerates; on exit it goes from 1 to 0 and
        // accelerates.
        if (start) {
            anim = ValueAnimator.ofFloat(0, 1f);
        } else {
            anim = ValueAnimator.ofFloat(1f, 0f);
        }
        if (start) {
            anim.setInterpolator(new DecelerateInterpolator());
        } else {
            anim.setInterpolator(new AccelerateInterpolator());
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                myAnimationView.setScale(value);
                myAnimationView.postInvalidate();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the shrinking direction closes the window; the growing direction leaves it
                // open.
                if (!start) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The alpha runs from 255 to 0 on entry. The custom view takes the value and the blur
        // takes 255 minus it, e.g. at 128 the view gets 128 and the blur 127, so the two
        // cross-fade.
        ValueAnimator alphaAnim = null;
        if (start) {
            alphaAnim = ValueAnimator.ofInt(255, 0);
        } else {
            alphaAnim = ValueAnimator.ofInt(0, 255);
        }
        if (start) {
            alphaAnim.setInterpolator(new DecelerateInterpolator());
        } else {
            alphaAnim.setInterpolator(new AccelerateInterpolator());
        }
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                myAnimationView.setAlpha(value);
                myAnimationView.postInvalidate();
                mBlur.setAlpha(255 - value);
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        // Both animators share the 300 ms duration and start together.
        animSet.play(anim).with(alphaAnim);
        animSet.setDuration(mDuration);
        animSet.start();

    }

    private void requestLocation(Context ctx) {
    }

    public void showRotateView(View view, boolean clockwise, float angle) {
    }
}
