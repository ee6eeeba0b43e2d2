package com.lornenex.app.lib.novatek.api

import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

/**
 * Device commands go as a GET on the base URL root, with the query built in the order custom,
 * cmd, par, str, e.g. "/?custom=1&cmd=3014".
 */
@JvmSuppressWildcards
interface WiFiApi {

    @GET("/")
    fun executeCmd(@QueryMap map: Map<String, Any>): Observable<ResponseBody>

    @GET("/")
    fun executeGetSync(@QueryMap map: Map<String, Any>): Call<ResponseBody>

    /**
     * The part name carries the file name, e.g. "fileupload1\";filename=\"FW.bin".
     */
    @Multipart
    @POST("/")
    fun uploadFile(@PartMap map: MutableMap<String, RequestBody>): Observable<ResponseBody>
}
