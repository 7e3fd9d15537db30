package com.galmetra.lib.base.utils

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils as BlankjPermissionUtils

object PermissionUtils {

    /**
     * Runs onGranted once the microphone permission is granted; a denial runs nothing.
     */
    fun requestAudio(onGranted: () -> Unit) {
        BlankjPermissionUtils.permission(PermissionConstants.MICROPHONE)
            .callback(object : BlankjPermissionUtils.SimpleCallback {
                override fun onGranted() = onGranted()

                override fun onDenied() {}
            })
            .request()
    }
}
