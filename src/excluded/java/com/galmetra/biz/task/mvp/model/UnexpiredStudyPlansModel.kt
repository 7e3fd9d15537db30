/*
 * Requests one page of study plans that have not expired. The result is switched to IO and then to
 * the main thread, and handleResult unwraps it into UnexpiredStudyListBean.
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.api.TaskApiService
import com.galmetra.biz.task.mvp.model.bean.UnexpiredStudyListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class UnexpiredStudyPlansModel {
    private val apiService by lazy {
        RetrofitManager.createApiService(TaskApiService::class.java)
    }

    /**
     * 获取计划列表
     * @param page 分页信息
     */
    fun getUnexpiredStudyPlans(page: PageBean): Observable<UnexpiredStudyListBean> {
        val params = mutableMapOf<String, Any>()
        // The page is sent as a nested map under the "page" key.
        params["page"] = page.toMap()
        return apiService
            .listUnexpiredStudyPlans(params)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }
}
