/*
 * Shows a rocking shake image with tips and watches the accelerometer for a sudden jolt. Attaching
 * to a window registers the sensor listener and starts the rocking animation; detaching
 * unregisters it and ends the animation. Each reading is compared with the previous one, and when
 * the change exceeds the threshold the view pauses itself, vibrates if allowed and, 100 ms later,
 * calls the listener with id 1 on the main thread. Losing focus or visibility pauses detection,
 * and regaining it clears the stored reading so detection restarts from a fresh baseline.
 */
package com.calrizo.biz.widget.interaction;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrizo.R;
import com.calrizo.utils.CalrizoDisplayUtil;

/**
 * 摇一摇功能
 * <p>
 * 1、监测加速度传感器，摇动幅度超过阈值后回调Listener并震动
 * 2、窗口失去焦点或不可见时，不响应摇动
 */
public class ShakeView extends BaseInteractionView {

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ImageView shakeImage;
    private SensorEventListener shakeListener;
    /**
     * Set by focus loss, invisibility or a detected shake; while true every sensor event is
     * dropped. Only regaining focus or becoming visible clears it, so a shake fires at most once
     * per resume.
     */
    private boolean paused;
    private Sensor accelerometer;
    private ObjectAnimator rotateAnimator;
    /**
     * 摇动阈值，未配置时使用默认值 13
     */
    private double shakeLimit = 0;

    /**
     * Runs on the main thread, so the listener is always called there; message code 2 is the one
     * triggerShake posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (interactionListener != null) {
                    interactionListener.onClick(ShakeView.this, 1);
                }
            }
            super.handleMessage(msg);
        }
    };

    public ShakeView(Context context, boolean tipsVisible) {
        super(context, tipsVisible);
        // Same value that setShowActionBarUi(true) sets.
        bottomMargin = 150;
        initView();
    }

    /**
     * Returns the configured threshold once setConfigRaft has run, otherwise 13; it is compared
     * with changes in accelerometer readings, which Android gives in meters per second squared.
     */
    private double getLimit() {
        if (shakeLimit > 0) {
            return shakeLimit;
        }
        return 13;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startShakeDetection();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this listener is removed; sensorManager and vibrator are kept so the next attach
        // can reuse them.
        if (null != sensorManager && null != shakeListener) {
            sensorManager.unregisterListener(shakeListener, accelerometer);
        }
        stopAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            paused = true;
        } else {
            // Zeroing the last reading makes the next event a new baseline, instead of comparing
            // with a value taken before the pause.
            lastX = 0;
            lastY = 0;
            lastZ = 0;
            paused = false;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            paused = true;
        } else {
            lastX = 0;
            lastY = 0;
            lastZ = 0;
            paused = false;
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != handler) {
            // Dropping queued messages cancels a listener call that a shake scheduled in the last
            // 100 ms, and a null handler makes triggerShake do nothing from then on.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != sensorManager && null != shakeListener) {
            sensorManager.unregisterListener(shakeListener, accelerometer);
        }
        sensorManager = null;
        shakeListener = null;
        accelerometer = null;
        stopAnimation();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void setConfigRaft(double configShakeRaft) {
        // Out-of-range values fall back to 13 rather than being clamped: 5 gives 13, while 20 is
        // kept as is.
        if (configShakeRaft >= 6.5 && configShakeRaft <= 26) {
            shakeLimit = configShakeRaft;
        } else {
            shakeLimit = 13;
        }
    }

    @Override
    public void setShowActionBarUi(boolean showActionBarUi) {
        if (showActionBarUi) {
            bottomMargin = 150;
        } else {
            bottomMargin = 32;
        }
    }

    @Override
    public void setSmallUiStyle() {
        // The casts expect shakeImage and tipsView inside a LinearLayout; any exception is caught
        // and the remaining changes are skipped.
        try {
            bottomMargin = 95;
            if (shakeImage != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shakeImage.getLayoutParams();
                layoutParams.width = CalrizoDisplayUtil.dp2px(80);
                layoutParams.height = CalrizoDisplayUtil.dp2px(80);
                shakeImage.setLayoutParams(layoutParams);
                shakeImage.setPadding(CalrizoDisplayUtil.dp2px(10), CalrizoDisplayUtil.dp2px(10), CalrizoDisplayUtil.dp2px(10), 0);
                shakeImage.setBackground(null);
            }
            if (tipsView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
                layoutParams.topMargin = CalrizoDisplayUtil.dp2px(2);
                tipsView.setLayoutParams(layoutParams);
                tipsView.setTextSize(14);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void stopAnimation() {
        if (rotateAnimator != null) {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.end();
            }
        }
        // The animator is dropped either way, so the next attach builds a new one in
        // startRotateAnimation.
        rotateAnimator = null;
    }

    /**
     * Last accelerometer reading; all three at zero means no baseline has been taken yet.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    /**
     * This runs on every attach and creates a new listener each time; detaching unregisters it.
     */
    private void startShakeDetection() {
        shakeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (paused) {
                    return;
                }
                try {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // The first reading after start or resume only sets the baseline and never
                    // triggers.
                    if (lastX == 0 && lastY == 0 && lastZ == 0) {
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                        return;
                    }
                    float stepX = x - lastX;
                    float stepY = y - lastY;
                    float stepZ = z - lastZ;
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    // Size of the change between two consecutive readings. From (0, 9.8, 0) to
                    // (10, 0, 5) the steps are 10, -9.8 and 5, giving about 14.9, above the
                    // default 13; a move to (10, 9.8, 8) gives about 12.8 and does not trigger.
                    double stepSqrt = Math.sqrt(stepX * stepX + stepY * stepY + stepZ * stepZ);
                    if (stepSqrt > getLimit()) {
                        triggerShake();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        // The vibrator is fetched only when VIBRATE is granted; without it the field stays null
        // and a shake only notifies the listener.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            if (vibrator == null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Normal sampling rate with a 50 ms maximum report latency, given in microseconds, on
            // API 19 and later.
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, 50 * 1000);
        } else {
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        startRotateAnimation();
    }

    private void triggerShake() {
        if (handler != null) {
            // Pausing first drops further readings, so one shake leads to one delayed listener
            // call.
            paused = true;
            handler.sendEmptyMessageDelayed(2, 100);
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                if (vibrator != null && handler != null && paused) {
                    // The pattern waits 200 ms and then vibrates for 300 ms; -1 means it does not
                    // repeat.
                    vibrator.vibrate(new long[]{200, 300}, -1);
                }
            }
        }
    }

    private void startRotateAnimation() {
        // Swings the image from 12 to -12 and back to 12 degrees every 400 ms, repeating until
        // stopAnimation ends it.
        rotateAnimator = ObjectAnimator.ofFloat(shakeImage, View.ROTATION, 12, -12, 12);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(400);
        rotateAnimator.start();
    }

    protected void initView() {
        // Passing true inflates the layout into this view; rootView must be set before
        // setInteractionTips so the tips view can be found.
        rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calrizo_widget_shake_view, this, true);
        shakeImage = rootView.findViewById(R.id.calrizo_widget_iv_shake);
        setInteractionTips(R.string.calrizo_interaction_shake_the_phone);
    }
}
