/*
 * Shows a splash ad in its own full-screen activity and reports its events back to the plug-in.
 * The static startActivity stores the manager in a static field and packs the other arguments into
 * Intent extras. onCreate reads them back, builds the layout and creates the splash ad on its
 * container. It then either asks for the manifest permissions that are still missing or loads at
 * once. Both paths end in loadAd, whose listener forwards events to the manager under one resolved
 * ad and finishes the activity. onDestroy releases the splash ad.
 */
package com.solbeto.ad_jg_flutter_sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.jgssp.ad.ADJgSplashAd;
import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;

/**
 * Full-screen splash: the ad over the background drawable that imgName names, with the logo that
 * imgLogoName names below it. Each ad event goes to the manager under the ad's id; the activity
 * finishes when the splash closes, is skipped or fails.
 */
public class SplashAdActivity extends Activity {
    /**
     * onRequestPermissionsResult does not check this code, so every permission answer this
     * activity gets takes the same path.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * An Intent carries no objects, so the manager is handed over here.
     */
    private static AdInstanceManager pendingManager;

    /**
     * Copied from the static field in onCreate so that the listener callbacks read an instance
     * field.
     */
    private AdInstanceManager manager;
    /**
     * Resolved once from the adId extra and passed to every manager callback, so all events of
     * this splash count for that ad.
     */
    private FlutterAd ad;
    /**
     * Assigned in onCreate before either the permission request or the load, so loadAd and
     * onDestroy both find it set.
     */
    private ADJgSplashAd adJgSplashAd;
    /**
     * Starts false in each new activity and limits the repeat permission request to a single one.
     */
    private boolean askedAgain;

    /**
     * The manager goes into the static field before the launch because onCreate reads it from
     * there, not from an extra. The remaining arguments travel as extras under the keys that
     * onCreate, onRequestPermissionsResult and loadAd read back.
     */
    static void startActivity(Activity activity, AdInstanceManager manager, int adId, String adPosId, String imgName, String imgLogoName, boolean isRepeatApplyPermission, boolean isApplyPermission) {
        pendingManager = manager;
        Intent intent = new Intent(activity, SplashAdActivity.class)
                .putExtra("adId", adId)
                .putExtra("adPosId", adPosId)
                .putExtra("imgName", imgName)
                .putExtra("imgLogoName", imgLogoName)
                .putExtra("isRepeatApplyPermission", isRepeatApplyPermission)
                .putExtra("isApplyPermission", isApplyPermission);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = pendingManager;
        // A missing adId extra reads as 0, and whatever adForId returns for it is used as the ad.
        ad = manager.adForId(getIntent().getIntExtra("adId", 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // drawableId gives 0 for a null name or an unknown drawable, and 0 leaves the root without
        // a background.
        int background = drawableId(getIntent().getStringExtra("imgName"));
        if (background != 0) {
            root.setBackgroundResource(background);
        }
        FrameLayout container = new FrameLayout(this);
        // Height 0 with weight 1 gives the ad container all the height left over after the
        // wrap_content logo.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        int logo = drawableId(getIntent().getStringExtra("imgLogoName"));
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            root.addView(logoView, params);
        }
        setContentView(root);
        adJgSplashAd = new ADJgSplashAd(this, container);

        // Permissions are asked for only when isApplyPermission is true and at least one is
        // missing. For example, with the flag false the ad loads even though permissions are
        // missing.
        String[] missing = missingPermissions();
        if (getIntent().getBooleanExtra("isApplyPermission", false) && missing.length > 0) {
            requestPermissions(missing, REQUEST_PERMISSIONS);
        } else {
            loadAd();
        }
    }

    /**
     * After a refusal the permissions are asked for once more when isRepeatApplyPermission is set;
     * the ad loads whatever the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Computed again after the answer. If everything was granted the list is empty and the ad
        // loads.
        String[] missing = missingPermissions();
        // With the repeat flag set, a first refusal sets askedAgain and asks again. The second
        // answer finds askedAgain true and loads.
        if (getIntent().getBooleanExtra("isRepeatApplyPermission", false) && !askedAgain && missing.length > 0) {
            askedAgain = true;
            requestPermissions(missing, REQUEST_PERMISSIONS);
        } else {
            loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the SDK resources of the splash ad. This also runs when a listener callback has
        // called finish().
        adJgSplashAd.release();
    }

    private int drawableId(String name) {
        // getIdentifier returns 0 when no drawable of that name exists in this app's package, so
        // an unknown name acts like a null one.
        return name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * The permissions the app's manifest asks for that are not granted yet.
     */
    private String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        try {
            // GET_PERMISSIONS fills requestedPermissions. The array is null when the manifest
            // requests none, which is why it is checked.
            String[] requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup fails before anything is added, so the list is empty and the caller loads
            // without asking.
            e.printStackTrace();
        }
        return missing.toArray(new String[0]);
    }

    private void loadAd() {
        adJgSplashAd.setOnlySupportPlatform(ADJgDemoConstant.SPLASH_AD_ONLY_SUPPORT_PLATFORM);
        // The listener is attached before the loadAd call below, so it is in place for the events
        // of that request.
        adJgSplashAd.setListener(new ADJgSplashAdListener() {
            @Override
            public void onAdReceive(ADJgAdInfo adInfo) {
                manager.onAdReceive(ad);
            }

            @Override
            public void onAdExpose(ADJgAdInfo adInfo) {
                manager.onAdExpose(ad);
            }

            @Override
            public void onAdClick(ADJgAdInfo adInfo) {
                manager.onAdClick(ad);
            }

            @Override
            public void onAdClose(ADJgAdInfo adInfo) {
                manager.onAdClose(ad);
                // finish() leads to onDestroy, which releases the splash ad.
                finish();
            }

            @Override
            public void onAdFailed(ADJgError jgError) {
                // A null error is not passed to the manager, but the activity still finishes.
                if (jgError != null) {
                    manager.onAdFailed(ad, jgError);
                }
                finish();
            }

            @Override
            public void onReward(ADJgAdInfo adInfo) {
            }

            @Override
            public void onAdSkip(ADJgAdInfo adInfo) {
                // A skip finishes the activity without telling the manager; only onAdClose reports
                // a close.
                finish();
            }

            // Countdown ticks are ignored.
            @Override
            public void onADTick(long millisUntilFinished) {
            }
        });
        // The ad slot comes from the adPosId extra set by startActivity.
        adJgSplashAd.loadAd(getIntent().getStringExtra("adPosId"));
    }
}
