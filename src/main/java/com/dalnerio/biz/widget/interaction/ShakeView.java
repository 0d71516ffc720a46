/*
 * Detects a shake of the phone with the accelerometer and reports it to the listener as a click of
 * type 1, while swinging a shake icon. Attaching registers a fresh sensor listener and starts the
 * icon animation; each reading is compared with the previous one, and a large enough jump pauses
 * detection, posts a delayed message and vibrates. The main-thread handler turns that message into
 * the listener call. Losing focus or visibility pauses detection and regaining it resets the
 * baseline; detaching unregisters the sensor, and release tears everything down.
 */
package com.dalnerio.biz.widget.interaction;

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

import com.dalnerio.R;
import com.dalnerio.utils.DalneRioDisplayUtil;

public class ShakeView extends BaseInteractionView {

    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private Sensor accelerometer;
    /**
     * Bound to the main looper, so the listener is called on the UI thread even though the shake
     * is detected in a sensor callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 is the only one posted, by onShakeDetected.
            if (msg.what == 2) {
                if (interactionListener != null) {
                    interactionListener.onClick(ShakeView.this, 1);
                }
            }
            super.handleMessage(msg);
        }
    };

    private ObjectAnimator rotateAnimator;

    private ImageView shakeIcon;
    // 上次x,y,z轴的加速度
    private float lastX, lastY, lastZ;
    // 是否暂停摇一摇
    private boolean paused;

    // 重力加速度最小探测值，触发摇动更新界面的加速度
    private double shakeLimit = 0;

    /**
     * Falls back to 13 while no positive limit has been configured.
     */
    private double getLimit() {
        if (shakeLimit > 0){
            return shakeLimit;
        }else {
            return 13;
        }
    }

    public ShakeView(Context context) {
        super(context);
        // Same value setShowActionBarUi(true) uses.
        bottomMargin = 150;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
        // Runs before attach, so shakeIcon exists when registerSensor starts the animation.
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerSensor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is null if the view was never attached, in which case there is nothing to
        // unregister.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
        }
        cancelRotateAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Zeroing the last reading marks the baseline as unset, so the first event after resuming
        // only reseeds it instead of being compared with a stale value.
        if (!hasWindowFocus) {
            paused = true;
        } else {
            lastX = 0;
            lastY = 0;
            lastZ = 0;
            paused = false;
        }
    }

    /**
     * Mirrors the focus handling, pausing and resetting in the same way.
     */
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
        if (handler != null) {
            // Dropping pending messages keeps a shake caught just before release from reaching the
            // listener; the null handler also makes later shakes do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // 销毁前解除注册
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
        }
        sensorManager = null;
        sensorListener = null;
        accelerometer = null;
        cancelRotateAnimation();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void setConfigRaft(double raft) {
        // Accepts 6.5 to 26 inclusive and resets anything else to 13, e.g. 20 stays 20 while 5 or
        // 30 become 13.
        if (raft >= 6.5 && raft <= 26){
            this.shakeLimit = raft;
        }else {
            this.shakeLimit = 13;
        }
    }

    @Override
    public void setShowActionBarUi(boolean isShow) {
        if (isShow){
            bottomMargin = 150;
        }else {
            bottomMargin = 32;
        }
    }

    public void setSmallUiStyle() {
        // Any exception while restyling is swallowed, leaving the rest of the small style
        // unapplied.
        try {
            bottomMargin = 95;
            if (shakeIcon != null) {
                LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) shakeIcon.getLayoutParams();
                iconLayoutParams.width = DalneRioDisplayUtil.dp2px(80);
                iconLayoutParams.height = DalneRioDisplayUtil.dp2px(80);
                shakeIcon.setLayoutParams(iconLayoutParams);
                shakeIcon.setPadding(DalneRioDisplayUtil.dp2px(10),DalneRioDisplayUtil.dp2px(10),DalneRioDisplayUtil.dp2px(10),0);
                shakeIcon.setBackground(null);
            }
            // Set only if setInteractionTips found the tips view during initView.
            if (tipsView != null) {
                LinearLayout.LayoutParams tipsLayoutParams = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
                tipsLayoutParams.topMargin = DalneRioDisplayUtil.dp2px(2);
                tipsView.setLayoutParams(tipsLayoutParams);
                tipsView.setTextSize(14);
            }
        }catch (Exception e){

        }
    }

    /**
     * 注册传感器
     */
    private void registerSensor() {
        // A new listener is created on every attach; detaching unregisters it.
        sensorListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Set by a detected shake, lost focus or a hidden window.
                if (paused) {
                    return;
                }
                try {
                    float x = sensorEvent.values[0];
                    float y = sensorEvent.values[1];
                    float z = sensorEvent.values[2];
                    // All three zero means no baseline: the reading is stored and nothing is
                    // compared.
                    if (lastX == 0 && lastY == 0 && lastZ == 0) {
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                        return;
                    }
                    float deltaX = x - lastX;
                    float deltaY = y - lastY;
                    float deltaZ = z - lastZ;
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    // Straight-line distance between two consecutive readings; a change of (10, 8,
                    // 0) gives about 12.8, under the default 13, while (10, 9, 0) gives about
                    // 13.45 and counts as a shake.
                    double delta = Math.sqrt(
                            (deltaX * deltaX) +
                                    (deltaY * deltaY) +
                                    (deltaZ * deltaZ)
                    );
                    if (delta > getLimit()) {
                        onShakeDetected();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        // Fetched once and reused on later attaches.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        // The vibrator is obtained only when the VIBRATE permission is granted.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED && vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // From API 19 the extra argument allows readings to be batched for up to 50,000
        // microseconds; older versions use the overload without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, 50_000);
        }else {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Restarted on every attach, since detaching ends and discards the animator.
        startRotateAnimation();
    }

    private void cancelRotateAnimation() {
        // end() snaps the icon to the animation's final angle before the animator is dropped.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        rotateAnimator = null;
    }

    /**
     * 检测到摇一摇的事件执行的逻辑
     */
    private void onShakeDetected() {
        // A null handler means release has run, so the shake is ignored.
        if (handler != null) {

            // Only a later focus gain or visible-window change clears this, so one shake gives one
            // click until then.
            paused = true;

            // The click is reported 100 ms later through the main-thread handler.
            handler.sendEmptyMessageDelayed(2, 100);
            // 震动
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                if (vibrator != null && handler != null && paused) {
                    // Waits 200 ms, vibrates for 300 ms, and the -1 turns off repeating.
                    vibrator.vibrate(new long[]{200, 300}, -1);
                }
            }
        }
    }

    /**
     * 摇动摇一摇图标的动画
     */
    private void startRotateAnimation() {
        // Swings the icon between +12 and -12 degrees, with one full swing every 400 ms, repeating
        // until detach or release ends it.
        rotateAnimator = ObjectAnimator.ofFloat(shakeIcon, View.ROTATION, 12.0f, -12.0f, 12.0f);
        // Linear timing keeps the swing speed constant: 24 degrees every 200 ms.
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(400);
        rotateAnimator.start();
    }

    /**
     * 摇一摇界面
     */
    protected void initView() {
        // 动态加载接口view
        contentView = ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dalnerio_widget_shake_view, this, true);
        // With attachToRoot true, inflate returns this view itself, so lookups search the inflated
        // layout inside it.
        shakeIcon = contentView.findViewById(R.id.dalnerio_widget_iv_shake);
        // Also caches tipsView, which setSmallUiStyle later restyles.
        setInteractionTips(R.string.dalnerio_interaction_shake_the_phone);
    }
}
