/*
 * Wraps LiveApiService for the live room. Each method builds its request map, subscribes on IO,
 * observes on the main thread, and then uses ResponseUtils.handleResult to turn BaseResponse<T>
 * into a stream of T.
 */
package com.easefun.polyv.cloudclassdemo.model

import com.easefun.polyv.cloudclassdemo.api.LiveApiService
import com.easefun.polyv.commonui.bean.OpenVHallUser
import com.easefun.polyv.commonui.bean.UserStatistics
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class LiveModel {


    private val apiService =
        RetrofitManager.createApiService(LiveApiService::class.java)

    /**
     * Both ids are read once, when the model is built. They fall back to an empty string when
     * there is no user info, and a later login does not update them.
     */
    private val corpCode: String = GlobalData.getInstance().getUserInfo()?.corpCode ?: ""

    private val userId: String = GlobalData.getInstance().getUserInfo()?.userId ?: ""


    fun getTipAmount(activityId: String): Observable<Int> {

        val params: MutableMap<String, String> = mutableMapOf()
        params["activityId"] = activityId
        params["corpCode"] = corpCode

        // ioToMain comes before handleResult, so the unwrapping step also runs on the main thread.
        return apiService.getTipAmount(params)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }


    fun listUserByRoomId(
        roomId: String
    ): Observable<List<OpenVHallUser>> {


        val params: MutableMap<String, String> = mutableMapOf()
        params["roomId"] = roomId
        params["corpCode"] = corpCode

        return apiService.listUserByRoomId(params)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }


    fun getUserStatisticsNew(): Observable<UserStatistics> {
        val params: MutableMap<String, String> = mutableMapOf()
        params["userId"] = userId
        return apiService.getUserStatisticsNew(params)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    }


    /**
     * The corpCode parameter shadows the cached field, so this request sends the caller's value
     * and not the stored one.
     */
    fun rewardLive(
        fromUserId: String,
        toUserId: String,
        activityId: String,
        amount: Int,
        corpCode: String,
        fromUserName: String,
    ): Observable<Boolean> {
        // The map holds Any because amount is an Int. That is why rewardLive in the service uses a
        // wildcard-suppressed Any value type.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["fromUserId"] = fromUserId
        params["toUserId"] = toUserId
        params["activityId"] = activityId
        params["amount"] = amount
        params["corpCode"] = corpCode
        params["fromUserName"] = fromUserName
        return apiService.rewardLive(params)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    }


}
