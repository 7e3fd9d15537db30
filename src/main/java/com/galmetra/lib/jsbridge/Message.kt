package com.galmetra.lib.jsbridge

/**
 * One bridge message. data and responseData hold JSON text; a page's call names handlerName and,
 * when it waits for an answer, callbackId, which comes back as responseId.
 */
data class Message(
    var callbackId: String? = null,
    var responseId: String? = null,
    var responseData: String? = null,
    var data: String? = null,
    var handlerName: String? = null
)
