package com.galmetra.lib.base.api

object UrlConstant {

    /**
     * The API and web base of the current environment, without a trailing slash.
     */
    var BASE_URL = "https://learning.example"
}
