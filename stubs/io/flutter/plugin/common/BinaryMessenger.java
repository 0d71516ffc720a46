// Stand-in for the Flutter engine's messenger: routes method calls by channel name between the
// plug-ins and the Dart side (played here by the examples and tests).
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sentToDart = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void sendToDart(String channel, MethodCall call) {
        sentToDart(channel).add(call);
    }

    /** Dart's side: a call on a channel reaches the handler set on it, or is not implemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // The handler runs at once on the caller's thread; Flutter runs it on the platform
            // thread.
            handler.onMethodCall(call, result);
        }
    }

    /** Dart's side: the calls the plug-ins pushed on a channel with invokeMethod, in order. */
    public List<MethodCall> sentToDart(String channel) {
        return sentToDart.computeIfAbsent(channel, name -> new ArrayList<>());
    }
}
