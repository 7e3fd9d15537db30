/*
 * Resolves colors and pixel dimensions through the application context, so callers need no Context
 * of their own.
 */
package com.galmetra.lib.base.utils

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

object ResUtils {

    fun getColor(id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)

    fun getDimension(id: Int): Float = Utils.getApp().resources.getDimension(id)
}
