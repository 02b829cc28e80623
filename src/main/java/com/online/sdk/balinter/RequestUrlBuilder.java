/*
 * Builds the query-string part of an ad request from device, network, app and install data. The
 * result is a string of key=value pairs joined by '&', without any host or path.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

public final class RequestUrlBuilder {
    /**
     * Returns "" if any step throws. adType only decides the imgsize value.
     */
    public static String buildAdRequestUrl(Context context, String channelId, String app_id, int adType) {
        try {
            DeviceInfo devInfo = new DeviceInfo(context);
            DeviceType devType = new DeviceType(context);

            StringBuffer sb = new StringBuffer();

            String deviceId = devInfo.getDeviceId();

            // The device id is replaced by a fixed placeholder in debug mode, when it is empty, or
            // when AdUtils asks for masking.
            if (Logger.isDebugMode() || TextUtils.isEmpty(deviceId) || AdUtils.shouldMaskDeviceId(context)) {
                deviceId = "server_to_server_cache_udid";
            }

            deviceId = ReferrerStore.encode(deviceId);

            String networkType = NetworkInfo.getNetworkType(context);

            String simCode = devInfo.getSimCountry(true);

            String deviceModel = ReferrerStore.encode(DeviceInfo.getModel());

            // channelId and app_id are appended without passing through ReferrerStore.encode.
            sb.append("d_name=").append(deviceModel).append("&c_id=").append(channelId);
            sb.append("&a_id=").append(deviceId).append("&network=").append(networkType);
            sb.append("&n_nation=").append(simCode);

            // When no advertising id is available, AdvertisingId supplies a fallback id.
            String gaid = AdvertisingId.getGaid(context);

            if (TextUtils.isEmpty(gaid)) {
                gaid = AdvertisingId.getFallbackId(context);
            }

            sb.append("&gaid=").append(gaid);
            sb.append("&appid=").append(app_id);
            sb.append("&osv=").append(DeviceInfo.getOsVersion());

            sb.append("&v=").append(ReferrerStore.encode(DeviceInfo.getAppVersion(true)));
            sb.append("&pk=").append(context.getPackageName());
            // The encoded model is sent twice, as d_name and dmf.
            sb.append("&dmf=").append(deviceModel);

            sb.append("&dpd=").append(ReferrerStore.encode(DeviceInfo.getProduct()));
            sb.append("&dt=").append(devType.getDeviceType());
            sb.append("&imgsize=");

            // Types 10, 20 and 30 map to image sizes 1200_628, 400_760 and 600_300. Any other type
            // leaves the value empty, which gives "&imgsize=&lang=".
            switch (adType) {
                case 10:
                    sb.append("1200_628");
                    break;
                case 20:
                    sb.append("400_760");
                    break;
                case 30:
                    sb.append("600_300");
                    break;
                default:
                    break;
            }

            sb.append("&lang=").append(ReferrerStore.encode(DeviceInfo.getLanguage()));

            // The install time is appended as returned by AdKeysStore, without encoding.
            String insDate = AdKeysStore.getInstallTime(context);

            sb.append("&ins_time=").append(insDate);

            return sb.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }

        return "";
    }
}
