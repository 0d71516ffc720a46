/*
 * Bridges Dart calls on the "flutter_tencent_location" channel to the Tencent location SDK and
 * sends each fix back as a map. initMap must run before getLocation or stopLocation, because it
 * sets the lateinit manager and request they use. getLocation queues each caller's Result and
 * starts updates only when the queue is empty. onLocationChanged answers every queued Result with
 * one map, empties the queue and also pushes the map through flutter_tenc_map_backLocation.
 */
package com.evnenix.flutter_tencent_location

import android.content.Context
import android.os.Build
import android.os.Handler

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.util.ArrayList
import java.util.HashMap

class FlutterTencentLocationPlugin: FlutterPlugin, MethodCallHandler,TencentLocationListener {
  private lateinit var channel : MethodChannel
  private var mContext: Context? = null
  private lateinit var manager: TencentLocationManager
  private lateinit var tencentLocationRequest: TencentLocationRequest
  /**
   * Results waiting for the next fix; a non-empty list means updates were already requested, so
   * later callers only join the queue.
   */
  private val resultList: ArrayList<Result> = arrayListOf<Result>()

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_tencent_location")
    channel.setMethodCallHandler(this)
    mContext = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    println("Tencent:onMethodCall:" + call.method)
    when (call.method) {
      "setUserAgreePrivacy" -> { TencentLocationManager.setUserAgreePrivacy(true); result.success(null) }
      "flutter_tenc_map_init" -> initMap(result)
      "stopLocation" -> stopLocation(result)
      "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
      "flutter_tenc_map_getLocation" -> getLocation(call,result)
      else -> result.notImplemented()
    }
  }

  private fun getLocation(call: MethodCall, result: Result){
    // The default is 10000 ms, and Dart numbers arrive as Double, so a passed 2500.0 becomes 2500.
    var interval: Long = 10000;
    if(call.hasArgument("interval")){
      val arguments = call.arguments as HashMap<String,Any>
      interval = (arguments["interval"] as Double).toLong()
    }
    if(resultList.size <= 0) {    //判断如果resultList的数量小于等于0，就进行定位,否则resultList+=result
      tencentLocationRequest.setInterval(interval)   //设置定位请求的间隔
      val code = manager.requestLocationUpdates(tencentLocationRequest, this) //去获取定位,返回请求结果码
      println("TencentMap:code:$code")
      // A nonzero code means the SDK refused the request, so the caller gets "error" at once and
      // is not queued.
      if (code != 0) {
        resultList.clear()
        result.success("error")    //如果code!=0，就直接返回错误,因为请求定位的参数,失败了。所以需要立馈返回定位失败
        return
      }
    }
    resultList.add(result)   //每次调用，就添加到resultList中
  }

  private fun stopLocation(result: Result){
    resultList.clear()    //清除返回结果的集合
    // Handler() binds to the calling thread's looper and removes the listener 100 ms later, while
    // queued Results are dropped at once without an answer.
    Handler().postDelayed({ manager.removeUpdates(this) },100);
    result.success(true)
  }

  private fun initMap(result: Result) {
    manager = TencentLocationManager.getInstance(mContext)    //创建腾讯地图管理定位的实例
    tencentLocationRequest = TencentLocationRequest.create()  //创建定位请求的实例
    tencentLocationRequest.setAllowGPS(true)     //设置是否允许使用GPS定位
    tencentLocationRequest.setIndoorLocationMode(true)   //设置是否允许室内定位
    result.success("Tencent Map初始化成功")
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    // The guard is needed because manager stays unset if initMap was never called.
    if (::manager.isInitialized) manager.removeUpdates(this)
  }

  override fun onLocationChanged(location: TencentLocation?, errno: Int, reason: String?) {   //监听定位结果,这是一个回调方法
    println("Tencent:onLocationChanged:" + location?.address)
    if (errno == TencentLocation.ERROR_OK){
      var locate = HashMap<String,Any?>()
      locate["name"] = location?.name
      locate["latitude"] = location?.latitude
      locate["longitude"] = location?.longitude
      locate["address"] = location?.address
      locate["city"] = location?.city
      locate["province"] = location?.province
      locate["area"] = location?.district
      locate["cityCode"] = location?.cityCode
      // 200 marks success; on failure the map holds only a code.
      locate["code"] = 200
      //把定位结果返回给所有等待中的请求
      for (body in resultList){
        body.success(locate)
      }
      // Updates keep running after the queue empties, so later fixes reach Dart only through
      // invokeMethod.
      resultList.clear()
      channel.invokeMethod("flutter_tenc_map_backLocation", locate)
    }else{
      var locate = HashMap<String,Any?>()
      // Maps the SDK error number to the code sent to Dart: errno 1 gives 2, errno 2 gives 1,
      // errno 4 gives 0, and any other value gives 4.
      locate["code"] = when(errno){
        1 -> 2
        2 -> 1
        4 -> 0
        else -> 4
      }
      for (body in resultList){
        body.success(locate)
      }
      resultList.clear()
      channel.invokeMethod("flutter_tenc_map_backLocation", locate)
    }
  }

  override fun onStatusUpdate(name: String?, status: Int, desc: String?) {    //状态更新不做处理
  }
}
