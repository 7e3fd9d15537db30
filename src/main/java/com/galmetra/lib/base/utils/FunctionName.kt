package com.galmetra.lib.base.utils

/**
 * Functions that the server releases per tenant.
 */
enum class FunctionName {
    SVIDEO
}
