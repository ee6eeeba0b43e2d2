/*
 * Declares Retrofit endpoints for app authorization, device activation, upgrade-info lookup and
 * log upload. Each returns an RxJava Observable of ResultInfo, whose payload type differs per
 * call. Retrofit builds the implementation from these annotations, so each path resolves against
 * the base URL that the service is created with.
 */
package com.lornenex.app.lib.device.internal.ota;

import com.lornenex.app.lib.device.module.DeviceVersionInfo;
import com.lornenex.app.lib.device.module.ResultInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface OtaApiService {
    /**
     * Each endpoint below is relative to DeviceConstants.VENDOR_URL, the base RemoteVersionImpl
     * creates this service with. DOMAIN is not substituted into them.
     */
    String DOMAIN = "device-vendor.example";

    /**
     * Every FieldMap entry is sent as a form field in the url-encoded POST body.
     */
    @FormUrlEncoded
    @POST("app/appAuthorize")
    Observable<ResultInfo<String>> authorizeApp(@FieldMap Map<String, Object> map);

    /**
     * The RequestBody is sent as-is, with no form or multipart encoding.
     */
    @POST("algorithm/order/app/active")
    Observable<ResultInfo<String>> activateDevice(@Body RequestBody body);

    /**
     * Each QueryMap entry becomes a query parameter on the GET.
     */
    @GET("firmware/getUpgradeInfo")
    Observable<ResultInfo<DeviceVersionInfo>> getUpgradeInfo(@QueryMap Map<String, Object> map);

    /**
     * Each map key names one multipart part whose body is the mapped RequestBody.
     */
    @Multipart
    @POST("appLog/saveAppLog")
    Observable<ResultInfo<String>> uploadFile(@PartMap Map<String, RequestBody> map);
}
