/*
 * Requests the courses not yet studied in a study plan. It passes one page of results back as the
 * raw BaseResponse, switched to IO and then to the main thread.
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.api.TaskApiService
import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class IssuedCoursesModel {
    /**
     * The service is created lazily, on the first request.
     */
    private val apiService by lazy {
        RetrofitManager.createApiService(TaskApiService::class.java)
    }

    /**
     * 获取学习计划下未学习的课程列表
     * @param page 分页信息
     * @param studyPlanId 学习计划 ID
     */
    fun getPlanCourseList(
        page: PageBean,
        studyPlanId: String
    ): Observable<BaseResponse<IssuedCoursesListBean>> {
        val params = mutableMapOf<String, Any>()
        // The page is nested as its own map under "page", not spread into the top level of the
        // body.
        params["page"] = page.toMap()
        params["studyPlanId"] = studyPlanId
        // There is no handleResult step here, so callers get the BaseResponse wrapper and must
        // check it themselves.
        return apiService.listUnstudiedCourseInfos(params)
            .compose(SchedulerUtils.ioToMain())
    }
}
