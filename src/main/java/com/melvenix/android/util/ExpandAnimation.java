package com.melvenix.android.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Unfolds a view that is gone (it becomes visible) or folds a visible one away (it becomes gone);
 * the listener is told when it is done.
 */
public class ExpandAnimation {

    /** Told when the folding or unfolding is done. */
    public interface KDAnimationListener {
        void onAnimationEnd();
    }

    /** Folds or unfolds the view over the duration. */
    public static void toggle(final View view, int duration, final KDAnimationListener listener) {
        final boolean show = view.getVisibility() != View.VISIBLE;
        view.setVisibility(View.VISIBLE);
        Animation a = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
        a.setDuration(duration);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(a);
    }
}
