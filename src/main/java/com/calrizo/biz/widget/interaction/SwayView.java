/*
 * Shows a phone image and a two-sided progress bar, and turns readings of the orientation sensor
 * into a turn angle measured from the first valid reading. Attaching starts the sensor listener
 * and a looping tilt animation; detaching unregisters the listener and stops the animation. For
 * each reading, the larger of the azimuth and roll changes from the baseline drives the bar. A
 * turn past the maximum angle pins the bar at full, pauses the view, vibrates if allowed and, 100
 * ms later, calls the listener with id 5. Losing focus or visibility pauses the view, and coming
 * back from a pause clears the baseline and the bar.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrizo.R;
import com.calrizo.biz.widget.sway.SwayProgressBar;
import com.calrizo.utils.CalrizoDisplayUtil;

/**
 * 转动手机功能
 * <p>
 * 1、监测方向传感器，转动角度显示在进度条上，超过最大角度后回调Listener并震动
 * 2、窗口失去焦点或不可见时，不响应转动
 */
public class SwayView extends BaseInteractionView {

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ImageView phoneImage;
    private boolean paused;
    private SwayProgressBar progressBar;

    private SensorEventListener swayListener;
    private Sensor orientationSensor;

    private ObjectAnimator swayAnimator;

    /**
     * Added to every azimuth when the baseline lies near the 0/360 degree boundary; 0 means no
     * shift.
     */
    private float angleOffset = 0;
    /**
     * -361 lies outside the 0 to 360 range of real readings and marks that no baseline has been
     * taken.
     */
    private float lastAzimuth = -361f;
    private float lastRoll = -361f;
    private FrameLayout progressRoot;

    /**
     * 最大转动角度，未配置时默认为24°，同时决定进度条的最大长度
     */
    private double maxAngleSetting = 0;

    private float getMaxAngle() {
        if (maxAngleSetting > 0) {
            return (float) maxAngleSetting;
        }
        return 24;
    }

    private int warmUpCount = 1; //传感器预热时跳过的回调次数

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (interactionListener != null) {
                    interactionListener.onClick(SwayView.this, 5);
                }
            }
            super.handleMessage(msg);
        }
    };

    public SwayView(final Context context, boolean tipsVisible) {
        super(context, tipsVisible);
        bottomMargin = 150;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSensing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != sensorManager && null != swayListener) {
            sensorManager.unregisterListener(swayListener, orientationSensor);
        }
        stopAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            paused = true;
        } else if (paused) {
            paused = false;
            resetState();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            paused = true;
        } else if (paused) {
            paused = false;
            resetState();
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != sensorManager && null != swayListener) {
            sensorManager.unregisterListener(swayListener, orientationSensor);
        }
        sensorManager = null;
        swayListener = null;
        orientationSensor = null;
        stopAnimation();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void setConfigRaft(double configSwayRaft) {
        // raft按照ShakeView的13为准。24为滑动的默认角度
        // 因此24 / 13得出倍率 【1.85】
        double configSwayRaftAngle = (configSwayRaft / 13) * 24;
        // The bounds are 12 and 48 degrees. A raft of 13 gives 24, 7 gives about 12.9 and is kept,
        // 26 gives 48, while 30 gives about 55.4 and falls back to 24.
        if (configSwayRaftAngle >= 24 / 2 && configSwayRaftAngle <= 24 * 2) {
            maxAngleSetting = configSwayRaftAngle;
        } else {
            maxAngleSetting = 24;
        }
        if (progressBar != null) {
            // The bar's full length follows the new maximum, so a full bar matches the trigger
            // angle.
            progressBar.setMaxProgress(getMaxAngle());
        }
    }

    @Override
    public void setShowActionBarUi(boolean showActionBarUi) {
        if (showActionBarUi) {
            bottomMargin = 150;
        } else {
            // ShakeView uses 32 for the same case.
            bottomMargin = 61;
        }
    }

    @Override
    public void setSmallUiStyle() {

        // The casts expect progressRoot and tipsView inside a LinearLayout and phoneImage inside a
        // FrameLayout; any exception is caught and the remaining changes are skipped.
        try {
            bottomMargin = 95;
            if (progressRoot != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressRoot.getLayoutParams();
                layoutParams.width = CalrizoDisplayUtil.dp2px(92);
                layoutParams.height = CalrizoDisplayUtil.dp2px(92);
                progressRoot.setLayoutParams(layoutParams);
                progressRoot.setBackground(null);
            }
            if (phoneImage != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) phoneImage.getLayoutParams();
                layoutParams.bottomMargin = CalrizoDisplayUtil.dp2px(10);
                phoneImage.setLayoutParams(layoutParams);
            }
            if (tipsView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
                layoutParams.topMargin = 0;
                tipsView.setLayoutParams(layoutParams);
                tipsView.setPadding(CalrizoDisplayUtil.dp2px(4), 0, CalrizoDisplayUtil.dp2px(4), CalrizoDisplayUtil.dp2px(4));
                tipsView.setTextSize(14);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void stopAnimation() {

        if (swayAnimator != null) {
            if (swayAnimator.isRunning()) {
                swayAnimator.end();
            }
        }
        phoneImage.clearAnimation();
        swayAnimator = null;
    }

    private void notifyInteraction() {
        if (null != handler) {
            // Pausing first stops further readings, so the trigger fires once until a resume runs
            // resetState.
            paused = true;
            handler.sendEmptyMessageDelayed(2, 100);
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                if (vibrator != null && handler != null && paused) {
                    vibrator.vibrate(new long[]{200, 300}, -1);
                }
            }
        }
    }

    private void resetState() {
        // Returns to the state right after start: no offset, no baseline, the warm-up counter back
        // at 1, and the bar emptied and redrawn.
        angleOffset = 0;
        lastAzimuth = -361f;
        lastRoll = -361f;
        warmUpCount = 1;
        if (progressBar != null) {
            progressBar.setCurrentProgress(0);
            progressBar.postInvalidate();
        }
    }

    private void startRotateAnimation() {
        // 27 keyframes spread evenly over 3000 ms, about 115 ms apart: the phone tilts left to -30
        // degrees, wobbles back to 0, tilts right to 30 and wobbles back again, then the cycle
        // repeats.
        swayAnimator = ObjectAnimator.ofFloat(phoneImage, View.ROTATION, -15, -25, -30, -30,
                                0, 3, -3, 2, -2, 1, -1, 0, 0,
                                5, 15, 25, 30,30,
                                0, -3, 3, -2, 2, -1, 1, 0, 0);
        swayAnimator.setInterpolator(new LinearInterpolator());
        swayAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swayAnimator.setDuration(3000);
        swayAnimator.start();
    }

    /**
     * 监听方向传感器（Sensor.TYPE_ORIENTATION），根据转动角度更新进度条
     */

    private void startSensing() {
        swayListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (paused) {
                    return;
                }
                // Until a baseline exists, the first three callbacks after start or reset are
                // dropped: with the counter at 1, 2 and 3 each call increments it and returns, and
                // the fourth call goes on with the counter at 4.
                if (warmUpCount <= 3) {
                    if (lastAzimuth == -361f) {
                        warmUpCount++;
                        return;
                    }
                }
                try {
                    float[] orientationValues = event.values;
                    int sensorType = event.sensor.getType();
                    // For this sensor type the values are azimuth, pitch and roll in degrees;
                    // pitch is used only to skip all-zero readings.
                    if (sensorType == Sensor.TYPE_ORIENTATION) {
                        float azimuth = orientationValues[0];
                        float pitch = orientationValues[1];
                        float roll = orientationValues[2];
                        if (azimuth == 0 && pitch == 0 && roll == 0) {
                            return;
                        }

                        float maxAngle = getMaxAngle();

                        // The first valid reading is stored as the baseline.
                        if (lastAzimuth == -361f && lastRoll == -361f) {
                            lastAzimuth = azimuth;
                            // 初始方位角靠近0°/360°时加上偏移，避免跨越边界
                            if (lastAzimuth > (360 - maxAngle)
                                    || lastAzimuth < (maxAngle)) {
                                angleOffset = maxAngle * 2;
                                lastAzimuth = (lastAzimuth + angleOffset) % 360;
                            }
                            lastRoll = roll;
                            return;
                        }
                        if (angleOffset > 0) {
                            azimuth = (azimuth + angleOffset) % 360;
                        }
                        // Both changes are taken from the fixed baseline, not from the previous
                        // reading, so the angle is the total turn since the baseline.
                        float azimuthDelta = lastAzimuth - azimuth;
                        float turnAngle = lastRoll - roll;
                        // The larger change wins; when azimuth wins, its sign is flipped so that a
                        // rising azimuth gives a positive angle. Azimuth going from 100 to 110
                        // with roll unchanged gives azimuthDelta -10, which becomes 10; a roll
                        // change keeps the sign of lastRoll minus roll.
                        if (Math.abs(azimuthDelta) > Math.abs(turnAngle)) {
                            turnAngle = azimuthDelta;
                        }
                        if (turnAngle == azimuthDelta) {
                            turnAngle = -turnAngle;
                        }
                        // Within the limit the bar follows the angle in both directions; beyond it
                        // the bar is pinned at plus or minus the maximum and the interaction
                        // fires.
                        if (Math.abs(turnAngle) <= maxAngle) {
                            updateProgress(turnAngle);
                        } else {
                            if (turnAngle > maxAngle) {
                                //说明向右转超过了最大角度
                                updateProgress(getMaxAngle());
                                notifyInteraction();
                            } else {
                                //说明向左转超过了最大角度
                                updateProgress(-getMaxAngle());
                                notifyInteraction();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        if (null == sensorManager) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }

        if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            if (vibrator == null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same 50 ms maximum report latency as ShakeView on API 19 and later.
            sensorManager.registerListener(swayListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL, 50 * 1000);
        } else {
            sensorManager.registerListener(swayListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        startRotateAnimation();
    }

    protected void initView() {
        rootView = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calrizo_widget_swag_view, this, true);
        phoneImage = rootView.findViewById(R.id.calrizo_widget_iv_phone);
        progressBar = rootView.findViewById(R.id.calrizo_sway_progressbar);
        // At this point the maximum is the default 24; a later setConfigRaft sets the bar's
        // maximum again.
        progressBar.setMaxProgress(getMaxAngle());
        setInteractionTips(R.string.calrizo_interaction_turn_the_phone);
        progressRoot = rootView.findViewById(R.id.calrizo_sway_progressbar_root);
    }

    /**
     * 更新进度
     */
    private void updateProgress(float angle) {

        // Turns of half a degree or less leave the bar at its last value rather than resetting it.
        if (Math.abs(angle) <= 0.5) {
            return;
        }
        // The bar takes the magnitude, and the direction is passed separately: 1 for a positive
        // (right) turn, 0 for a negative one.
        progressBar.setCurrentProgress(Math.abs(angle));
        progressBar.setOrientation(angle > 0 ? 1 : 0);
        progressBar.postInvalidate();
    }
}
