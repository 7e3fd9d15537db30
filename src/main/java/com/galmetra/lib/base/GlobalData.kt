package com.galmetra.lib.base

/**
 * The logged-in session's data. Login, outside this code, sets the token.
 */
class GlobalData private constructor() {

    var token: String? = null

    companion object {
        private val instance = GlobalData()

        @JvmStatic
        fun getInstance(): GlobalData = instance
    }
}
