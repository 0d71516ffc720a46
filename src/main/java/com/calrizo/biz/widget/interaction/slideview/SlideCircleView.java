/*
 * Shows a slide-up hint as an image that bobs up and down. It reports an upward swipe, or
 * optionally a tap, on a registered view as success through interactionListener.onClick(this, 2).
 * initView inflates the layout into this view and keeps the image. startSlideAnimation lazily
 * builds one looping TranslateAnimation and reuses it. Touch handling stores the down position in
 * a map and compares it on release. A success stops the animation, and detaching from the window
 * releases both the animation and the image reference.
 */
package com.calrizo.biz.widget.interaction.slideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.calrizo.R;

import java.util.HashMap;

public class SlideCircleView extends SlideView {

    public static int SLIDE_CIRCLE_STYLE = 1;

    private ImageView slideImageView;

    private TranslateAnimation slideAnimation;

    /**
     * Holds the latest ACTION_DOWN coordinates under "downX" and "downY". A single map is shared
     * by every view passed to registerSlideArea.
     */
    private HashMap<String, Float> touchPositions = new HashMap<>();

    public SlideCircleView(Context context) {
        // The two false flags are SlideView's tipsVisible and showActionBarUi.
        super(context, false, false);
    }

    @Override
    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.calrizo_widget_slide_circle_view, this, true);
        slideImageView = rootView.findViewById(R.id.calrizo_widget_iv_slide);
        setInteractionTips(R.string.calrizo_interaction_slide_up);
    }

    @Override
    public void registerSlideArea(final View view, final boolean clickOnTap) {
        if (view == null) return;
        view.setClickable(true);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPositions.put("downX", event.getX());
                    touchPositions.put("downY", event.getY());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 此处没有添加left 位置的判断
                    float downX = touchPositions.get("downX");
                    float downY = touchPositions.get("downY");

                    float upX = event.getX();
                    float upY = event.getY();

                    //短距离滑动，或者点击
                    if ((downY - upY) >= minSlideDistance) {
                        // Screen Y grows downward, so an upward swipe gives a positive difference.
                        // For example, down at 500 and up at 380 gives 120, which succeeds when
                        // minSlideDistance is at most 120.
                        notifySlideSuccess();
                    }
                    // A tap counts only when the up point matches the down point exactly. Any
                    // movement at all fails this check.
                    if (clickOnTap && downX == upX && downY == upY) {
                        notifySlideSuccess();
                    }
                }
                // Returning false lets the view's own touch and click handling run as well.
                return false;
            }
        });
    }

    @Override
    protected void startSlideAnimation() {
        // The animation is built once and reused on later starts.
        if (slideAnimation == null) {
            // Absolute offsets move the image from 15 px below its place to 15 px above it.
            // REVERSE with INFINITE repeats makes it swing back and forth, 1000 ms per pass.
            slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 15,
                    Animation.ABSOLUTE, -15);
            slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnimation.setDuration(1000);//动画的执行时间
            slideAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            slideAnimation.setRepeatMode(Animation.REVERSE);
        }
        slideImageView.startAnimation(slideAnimation);//启动动画
    }

    @Override
    public void stopAnimation() {
        if (slideAnimation != null) {
            slideAnimation.cancel();
        }
        if (slideImageView != null) {
            // Clearing the animation returns the image to its laid-out position.
            slideImageView.clearAnimation();
        }
    }

    @Override
    public void release() {
        // Both fields are nulled after cancelling, so the null checks in stopAnimation guard later
        // calls.
        super.release();
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation = null;
        }
        if (slideImageView != null) {
            slideImageView.clearAnimation();
            slideImageView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window frees the animation and image.
        release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void setShowActionBarUi(boolean isShowActionBar) {
        if (isShowActionBar) {
            // The action bar setting only changes bottomMargin here: 150 when shown, 32 otherwise.
            bottomMargin = 150;
        } else {
            bottomMargin = 32;
        }
    }

    private void notifySlideSuccess() {
        if (interactionListener != null) {
            // Code 2 is what this view sends to the listener for a successful slide or tap.
            interactionListener.onClick(this, 2);
        }
        // The hint stops after any success, even when no listener is set.
        stopAnimation();
    }
}
