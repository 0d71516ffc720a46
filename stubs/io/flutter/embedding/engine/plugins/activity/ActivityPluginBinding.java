// Stand-in for the Flutter engine's activity binding: the host's activity, nothing more.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
