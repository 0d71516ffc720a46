/*
 * Base FrameLayout for interaction widgets: a subclass inflates its layout into contentView, and
 * the helpers here find the tip TextViews inside that layout to fill in and style them. User
 * actions go out through InteractionListener.onClick with a widget-defined type code. The bottom
 * margin is only stored for callers to read. The last three public hooks do nothing here and are
 * overridden by widgets such as ShakeView.
 */
package com.dalnerio.biz.widget.interaction;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnerio.R;

public class BaseInteractionView extends FrameLayout {

    /**
     * Subclasses assign this when they inflate their layout; every tip helper returns early while
     * it is still null.
     */
    protected View contentView;
    /**
     * Only stored and returned here; nothing in this class applies it to layout.
     */
    protected int bottomMargin = 0;
    protected InteractionListener interactionListener;
    /**
     * Cached only by setInteractionTips; setInteractionTipsStyle and setJumpTips look the view up
     * again into locals and leave this field unchanged.
     */
    protected TextView tipsView;

    public BaseInteractionView(Context context) {
        super(context);
    }

    public BaseInteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInteractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Sets the text from a string resource and makes the tip visible.
     */
    protected void setInteractionTips(int resId) {
        if (contentView == null)
            return;
        tipsView = contentView.findViewById(R.id.dalnerio_widget_tv_interaction_tips);
        if (tipsView != null) {
            tipsView.setText(resId);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param textSize 文字大小
     * @param color 颜色
     * @param showShadow 是否显示阴影
     * @param topMargin 上边距
     * @param  textType 加粗样式  普通事Typeface.NORMAL 加粗是 Typeface.BOLD
     */
    public void setInteractionTipsStyle(float textSize, int color, boolean showShadow, int topMargin, int textType) {

        if (contentView == null)
            return;
        TextView tipsView = contentView.findViewById(R.id.dalnerio_widget_tv_interaction_tips);
        if (tipsView != null) {
            tipsView.setTextSize(textSize);
            tipsView.setTextColor(color);
            tipsView.setTypeface(null, textType);
            // The cast requires the tips view's parent to be a LinearLayout, since only then are
            // its params LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            tipsView.setLayoutParams(layoutParams);
            // The shadow can only be cleared here, so showShadow true keeps whatever shadow the
            // layout already defines.
            if (!showShadow) {
                tipsView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }
        }
    }

    protected void setJumpTips(String tips) {
        if (contentView == null)
            return;
        // Null or empty text leaves the jump tip unchanged and hidden.
        if (TextUtils.isEmpty(tips))
            return;
        TextView tipsView = contentView.findViewById(R.id.dalnerio_widget_tv_jump_tips);
        if (tipsView != null) {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only drops the listener; subclasses extend this to free their own resources.
     */
    public void release() {
        interactionListener = null;
    }

    /**
     * Empty hooks here; ShakeView overrides all three.
     */
    public void setSmallUiStyle() {
    }

    public void setConfigRaft(double raft) {
    }

    public void setShowActionBarUi(boolean isShow) {

    }

    /**
     * ShakeView reports a shake with type 1.
     */
    public interface InteractionListener {
        void onClick(ViewGroup group, int type);
    }
}
