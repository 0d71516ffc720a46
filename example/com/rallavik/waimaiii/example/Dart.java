/*
 * Lets the examples act as Flutter's Dart side. binding hands a plug-in this object's messenger
 * and view registry. call sends a MethodCall on a named channel with a fresh Reply as its result,
 * and args builds the argument map the call reads. Because the messenger and registry are shared,
 * a test can reach what the plug-ins registered, such as their view factories and the calls they
 * pushed back.
 */
package com.rallavik.waimaiii.example;

import android.content.Context;

import java.util.HashMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Plays Flutter's Dart side over the stand-in engine: sends method calls on the plug-ins' channels
 * and keeps each reply.
 */
public class Dart {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final PlatformViewRegistry registry = new PlatformViewRegistry();

    public FlutterPlugin.FlutterPluginBinding binding(Context context) {
        // The application context is passed on rather than the given one, so a binding made from
        // an activity holds no reference to it.
        return new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger, registry);
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The Reply is returned whether or not the handler has answered yet. A handler that
        // answers later fills it in afterwards, so printing it too early shows "(no reply yet)".
        messenger.send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Arguments as Dart's codec hands them over: a HashMap of key, value, key, value... */
    public static HashMap<String, Object> args(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys sit at even indices with their values right after. An odd count throws at the last
        // key, and a non-String key throws ClassCastException. For example, args("adId", 1) gives
        // {adId=1}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            // Only the code and message are kept, as text; the error details are dropped.
            value = "error " + errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            // success(null) prints "null", which tells an answered call apart from one that has no
            // reply yet.
            return !answered ? "(no reply yet)" : notImplemented ? "not implemented" : String.valueOf(value);
        }
    }
}
