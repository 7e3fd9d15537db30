/*
 * Declares the Retrofit POST endpoints for the live room. Each takes a map that is sent as the
 * request body and returns an RxJava Observable of the shared BaseResponse wrapper.
 */
package com.easefun.polyv.cloudclassdemo.api

import com.easefun.polyv.commonui.bean.OpenVHallUser
import com.easefun.polyv.commonui.bean.UserStatistics
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface LiveApiService {

    @POST("mc/getTipAmount.do")
    fun getTipAmount(@Body params: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<Int>>

    @POST("live/listUserByRoomId.do")
    fun listUserByRoomId(@Body params: Map<String, String>): Observable<BaseResponse<List<OpenVHallUser>>>

    @POST("user/getUserStatisticsNew.do")
    fun getUserStatisticsNew(@Body params: Map<String, String>): Observable<BaseResponse<UserStatistics>>

    @POST("live/rewardLive.do")
    fun rewardLive(@Body params: Map<String, @JvmSuppressWildcards Any>):Observable<BaseResponse<Boolean>>

}
