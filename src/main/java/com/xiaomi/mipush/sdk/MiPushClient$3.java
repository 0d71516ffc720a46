/*
 * Runs as a task that builds a client-info-update message, with a fresh id and an empty map, and
 * fills the map with an "imei_md5" entry and an optional "space_id" entry; it then sends the
 * message through ak as a Notification.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.aw;
import com.xiaomi.push.bo;
import com.xiaomi.push.ib;
import com.xiaomi.push.il;
import com.xiaomi.push.ja;
import com.xiaomi.push.service.bd;

import java.util.HashMap;

class MiPushClient$3 implements Runnable {
    MiPushClient$3() {
    }

    public void run() {
        // A non-null but empty rawImei still passes this guard, yet it adds no "imei_md5" entry
        // below.
        if (!com.xiaomi.push.j.d() && (com.xiaomi.push.i.c_5(MiPushClient.sContext) != null || aw.a(MiPushClient.sContext).a_5())) {
            ja clientInfoUpdateMessage = new ja();
            clientInfoUpdateMessage.b(b.a(MiPushClient.sContext).a_5());
            clientInfoUpdateMessage.c(il.ClientInfoUpdate.a_5);
            clientInfoUpdateMessage.a(bd.a());
            clientInfoUpdateMessage.a(new HashMap());
            String imei = "";
            String rawImei = com.xiaomi.push.i.c_5(MiPushClient.sContext);
            if (!TextUtils.isEmpty(rawImei)) {
                imei = "" + bo.a(rawImei);
            }
            String deviceId = com.xiaomi.push.i.e(MiPushClient.sContext);
            // deviceId is kept only alongside a non-empty hashed value: hash "h" plus deviceId "d"
            // gives "h,d", while an empty rawImei drops deviceId entirely.
            if (!(TextUtils.isEmpty(imei) || TextUtils.isEmpty(deviceId))) {
                imei = imei + "," + deviceId;
            }
            if (!TextUtils.isEmpty(imei)) {
                clientInfoUpdateMessage.a_8().put("imei_md5", imei);
            }
            // aw receives the map before "space_id" is put into it.
            aw.a(MiPushClient.sContext).a(clientInfoUpdateMessage.a_8());
            int spaceId = com.xiaomi.push.i.a();
            // A negative spaceId is omitted, while 0 is sent as "0".
            if (spaceId >= 0) {
                clientInfoUpdateMessage.a_8().put("space_id", Integer.toString(spaceId));
            }
            ak.a(MiPushClient.sContext).a(clientInfoUpdateMessage, ib.Notification, false, null);
        }
    }
}
