package com.galmetra.lib.base.utils

object FunctionReleaseUtils {

    /**
     * The names of the released functions, a string set that login stores.
     */
    const val KEY_RELEASE_FUNCTIONS = "RELEASE_FUNCTIONS"

    @JvmStatic
    fun isReleaseFunction(name: FunctionName): Boolean =
        TbcSPUtils.getSP().getStringSet(KEY_RELEASE_FUNCTIONS).contains(name.name)
}
