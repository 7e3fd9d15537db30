/*
 * Hands out the library's default SPUtils instance, the store that FunctionReleaseUtils reads.
 */
package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.SPUtils

object TbcSPUtils {

    @JvmStatic
    fun getSP(): SPUtils = SPUtils.getInstance()
}
