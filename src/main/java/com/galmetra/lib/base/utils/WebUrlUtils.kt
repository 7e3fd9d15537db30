package com.galmetra.lib.base.utils

import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant

object WebUrlUtils {

    fun getIndexPageURL(path: String): String = UrlConstant.BASE_URL + "/" + path

    /**
     * Adds the session token as a query parameter.
     */
    fun appendURLParam(url: String): String =
        url + (if (url.contains("?")) "&" else "?") + "token=" + GlobalData.getInstance().token
}
