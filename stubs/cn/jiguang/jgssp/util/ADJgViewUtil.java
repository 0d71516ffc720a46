// Stand-in for the JG ad SDK (an ad service, not rebuilt): ad views in their containers, and the placeholder that stands
// for an ad's creative: a solid block with the word "Ad".
package cn.jiguang.jgssp.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ADJgViewUtil {
    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }

    public static TextView placeholder(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 48, 0, 48);
        view.setBackgroundColor(color);
        return view;
    }
}
