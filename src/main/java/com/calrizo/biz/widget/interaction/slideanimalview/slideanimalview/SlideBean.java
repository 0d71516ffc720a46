/*
 * Holds layout numbers for a slide gesture hint: finger image size and drift, padding on four
 * sides, mask padding and a mask flag. The no-argument constructor gives the default layout
 * without a mask. The styled constructor enlarges the finger, shifts it upward, adds top padding
 * and turns the mask on. It also picks the bottom padding from the style code. Paddings pass
 * through CalrizoDisplayUtil.dp2px, while finger sizes and drifts are stored as given.
 */
package com.calrizo.biz.widget.interaction.slideanimalview.slideanimalview;

import com.calrizo.utils.CalrizoDisplayUtil;

public class SlideBean {

    /**
     * Both constructors assign these same fields again, so the constructor values are the ones
     * that hold.
     */
    private int fingerSizeWidth = 60;
    private int fingerSizeHeight = 69;
    private int fingerXDrift = 20;
    private int fingerYDrift = 0;


    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    /**
     * maskPadding and showMask have no setters. After the no-argument constructor they stay 0 and
     * false.
     */
    private int maskPadding;

    private boolean showMask;

    public int getFingerSizeHeight() {
        return fingerSizeHeight;
    }

    public int getFingerSizeWidth() {
        return fingerSizeWidth;
    }

    public int getFingerXDrift() {
        return fingerXDrift;
    }

    public int getFingerYDrift() {
        return fingerYDrift;
    }

    public int getMaskPadding() {
        return maskPadding;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public boolean isShowMask() {
        return showMask;
    }


    public void setFingerSizeHeight(int fingerSizeHeight) {
        this.fingerSizeHeight = fingerSizeHeight;
    }

    public void setFingerSizeWidth(int fingerSizeWidth) {
        this.fingerSizeWidth = fingerSizeWidth;
    }

    public void setFingerXDrift(int fingerXDrift) {
        this.fingerXDrift = fingerXDrift;
    }

    public void setFingerYDrift(int fingerYDrift) {
        this.fingerYDrift = fingerYDrift;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    //默认
    public SlideBean() {
        // These finger numbers are kept unconverted, unlike the paddings below, which go through
        // dp2px.
        fingerSizeWidth = 60;
        fingerSizeHeight = 69;
        fingerXDrift = 20;
        fingerYDrift = 0;

        // The default layout has no top padding and 50 dp at the bottom.
        paddingLeft = CalrizoDisplayUtil.dp2px(20);
        paddingTop = 0;
        paddingRight = CalrizoDisplayUtil.dp2px(20);
        paddingBottom = CalrizoDisplayUtil.dp2px(50);
    }

    public SlideBean(int interactionStyle) {
        fingerSizeWidth = 70;
        fingerSizeHeight = 80;
        // Integer division makes this 23, not 23.33.
        fingerXDrift = 70 / 3;
        // The negative value shifts the finger in the opposite direction to the default drift of
        // 0.
        fingerYDrift = -10;
        paddingLeft = CalrizoDisplayUtil.dp2px(20);
        paddingTop = CalrizoDisplayUtil.dp2px(25);
        paddingRight = CalrizoDisplayUtil.dp2px(20);
        maskPadding = CalrizoDisplayUtil.dp2px(10);
        showMask = true;
        // Style 23 keeps the default 50 dp bottom padding. Any other style code gets 35 dp.
        if (interactionStyle == 23) {
            paddingBottom = CalrizoDisplayUtil.dp2px(50);
        } else {
            paddingBottom = CalrizoDisplayUtil.dp2px(35);
        }
    }
}
