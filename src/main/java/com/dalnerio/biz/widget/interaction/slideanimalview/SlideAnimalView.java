/*
 * Shows a looping hint animation: a finger icon travels along a path over a mask, with a tip label
 * centred under it, and a touch on the view is reported as either a tap or a rightward slide. The
 * constructors store the size, type and curve height, and initViews inflates the layout.
 * getPathAnimalSet turns slidePosition and slideType into a PathSet. startBesselCurveAnimator
 * drives the "pathPoint" property through PathEvaluator, and setPathPoint then moves the finger.
 * start and stop are guarded by isRunning and follow window visibility. onTouch records the down
 * point, flags a slide on move and decides on up which listener code to send.
 */
package com.dalnerio.biz.widget.interaction.slideanimalview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnerio.R;
import com.dalnerio.biz.utils.TouchSimulator;
import com.dalnerio.biz.widget.interaction.BaseInteractionView;
import com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview.PathEvaluator;
import com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview.PathPoint;
import com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview.PathSet;
import com.dalnerio.utils.DalneRioDisplayUtil;

import java.util.HashMap;

public class SlideAnimalView extends BaseInteractionView implements View.OnTouchListener {

    /**
     * Select the horizontal span of the path in getPathAnimalSet.
     */
    public static final int SLIDE_POSITION_CENTER = 0;
    public static final int SLIDE_POSITION_LEFT = 1;
    public static final int SLIDE_POSITION_RIGHT = 2;

    private View rootView;
    private int slidePosition = SLIDE_POSITION_CENTER;

    private String tipsText;
    private int sectionWidth;
    private int endX;
    private int startX;
    /**
     * Gap in px kept from the left or right edge for the LEFT and RIGHT positions.
     */
    private int edgeOffset = DalneRioDisplayUtil.dp2px(20);
    private boolean slideTriggered;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * setSlideType keeps only 22 or 23; 23 draws a curve and 22 a straight line.
     */
    private int slideType = 23;

    /**
     * Holds the ACTION_DOWN coordinates under "downX" and "downY" for the later MOVE and UP
     * events.
     */
    HashMap<String, Float> touchDownPositions = new HashMap<>();
    private ObjectAnimator bezierAnimator;
    private boolean isRunning;
    private ImageView fingerView;
    private DottedLineView curveView;
    private TextView tipsView;
    private int controlX;
    private FrameLayout maskLayout;
    private int curveY;
    private int endY;
    private int startY;
    private int viewHeight;
    private int viewWidth;
    /**
     * Subtracted from every x of the path, so the whole path sits 20 px left of the computed span.
     */
    private int slideOffsetX = 20;
    private int slideOffsetY = 0;
    /**
     * Offset in dp below curveY for the tip label; 0 means the type's default is applied in
     * setTextLocation.
     */
    private int tipsPositionY;
    private View clickView;

    /**
     * setSize runs before curveY is assigned, so the given curveY replaces the half-height default
     * even when it is 0, while sectionWidth keeps setSize's default of a third of the width.
     */
    public SlideAnimalView(Context context, int viewWidth, int viewHeight, int slideType, int tipText, int curveY, int slidePosition) {
        super(context);

        setSize(viewWidth, viewHeight);
        setSlideType(slideType);
        tipsText = getContext().getString(tipText);
        this.curveY = curveY;
        this.slidePosition = slidePosition;

        initViews();
    }

    public SlideAnimalView(Context context, int viewWidth, int viewHeight, int slideType, int tipText, int curveY, int slidePosition, int sectionWidth) {
        super(context);

        setSize(viewWidth, viewHeight);
        setSlideType(slideType);
        tipsText = getContext().getString(tipText);
        this.curveY = curveY;
        this.slidePosition = slidePosition;
        // A positive width overrides the default; otherwise it is a third, e.g. 900 px wide gives
        // 300.
        if (sectionWidth > 0) {
            this.sectionWidth = sectionWidth;
        } else {
            this.sectionWidth = viewWidth / 3;
        }

        initViews();
    }

    /**
     * Centres the label on the midpoint of startX..endX, which getPathAnimalSet computes. Example:
     * startX 300, endX 600 and a label 100 wide give 150 + 300 - 50 = 400. The label width is
     * known only after layout.
     */
    public void setTextLocation() {
        if (tipsView != null) {
            float textX = (endX - startX) / 2 + startX - tipsView.getWidth() / 2;
            tipsView.setX(textX);

            // The default is stored in the field, so it applies only while setTipsPositionY has
            // left it at 0.
            if (slideType == 23) {
                if (tipsPositionY == 0) {
                    tipsPositionY = 30;
                }
            } else if (slideType == 22) {
                if (tipsPositionY == 0) {
                    tipsPositionY = 18;
                }
            }

            tipsView.setY(curveY + DalneRioDisplayUtil.dp2px(tipsPositionY));
        }
    }

    /**
     * With a zero size (the AttributeSet constructors before layout) the mask is 0x0 until
     * onLayout calls this again.
     */
    private void updateMaskSize() {
        ViewGroup.LayoutParams layoutParams = maskLayout.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        maskLayout.setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (shouldInterceptTouch()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true in every case, so both ACTION_DOWN paths always block parent interception.
     */
    private boolean shouldInterceptTouch() {
        return true;
    }

    /**
     * 构造函数，滑动位置由滑动类型决定
     */
    public SlideAnimalView(Context context, int widgetWidth, int widgetHeight, int slideType, int tipText, int curveLineOffsetHeight) {
        super(context);
        int position;
        if (slideType == 23) {
            position = SLIDE_POSITION_CENTER;
        } else {
            position = SLIDE_POSITION_RIGHT;
        }

        setSlideType(slideType);
        tipsText = getContext().getString(tipText);
        curveY = curveLineOffsetHeight;
        slidePosition = position;

        setSize(widgetWidth, widgetHeight);
        initViews();
    }

    /**
     * No size is known here; viewWidth stays 0 until onLayout fills it in.
     */
    public SlideAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SlideAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Also writes startX, endX and controlX, which setTextLocation reads. Example, CENTER with
     * viewWidth 900 and sectionWidth 300: startX 300, endX 600, controlX 450. An unknown position
     * keeps the previous values.
     */
    public PathSet getPathAnimalSet() {
        PathSet set = new PathSet();

        switch (slidePosition) {
            case SLIDE_POSITION_CENTER:
                startX = (viewWidth - sectionWidth) / 2;
                endX = startX + sectionWidth;
                break;
            case SLIDE_POSITION_LEFT:
                startX = edgeOffset;
                endX = viewWidth / 2;
                break;
            case SLIDE_POSITION_RIGHT:
                startX = viewWidth / 2;
                endX = viewWidth - edgeOffset;
                break;
            default:
                break;
        }
        controlX = (endX - startX) / 2 + startX;

        // Both ends lie on curveY and the control point is 70 px lower, so the path bows downward;
        // type 22 is a straight segment from moveTo.
        if (slideType == 23) {
            startY = curveY;
            endY = curveY;
            set.moveTo(startX - slideOffsetX, startY - slideOffsetY);
            set.twoBesselCurveTo(controlX - slideOffsetX, curveY + 70 - slideOffsetY, endX - slideOffsetX, endY - slideOffsetY);
        } else if (slideType == 22) {
            set.moveTo(startX - slideOffsetX, curveY - slideOffsetY);
            set.oneBesselCurveTo(endX - slideOffsetX, curveY - slideOffsetY);
        }

        return set;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The AttributeSet constructors give no size, so it is taken from the first layout.
        if (viewWidth == 0 && viewHeight == 0) {
            setSize(right - left, bottom - top);
            curveView.setPathPosY(curveY);
            updateMaskSize();
            // A hidden window skips this, and onWindowVisibilityChanged starts the animation once
            // the window is visible.
            if (getWindowVisibility() == View.VISIBLE) {
                start();
            }
        }

        // Sent on each layout so the drawn line matches the finger's span.
        if (curveView != null) {
            curveView.setSlideConfig(slideType, slidePosition, edgeOffset, sectionWidth);
        }

        // Re-centred after each layout, when the label's width is known.
        setTextLocation();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownPositions.put("downX", event.getX());
                touchDownPositions.put("downY", event.getY());

                if (shouldInterceptTouch()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float downX = touchDownPositions.get("downX");
                float downY = touchDownPositions.get("downY");
                float curX = event.getX();
                float curY = event.getY();

                // Only a rightward move of more than 20 px counts; any other move clears the flag,
                // so dragging back cancels the slide.
                if ((slideType == 22 || slideType == 23) && curX - downX > 20) {
                    slideTriggered = true;
                } else {
                    checkSwipeDirection(downY, curY);
                    slideTriggered = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);
                float downX = touchDownPositions.get("downX");
                float downY = touchDownPositions.get("downY");
                float upDeltaX = downX - event.getX();
                float upDeltaY = downY - event.getY();

                // Movement within 10 px on both axes is a tap. A tap released outside rootView is
                // treated as a slide, and the early return skips the map clear; the next
                // ACTION_DOWN overwrites both keys.
                if (Math.abs(upDeltaX) <= 10 && Math.abs(upDeltaY) <= 10) {
                    if (rootView != null &&
                            (event.getX() >= 0 && event.getX() <= rootView.getWidth() &&
                                    event.getY() >= 0 && event.getY() <= rootView.getHeight())) {

                        if (clickView != null) {
                            TouchSimulator.simulateClick((int) downX, (int) downY, (int) event.getX(), (int) event.getY(), this.clickView, true);
                        } else if (interactionListener != null) {
                            interactionListener.onClick(this, 0);
                        }
                        return true;
                    } else {
                        slideTriggered = true;
                    }
                }

                // Posted so the listener runs after this event finishes; the listener is checked
                // again when the post runs.
                if (slideTriggered && interactionListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (interactionListener != null) {
                                interactionListener.onClick(SlideAnimalView.this, 2);
                            }
                        }
                    });
                }
                slideTriggered = false;
                touchDownPositions.clear();
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Restarts only once sized, so views built from XML wait for onLayout.
        if (visibility != View.VISIBLE) {
            stop();
        } else if (viewWidth > 0 && viewHeight > 0) {
            start();
        }
    }

    @Override
    public void release() {
        stopBesselCurveAnimator();
        if (touchDownPositions != null) {
            touchDownPositions.clear();
            touchDownPositions = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    public void setClickView(View view) {
        this.clickView = view;
    }

    public void setMaskColor(String color) {
        if (maskLayout != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            maskLayout.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Called through the "pathPoint" property of bezierAnimator; the translation is relative to
     * the finger's layout position.
     */
    public void setPathPoint(PathPoint point) {
        if (fingerView != null) {
            fingerView.setTranslationX(point.getEndX());
            fingerView.setTranslationY(point.getEndY());
        }
    }

    public void setSlideType(int type) {
        // Any other value becomes the straight type 22.
        if (type != 23 && type != 22) {
            type = 22;
        }
        this.slideType = type;
    }

    public void setTipsColor(String color) {
        if (tipsView != null) {
            tipsView.setTextColor(Color.parseColor(color));
        }

    }

    /**
     * In dp; it takes effect on the next setTextLocation, which runs on layout.
     */
    public void setTipsPositionY(int pos) {
        tipsPositionY = pos;
    }

    public void start() {
        // Prevents a second animator start while already running.
        if (isRunning) {
            return;
        }
        if (fingerView != null) {
            fingerView.setVisibility(View.VISIBLE);
        }
        startBesselCurveAnimator();
        this.isRunning = true;
    }

    /**
     * The path is built on each call but used only when the animator is null; after
     * stopBesselCurveAnimator it is rebuilt with the current geometry.
     */
    public void startBesselCurveAnimator() {
        try {
            PathSet pathAnimalSet = getPathAnimalSet();
            // 根据pathAnimalSet中的关键帧集合做动画
            if (bezierAnimator == null) {

                // ObjectAnimator 是值变化，所以需要TypeEvaluator
                bezierAnimator = ObjectAnimator.ofObject(this, "pathPoint", new PathEvaluator(), pathAnimalSet.getPathSet().toArray());
                bezierAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // Loops forever until stop, a hidden window or release.
                bezierAnimator.setRepeatCount(ValueAnimator.INFINITE);
                bezierAnimator.setDuration(1500); // 1.5秒内完成
                bezierAnimator.start();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    bezierAnimator.resume();
                } else {
                    bezierAnimator.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (!isRunning) {
            return;
        }
        stopBesselCurveAnimator();

        isRunning = false;
    }

    public void stopBesselCurveAnimator() {
        try {
            if (bezierAnimator != null) {
                // Cancelling ends the animator on every API level; a merely paused one kept
                // taking frames on API 19 to 23.
                bezierAnimator.cancel();
            }
            // Cleared after the cancel, so the next start rebuilds the animator.
            bezierAnimator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the constructors set tipsText and curveY; the AttributeSet constructors leave
     * tipsText null, so the default text shows.
     */
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dalnerio_widget_slide_animal_view, this, true);
        maskLayout = rootView.findViewById(R.id.dalnerio_fl_slide_mask);
        fingerView = rootView.findViewById(R.id.dalnerio_iv_finger);
        curveView = rootView.findViewById(R.id.dalnerio_iv_curve_view);
        curveView.setPathPosY(curveY);
        tipsView = rootView.findViewById(R.id.dalnerio_tv_tip);
        tipsView.setText(TextUtils.isEmpty(tipsText) ? "滑动了解更多" : tipsText);

        setOnTouchListener(this);
        updateMaskSize();
    }

    /**
     * 垂直方向位移超过80时，允许父控件重新拦截事件
     */
    private void checkSwipeDirection(float downY, float currentY) {
        // Either direction past 80 px hands the gesture back, and nothing blocks the parent again
        // until the next ACTION_DOWN.
        if (downY - currentY > 80) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (currentY - downY > 80) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Defaults are applied only to fields still 0, e.g. 900x600 gives sectionWidth 300 and curveY
     * 300.
     */
    private void setSize(int widgetWidth, int widgetHeight) {
        viewWidth = widgetWidth;
        viewHeight = widgetHeight;
        if (sectionWidth == 0) {
            sectionWidth = viewWidth / 3;
        }
        if (curveY == 0) {
            curveY = widgetHeight / 2;
        }
    }

}
