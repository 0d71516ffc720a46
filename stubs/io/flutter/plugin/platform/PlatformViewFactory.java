// Stand-in for Flutter's platform view factory.
package io.flutter.plugin.platform;

import android.content.Context;

/**
 * Flutter's factory decodes args with its codec; here create gets them as passed.
 */
public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
