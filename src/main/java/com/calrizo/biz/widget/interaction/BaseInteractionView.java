/*
 * Shared base for the shake and turn interaction widgets: it holds the click listener, a bottom
 * margin value, the inflated root view and the tips text view. A subclass inflates its layout into
 * rootView and then calls setInteractionTips, which can only find the tips view once rootView is
 * set. The hooks for threshold, action-bar layout, small style and animation stop are empty here
 * and overridden by ShakeView and SwayView, and release drops the listener.
 */
package com.calrizo.biz.widget.interaction;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrizo.R;

/**
 * 交互功能的父类，摇一摇 与 转动功能都继承自此类
 */
public class BaseInteractionView extends FrameLayout {
    protected InteractionListener interactionListener;
    protected int bottomMargin = 0;

    /**
     * Set only by the two-argument constructor; with the XML constructors it stays false and
     * setInteractionTips never shows the tips.
     */
    protected boolean tipsVisible;

    protected View rootView;

    protected TextView tipsView;
    private String tipsText;

    public BaseInteractionView(Context context, boolean tipsVisible) {
        super(context);
        this.tipsVisible = tipsVisible;
    }

    public BaseInteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInteractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setConfigRaft(double configSwayRaft) {
    }

    public void setShowActionBarUi(boolean showActionBarUi) {

    }

    public void setSmallUiStyle() {

    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * The text is stored before the rootView check, so getTipsString returns it even when no view
     * was updated. Visibility is only switched on here, never off, so a tips view hidden by the
     * layout stays hidden unless tipsVisible is true.
     */
    protected void setInteractionTips(int resId) {
        tipsText = getContext().getString(resId);
        if (rootView == null) return;
        TextView tips = rootView.findViewById(R.id.calrizo_widget_tv_interaction_tips);
        tipsView = tips;
        if (tips != null) {
            tips.setText(resId);
            if (tipsVisible) {
                tips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This assumes the tips view sits in a LinearLayout, because the cast fails otherwise.
     */
    public void setInteractionTipsStyle(float size, int color, boolean showShadow, int margin, int style) {
        if (rootView == null) return;
        TextView tips = rootView.findViewById(R.id.calrizo_widget_tv_interaction_tips);
        if (tips != null) {
            tips.setTextSize(size);
            tips.setTextColor(color);
            // A null typeface with a style makes TextView use the default family in that style,
            // such as Typeface.BOLD.
            tips.setTypeface(null, style);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tips.getLayoutParams();
            params.topMargin = margin;
            tips.setLayoutParams(params);
            if (!showShadow) {
                tips.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }
        }
    }

    protected void setJumpTips(String tips) {
        if (rootView == null) return;
        // Null or empty text leaves the jump tips view as the layout defined it.
        if (TextUtils.isEmpty(tips)) return;
        TextView t = rootView.findViewById(R.id.calrizo_widget_tv_jump_tips);
        if (t != null) {
            t.setText(tips);
            t.setVisibility(VISIBLE);
        }
    }

    public void stopAnimation() {

    }

    public String getTipsString() {
        return tipsText;
    }

    public void release() {
        // Subclass overrides call this first and then stop their own sensors, messages and
        // animation; the old listener gets no further calls.
        interactionListener = null;
    }

    /**
     * The id tells which interaction fired: ShakeView passes 1 and SwayView passes 5.
     */
    public interface InteractionListener {
        void onClick(ViewGroup container, int id);
    }
}
