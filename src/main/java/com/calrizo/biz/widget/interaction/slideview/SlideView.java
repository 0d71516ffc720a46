package com.calrizo.biz.widget.interaction.slideview;

import android.content.Context;
import android.view.View;

import com.calrizo.biz.widget.interaction.BaseInteractionView;
import com.calrizo.utils.CalrizoDisplayUtil;

/**
 * Base of the slide interactions: the subclass inflates its view, registers the area that takes
 * the swipe, and animates its hint while attached to a window.
 */
public abstract class SlideView extends BaseInteractionView {

    /**
     * The shortest swipe, in px, that counts as a slide.
     */
    protected int minSlideDistance = CalrizoDisplayUtil.dp2px(30);

    public SlideView(Context context, boolean tipsVisible, boolean showActionBarUi) {
        super(context, tipsVisible);
        // Runs inside the base constructor, before any subclass field initializers, so initView
        // must not rely on the subclass's own fields.
        initView();
        setShowActionBarUi(showActionBarUi);
    }

    protected abstract void initView();

    public abstract void registerSlideArea(View view, boolean clickOnTap);

    protected abstract void startSlideAnimation();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts on every attach, after the base class has done its own attach work.
        startSlideAnimation();
    }
}
