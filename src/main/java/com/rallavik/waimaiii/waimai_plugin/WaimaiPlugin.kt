/*
 * Answers three device queries over the "waimai_plugin" channel: whether CheckSimulator judges the
 * device an emulator, whether an HTTP proxy host is set, and the channel value stored in manifest
 * meta-data. The application context saved on attach is the only state, and every query reads it.
 */
package com.rallavik.waimaiii.waimai_plugin

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Proxy
import android.os.Build

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class WaimaiPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private var mContext: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "waimai_plugin")
        channel.setMethodCallHandler(this)
        mContext = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "isSimulator" -> result.success(CheckSimulator.isSimulator(mContext))
            "getProxySettings" -> getProxySettings(result)
            "getAppChannel" -> getAppChannel(result)
            else -> result.notImplemented()
        }

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private fun getAppChannel(result: Result) {
        var info: ApplicationInfo? = null
        try {
            val packageManager = mContext?.packageManager
            // If the context or package manager is null, info stays null and the call answers
            // null.
            if (packageManager != null && mContext != null) {
                info = packageManager.getApplicationInfo(
                    mContext?.packageName ?: "", PackageManager.GET_META_DATA
                )
            }
            // 获取Application标签中value，渠道号
            val bundle = info?.metaData
            // Both a missing key and an absent metaData bundle yield null here.
            val umChannel = bundle?.getString("UMENG_CHANNEL") // 获取配置的Value，name唯一
            result.success(umChannel)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun getProxySettings(result: Result) {
        var host: String? = null
        try {
            // On API 14 and up, the proxy host comes from the http.proxyHost system property;
            // older versions ask android.net.Proxy with the context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                host = System.getProperty("http.proxyHost")
            } else {
                host = Proxy.getHost(mContext)
            }
            // A null host throws at !! and lands in the catch, so both a null host and an empty
            // host report false.
            result.success(host!!.isNotEmpty())
        } catch (th: Throwable) {
            result.success(false)
        }
    }
}
