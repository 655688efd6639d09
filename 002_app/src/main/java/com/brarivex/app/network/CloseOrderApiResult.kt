/*
 * Sealed result of closing an order: closed with its new status, not found, or a network failure
 * with a message.
 */
package com.brarivex.app.network

import com.brarivex.app.contracts.enums.OrderStatus

sealed interface CloseOrderApiResult {
    data class Closed(val status: OrderStatus) : CloseOrderApiResult

    data object NotFound : CloseOrderApiResult

    data class NetworkError(val message: String) : CloseOrderApiResult
}
