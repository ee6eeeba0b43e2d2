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
     * Each endpoint below uses an absolute URL, which Retrofit applies in place of the client's
     * base URL. DOMAIN is not substituted into them.
     */
    String DOMAIN = "device-vendor.example";

    @FormUrlEncoded
    @POST("https://www.device-vendor.example/app/appAuthorize")
    Observable<ResultInfo<String>> authorizeApp(@FieldMap Map<String, Object> map);

    @POST("https://www.device-vendor.example/algorithm/order/app/active")
    Observable<ResultInfo<String>> activateDevice(@Body RequestBody body);

    @GET("https://www.device-vendor.example/firmware/getUpgradeInfo")
    Observable<ResultInfo<DeviceVersionInfo>> getUpgradeInfo(@QueryMap Map<String, Object> map);

    @Multipart
    @POST("https://www.device-vendor.example/appLog/saveAppLog")
    Observable<ResultInfo<String>> uploadFile(@PartMap Map<String, RequestBody> map);
}
