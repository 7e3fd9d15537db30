/*
 * Reports whether the installed app is a debuggable build, read again on each call.
 */
package com.galmetra.lib.base.constant

import com.blankj.utilcode.util.AppUtils

object CommonConstant {

    @JvmStatic
    fun getDebugMode(): Boolean = AppUtils.isAppDebug()
}
