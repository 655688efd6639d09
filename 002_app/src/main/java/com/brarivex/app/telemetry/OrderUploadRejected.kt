package com.brarivex.app.telemetry

/**
 * An order upload the server answered with a rejecting HTTP status. Only the
 * status appears in the message.
 */
class OrderUploadRejected(httpStatus: Int) : Exception("Order upload rejected with HTTP $httpStatus")
